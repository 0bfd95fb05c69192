/*
 * Shows a short toast for message what 4 and a different one for 5 on behalf of BookCategoryView;
 * other codes do nothing.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CategoryMessageHandler extends Handler {
	CategoryMessageHandler(BookCategoryView paramBookCategoryView) {
		this.view = paramBookCategoryView;
	}

	final BookCategoryView view;

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case 4:
			Toast.makeText(this.view.context, "已无更多数据", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(this.view.context, "网络无法连接,请检查网络设置", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}
}
