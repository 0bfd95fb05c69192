/*
 * Turns loadPage's result codes into short toasts on the owner's context. Code 2 (a page loaded)
 * shows one only while page is 0, 4 (no books) and 5 (no network) always show one, and 6 (a failed
 * request) shows nothing.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RecommendHandler extends Handler {
    final RecommendedBookLayout owner;

    RecommendHandler(RecommendedBookLayout owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                if (owner.page == 0) {
                    Toast.makeText(owner.context, "已更新", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Toast.makeText(owner.context, "已无更多数据", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(owner.context, "网络无法连接,请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                break;
        }
    }
}
