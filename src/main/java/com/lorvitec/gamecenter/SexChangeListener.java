/*
 * Turns the dialog's choice into a sex update: it closes the dialog and calls
 * activity.submitInfoChange with field code 3, key "sex" and "0" when sexButton is checked, "1"
 * otherwise.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

class SexChangeListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;
    private final RadioButton sexButton;

    SexChangeListener(PersonalInfoEditActivity activity, Dialog dialog, RadioButton sexButton){
        this.activity = activity;
        this.dialog = dialog;
        this.sexButton = sexButton;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if(sexButton.isChecked()){
            //男性
            activity.submitInfoChange(3, "0", "sex");
        }else{
            //女性
            activity.submitInfoChange(3, "1", "sex");
        }
    }
}
