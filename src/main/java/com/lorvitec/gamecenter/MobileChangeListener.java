/*
 * Checks the phone number typed into a dialog and, when it is non-blank, differs from the number
 * stored under "mobilenumber" and matches the pattern, passes it to activity.submitMobileChange
 * with field code 5; each rejection shows its own long toast.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.utils.ResourceUtils;

import java.util.regex.Pattern;

class MobileChangeListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;
    private final EditText input;

    MobileChangeListener(PersonalInfoEditActivity activity, Dialog dialog, EditText input){
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if(input.getText().toString()!=null&&!"".equals(input.getText().toString().trim())){
            // The comparison uses trimmed text, so the stored number typed again with spaces
            // around it is still reported as unchanged.
            if(activity.prefs.getString("mobilenumber", "").equals(input.getText().toString().trim())){
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_mobileNotModify", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
            }else{
                // Accepts 11 digits starting with 13, 15 or 18, excluding 154 and 181 to 184; for
                // example 13812345678 matches and 15412345678 does not. The untrimmed text is
                // tested, so surrounding spaces fail here.
                if(Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$").matcher(input.getText().toString()).matches()){
                    activity.submitMobileChange(5,input.getText().toString(),"mobilenumber");
                }else{
                    Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                            "browser_mobileBad", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                    "browser_mobileNull", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
        }
    }
}
