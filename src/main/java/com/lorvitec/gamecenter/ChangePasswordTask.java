/*
 * Changes the password in the background for the account whose id and current password are kept in
 * the activity's preferences under "userid" and "pass", with a progress dialog shown meanwhile. On
 * success the new password replaces "pass" so later requests use it, and a toast reports the
 * outcome either way.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;

class ChangePasswordTask extends AsyncTask<Context, Void, Boolean> {

    final ChangePasswordClickListener listener;
    private final EditText input;
    private ProgressDialog progressDialog;

    ChangePasswordTask(ChangePasswordClickListener listener, EditText input){
        this.listener = listener;
        this.input = input;
    }

    /**
     * Builds the account from the stored credentials; only result code 5 from
     * UserAccount.changePassword counts as success, and any other code gives false.
     */
    protected Boolean changePassword(Context... ctx) {
        //提交服务器
        UserAccount changeAccount=new UserAccount(listener.activity.prefs.getString("userid",""), listener.activity.prefs.getString("pass", ""));
        int result=UserAccount.changePassword(changeAccount, input.getText().toString(), listener.activity.context);
        return result==5;
    }

    protected void onPasswordChanged(Boolean result) {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(result){
            SharedPreferences.Editor editor = listener.activity.prefs.edit();
            editor.putString("pass", input.getText().toString());
            editor.commit();
            Toast.makeText(listener.activity.context, "修改成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(listener.activity.context, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        return changePassword(contexts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPasswordChanged(result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created once per task, and onPasswordChanged dismisses it only if it is
        // still showing.
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(listener.activity.context, "提示", "正在修改...");
        }


    }
}
