/*
 * Click handler that only dismisses the dialog given at construction, so the dialog closes and
 * nothing else happens.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;

class HideDialogListener implements View.OnClickListener {
    final PersonalInfoEditActivity activity;
    private final Dialog dialog;

    HideDialogListener(PersonalInfoEditActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
