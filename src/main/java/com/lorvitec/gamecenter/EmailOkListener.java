/*
 * Handles OK in the email edit dialog. Checks run on the trimmed input. Blank input shows
 * browser_emailNull. Input equal to the saved "email" preference shows browser_emailNotModify.
 * Input matching the address pattern is submitted through submitInfoChange. Anything else shows
 * browser_emailBad.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.utils.ResourceUtils;

import java.util.regex.Pattern;

class EmailOkListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;
    private final EditText input;

    EmailOkListener(PersonalInfoEditActivity activity, Dialog dialog, EditText input){
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any check, so it closes even when a toast reports an
        // error.
        dialog.dismiss();
        // Trimming first means input of only spaces counts as empty.
        if(input.getText().toString()!=null&&!"".equals(input.getText().toString().trim())){
            if(activity.prefs.getString("email", "").equals(input.getText().toString().trim())){
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_emailNotModify", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
            }else{
                if(Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matcher(input.getText().toString().trim()).matches()){
                    activity.submitInfoChange(2,input.getText().toString().trim(),"email");
                }else{
                    Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                            "browser_emailBad", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                    "browser_emailNull", activity.context.getPackageName()).intValue(), Toast.LENGTH_LONG).show();
        }
    }
}
