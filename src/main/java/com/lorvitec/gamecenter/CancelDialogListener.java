/*
 * Click handler whose only action is to dismiss the dialog given to its constructor, so the dialog
 * closes without sending or saving anything.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;

    CancelDialogListener(PersonalInfoEditActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
