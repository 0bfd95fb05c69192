package com.lorvitec.gamecenter.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.gamecenter.network.NetworkHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * An account of the user center, and the calls to the user-center server. Each call posts the
 * account's fields as form parameters to a page under /UserCenter/ and returns the result code the
 * server answers with (0 when there is no answer).
 */
public class UserAccount {

    public String userId;
    public String nickname;
    public String email;
    public String password;
    public String confirmPassword;
    public int userType;
    public String channelId;
    public String mobileNumber;

    public UserAccount() {
    }

    public UserAccount(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public UserAccount(String userId, String nickname, String email, String password, String confirmPassword,
            int userType, String channelId) {
        this.userId = userId;
        this.nickname = nickname;
        this.email = email;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.userType = userType;
        this.channelId = channelId;
    }

    /** 3 when the user id and password are right. */
    public static int login(UserAccount account, Context context) {
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", account.userId));
        paramList.add(new BasicNameValuePair("password", account.password));
        return call("/UserCenter/login.php", context, paramList);
    }

    /** 8 registered, 1 the user exists, 5 base info wrong, 7 user info wrong, 0 failed, 103 key error. */
    public static int register(UserAccount account, Context context) {
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", account.userId));
        paramList.add(new BasicNameValuePair("nickname", account.nickname));
        paramList.add(new BasicNameValuePair("email", account.email));
        paramList.add(new BasicNameValuePair("password", account.password));
        paramList.add(new BasicNameValuePair("confirmPassword", account.confirmPassword));
        paramList.add(new BasicNameValuePair("userType", account.userType + ""));
        paramList.add(new BasicNameValuePair("channelId", account.channelId));
        return call("/UserCenter/register.php", context, paramList);
    }

    /** 5 when the account's password was right and is now newPassword. */
    public static int changePassword(UserAccount account, String newPassword, Context context) {
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", account.userId));
        paramList.add(new BasicNameValuePair("password", account.password));
        paramList.add(new BasicNameValuePair("newPassword", newPassword));
        return call("/UserCenter/changePassword.php", context, paramList);
    }

    /** 1 when the account's mobile number is bound; message is the text sent to that number. */
    public static int bindMobile(UserAccount account, String message, Context context) {
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", account.userId));
        paramList.add(new BasicNameValuePair("mobileNumber", account.mobileNumber));
        paramList.add(new BasicNameValuePair("message", message));
        return call("/UserCenter/bindMobile.php", context, paramList);
    }

    /** The login flag isOnLine of the preferences personalCenter. */
    public static boolean isLoggedIn(Context context, SharedPreferences preferences) {
        return preferences.getBoolean("isOnLine", false);
    }

    public static void saveLoginState(Context context, boolean loggedIn, SharedPreferences preferences) {
        preferences.edit().putBoolean("isOnLine", loggedIn).commit();
    }

    private static int call(String page, Context context, ArrayList<NameValuePair> paramList) {
        String result = NetworkHelper.post(ServerConfig.host + page, context, paramList);
        if (result == null) {
            return 0;
        }
        try {
            return Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
