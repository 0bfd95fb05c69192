/*
 * Ends a shake refresh. Every message closes the progress dialog and clears shaking, so the next
 * shake is accepted. Code 4 shows a no-more-data toast, 5 shows a network error toast, and 2 shows
 * an updated toast when loadState is 0. Other codes, such as 6, only clear the flag.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShakeHandler extends Handler {

	final BookRecommendPanel panel;

	ShakeHandler(BookRecommendPanel panel) {
		this.panel = panel;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (this.panel.progressDialog.isShowing()) {
			this.panel.progressDialog.dismiss();
		}
		switch (paramMessage.what) {
		default:
			this.panel.shaking = false;
			break;
		case 4:
			Toast.makeText(this.panel.context, "已无更多数据", Toast.LENGTH_SHORT).show();
			if (this.panel.progressDialog.isShowing()) {
				this.panel.progressDialog.dismiss();
			}
			this.panel.shaking = false;
			return;
		case 2:
			if (this.panel.loadState == 0) {
				Toast.makeText(this.panel.context, "已更新", Toast.LENGTH_SHORT).show();
			} 
			if (this.panel.progressDialog.isShowing()) {
				this.panel.progressDialog.dismiss();
			}
			this.panel.shaking = false;
			return;
		case 5:
			Toast.makeText(this.panel.context, "网络无法连接,请检查网络设置", Toast.LENGTH_SHORT).show();
			if (this.panel.progressDialog.isShowing()) {
				this.panel.progressDialog.dismiss();
			}
			this.panel.shaking = false;
		}
	}
}
