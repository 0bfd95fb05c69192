/*
 * Checks a nickname typed into a dialog and passes it to activity.submitInfoChange with field code
 * 1 and key "nickname", or shows a toast when it is blank or too long.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.utils.ResourceUtils;

class NicknameChangeListener implements View.OnClickListener {

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;
    private final EditText input;

    NicknameChangeListener(PersonalInfoEditActivity activity, Dialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (input.getText().toString() != null && !"".equals(input.getText().toString().trim())) {
            // The length test uses the untrimmed text, so at most 15 characters pass; a
            // 16-character name, spaces included, is rejected.
            if (input.getText().length() >= 16) {
                Toast.makeText(activity.context, "昵称必须小于16个字符", Toast.LENGTH_SHORT).show();
            } else {
                activity.submitInfoChange(1, input.getText().toString(), "nickname");
            }
        } else {
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string", "browser_NickNull",
                    activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
        }
    }
}
