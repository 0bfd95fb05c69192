/*
 * Starts a purchase for a priced item through an a_2 object and, once a success is reported,
 * records the sale on the server in the background. startPay maps the price to a code with
 * getPayCode and uses the shared static isPaying flag and oldTime stamp to block overlapping or
 * rapid repeat calls. It then hands a result callback to a_2. That callback clears isPaying, shows
 * a toast and calls the caller's PaySuccessCallBack. A success result also runs pushRecord, which
 * builds a ShareBook and saves it on a new thread.
 */
package com.lorvitec.Book2.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bx.pay.a_2;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.games.download.DebugLog;
import com.privaria.platform.domain.go.ShareBook;

import java.util.Date;
import java.util.Map;

public class PayUtils {



    public static final boolean isRealCost = true;
    /**
     * Time in milliseconds of the last accepted startPay call, used to reject calls that arrive
     * within 300 ms of it.
     */
    private static long oldTime = 0;
    private static a_2 mBXPay = null;
    private static final String TYPE = "书院";
    /**
     * Set when a payment starts and cleared only inside the result callback; while it is true,
     * startPay returns at once.
     */
    static boolean isPaying = false;



    /**
     * Maps prices 100 to 1000, in steps of 100, to a four-digit code, e.g. 300 gives "0003"; any
     * other value, such as 250, returns null.
     */
    public static String getPayCode(int i) {
        String str = null;

        switch (i) {
            case 100:
                str = "0001";
                break;
            case 200:
                str = "0002";
                break;
            case 300:
                str = "0003";
                break;
            case 400:
                str = "0004";
                break;
            case 500:
                str = "0005";
                break;
            case 600:
                str = "0006";
                break;
            case 700:
                str = "0007";
                break;
            case 800:
                str = "0008";
                break;
            case 900:
                str = "0009";
                break;
            case 1000:
                str = "0010";
                break;
        }

        return str;
    }

    public static void pushRecord(final Context act, final int price,
            final String bookName, final String imgUrl, final String orderId,
            final String scale, final String supplier) {
        // Runs on a new thread so the network save stays off the caller's thread; exceptions from
        // save are printed, not rethrown.
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.err.println("push record push rocord....");
                ShareBook shareBook = new ShareBook();
                SharedPreferences sharedPreferences = act
                        .getSharedPreferences("systemsetting",
                                Context.MODE_PRIVATE);
                // uuid is null when the systemsetting preferences hold no uuid entry.
                shareBook.setUuid(sharedPreferences.getString("uuid", null));
                shareBook.setBookName(bookName);
                // The book id is the image URL with every occurrence of host plus book file path
                // removed, e.g. host+path+"abc.jpg" gives "abc.jpg".
                String string = imgUrl.replace(ServerConfig.host + ServerConfig.bookFilePath,  "");
                shareBook.setBookId(string);
                // Price is divided by 100, so 300 is stored as 3.0.
                shareBook.setPrice(price / 100f);
                shareBook.setPremiereDate((new Date()).getTime());
                shareBook.setOrderId(orderId);
                shareBook.setScale(scale);
                shareBook.setSupplier(supplier);
                shareBook.setType(ServerConfig.mediaType);
                try {
                    ServerConfig.getNovelService().save(shareBook);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    public static void startPay(final Activity act, final int price, final String bookName, final String imgUrl, final String scale, final String supplier,
            final PaySuccessCallBack callback) {
        if (isPaying) {
            return;
        }
        final long nowTime = System.currentTimeMillis();
        // Calls less than 300 ms after the last accepted one are dropped, e.g. after an accepted
        // call at 1000 ms, a call at 1200 ms returns.
        if (nowTime - oldTime < 300) {
            return;
        }
        isPaying = true;
        oldTime = nowTime;
        DebugLog.error(true, "payFlag:", "支付 1 次");
        String mOpCode = getPayCode(price);

        mBXPay = new a_2(act);
        mBXPay.a(mOpCode, new a_2.a_3() {

            @Override
            public void pay(Map data) {
                String info = (String) data.get("result");


                // Cleared before any branch so a new payment can start whatever the outcome,
                // including unrecognised result strings, which get no toast and no callback.
                isPaying = false;
                if ("fail".equals(info)) {
                    Toast.makeText(act, "支付失败", 0).show();
                    callback.handleFail();
                } else if ("success".equals(info)) {
                    Toast.makeText(act, "支付成功", 0).show();

                    // Only the success branch records the sale, taking the order id from the
                    // "bookNo" entry.
                    String orderId = (String) data.get("bookNo");
                    pushRecord(act, price, bookName, imgUrl, orderId,
                            scale, supplier);
                    callback.handleSuccess();
                } else if ("error".equals(info)) {
                    Toast.makeText(act, "网络错误", 0).show();
                    callback.handleFail();
                } else if ("pass".equals(info)) {
                    Toast.makeText(act, "已经支付过", 0).show();
                    callback.handleSuccess();
                } else if ("cancel".equals(info)) {
                    Toast.makeText(act, "取消支付", 0).show();
                    callback.handleFail();
                }

            }

        });

    }



    /**
     * 支付成功或者失败 执行的回调
     *
     */
    public interface PaySuccessCallBack {

        public void handleSuccess();

        public void handleFail();

    }

}
