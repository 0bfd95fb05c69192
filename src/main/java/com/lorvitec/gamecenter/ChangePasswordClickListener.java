/*
 * Handles the confirm button of the password dialog: it closes the dialog, stops with a toast when
 * no network is available or the new password is rejected, and otherwise starts a
 * ChangePasswordTask that sends the change off the UI thread.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.gamecenter.network.NetworkHelper;

class ChangePasswordClickListener implements View.OnClickListener{

    final PersonalInfoEditActivity activity;
    private final Dialog dialog;
    private final EditText input;

    ChangePasswordClickListener(PersonalInfoEditActivity activity, Dialog dialog, EditText input){
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so every outcome below, including the error toasts,
        // leaves it closed.
        dialog.dismiss();
        boolean isInternetAvailable= NetworkHelper.isNetworkAvailable(activity.context, true);
        if(isInternetAvailable){
            // null when the password is acceptable, otherwise the message to show
            String passwordError=NetworkHelper.checkPassword(input.getText().toString().trim());
            if(passwordError!=null){
                Toast.makeText(activity.context,passwordError , Toast.LENGTH_SHORT).show();
            }else{
                //发送到服务器
                ChangePasswordTask changeTask= new ChangePasswordTask(this, input);
                // The check above saw the trimmed text, but the task reads the field again as is,
                // so outer spaces are sent and stored with the password.
                changeTask.execute(activity.context);
            }
        }else{
            Toast.makeText(activity.context, "网络错误！", Toast.LENGTH_SHORT).show();
        }
    }
}
