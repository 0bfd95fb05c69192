/*
 * Posts one profile field change to the changeInfo endpoint in the background: the field code, the
 * new value and the stored user id. Success requires the exact reply "200.1"; then the label for
 * that field is updated, the value is stored under the given preference key and a success toast
 * appears, otherwise a failure toast. The progress dialog is shown before the request and
 * cancelled afterwards.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.utils.ResourceUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class UserInfoUpdateTask extends AsyncTask<Context, Void, Boolean> {

    final PersonalInfoEditActivity activity;
    /**
     * 1 nickname, 2 email, 3 sex, 5 phone; other codes are still sent, but no label changes.
     */
    private final int choose;
    private final String info;
    ProgressDialog progressDialog;
    private final String key;

    UserInfoUpdateTask(PersonalInfoEditActivity activity, int choose, String info,String key){
        this.activity = activity;
        this.choose = choose;
        this.info = info;
        this.key = key;
    }

    protected Boolean updateInfo(Context... ctx) {
        //提交服务器
        ArrayList<NameValuePair> paramList=new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("choose", choose+""));
        paramList.add(new BasicNameValuePair("info", info));
        paramList.add(new BasicNameValuePair("userid", activity.prefs.getString("userid", "")));
        String reply=NetworkHelper.post(ServerConfig.host + "/UserCenter/changeInfo.php", activity.context, paramList);
        // A null reply becomes the text "null" here, so it fails the comparison instead of
        // throwing.
        String result=String.valueOf(reply);
        return result.equals("200.1");
    }

    protected void onInfoUpdated(Boolean result) {
        if(result){
            if(choose==1){
                activity.nickValue.setText(info);
                // A nickname appears in two views, and both are refreshed.
                activity.nicknameView.setText(info);
            }else if(choose==3){
                // "0" shows the male label and any other value the female one, matching what
                // SexChangeListener sends.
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
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString(key, info);
            editor.commit();
            Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                    "browser_changeSucc", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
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
        return updateInfo(contexts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onInfoUpdated(result);
    }

    @Override
    protected void onPreExecute() {
        // Created only once per task; the field is package-visible, so a dialog set before execute
        // is used as is.
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(activity.context, "提示", "正在修改...");
        }
    }
}
