package com.lorvitec.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.webkit.WebView;

/**
 * Long press on a link: open, open in a new tab, download, copy and share. Each item carries the
 * link in EXTRA_ID_URL for onContextItemSelected (ids 11, 12, 13, 14 and 16).
 */
class MainContextMenuListener implements OnCreateContextMenuListener {

	final MainActivity activity;

	MainContextMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		if (result == null) {
			return;
		}
		int type = result.getType();
		if ((type == WebView.HitTestResult.SRC_ANCHOR_TYPE) || (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
			String url = result.getExtra();
			menu.setHeaderTitle(url);
			addItem(menu, 11, "打开", url);
			addItem(menu, 12, "在新标签页中打开", url);
			addItem(menu, 13, "下载", url);
			addItem(menu, 14, "复制链接", url);
			addItem(menu, 16, "分享链接", url);
		}
	}

	private void addItem(ContextMenu menu, int id, String title, String url) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID_URL", url);
		menu.add(0, id, 0, title).setIntent(intent);
	}
}
