/*
 * Saves a changed phone number in the background. If no number is stored yet under "mobilenumber",
 * it first binds the new one through UserAccount.bindMobile and goes on only if that returns 1;
 * then it posts the field code, the value and the user id to the changeInfo endpoint. On success
 * the matching label on PersonalInfoEditActivity is updated, the value is stored under the given
 * preference key and a toast confirms; otherwise a failure toast appears.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.utils.ResourceUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class MobileChangeTask extends AsyncTask<Context, Integer, Boolean> {

    final PersonalInfoEditActivity activity;
    private final String info;
    /**
     * Field code sent to the server and used to pick the label: 1 nickname, 2 email, 3 sex, 5
     * phone.
     */
    private final int choose;
    private ProgressDialog progressDialog;
    /**
     * Preference key that receives info after a successful change.
     */
    private final String key;

    MobileChangeTask(PersonalInfoEditActivity activity, String info, int choose,String key){
        this.activity = activity;
        this.info = info;
        this.choose = choose;
        this.key = key;
    }

    protected Boolean checkAndUpdate(Context... ctx) {
        int request=0;
        UserAccount changeAccount=new UserAccount();
        changeAccount.userId=activity.prefs.getString("userid","");
        changeAccount.mobileNumber=info;
        String mobilenumber= activity.prefs.getString("mobilenumber", "");
        // A stored, non-blank number means the binding step is skipped and the request goes
        // straight to the update.
        if(mobilenumber!=null&&!"".equals(mobilenumber.trim())){
            //查询过手机
            request=1;
        }else{
            request=UserAccount.bindMobile(changeAccount, activity.context.getString(ResourceUtils.getResourceId("string",
                    "browser_JoinApp", activity.context.getPackageName()).intValue()), activity.context);
        }
        if(request==1){
            //提交服务器
            ArrayList<NameValuePair> paramList=new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("choose", choose+""));
            paramList.add(new BasicNameValuePair("info",info));
            paramList.add(new BasicNameValuePair("userid", activity.prefs.getString("userid","")));
            String reply=NetworkHelper.post(ServerConfig.host + "/UserCenter/changeInfo.php", activity.context, paramList);
            // String.valueOf turns a null reply into "null", so a missing response counts as
            // failure; only the exact reply "200.1" means success.
            String result=String.valueOf(reply);
            return result.equals("200.1");
        }else{
            return false;
        }
    }

    protected void onUpdateDone(Boolean result) {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(result){
            if(choose==1){
                activity.nickValue.setText(info);
            }else if(choose==3){
                // "0" shows the male label and any other value the female one.
                if("0".equals(info)){
                    activity.sexValue.setText(ResourceUtils.getResourceId("string",
                            "browser_boy", activity.context.getPackageName()).intValue());
                }else{
                    activity.sexValue.setText(ResourceUtils.getResourceId("string",
                            "browser_girl", activity.context.getPackageName()).intValue());
                }
            }else if(choose==2){
                activity.emailValue.setText(info);
            }else if(choose==5){
                activity.phoneValue.setText(info);
            }
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                    "browser_changeSucc", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString(key, info);
            editor.commit();
        }else{
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                    "browser_changeFail", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();

        }
        if(progressDialog!=null){
            progressDialog.cancel();
        }
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        return checkAndUpdate(contexts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUpdateDone(result);
    }

    @Override
    protected void onPreExecute() {
        // A new dialog is shown on every run, replacing the field's earlier value.
        progressDialog = ProgressDialog.show(activity.context, "提示", "正在修改...");
    }
}
