/*
 * Click handler whose single action is dismissing the dialog passed in, so the dialog closes and
 * nothing is sent or stored.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;

class ExitDialogListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;

    ExitDialogListener(PersonalInfoEditActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
