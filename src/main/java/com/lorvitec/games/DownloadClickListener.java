/*
 * Handles a tap on a game list row's action button: if the row's package is installed it launches
 * the app, otherwise it asks the activity to download it by url, name and position.
 */
package com.lorvitec.games;

import android.view.View;

import com.lorvitec.utils.AppUtils;
import com.privaria.easyplay.bean.rom.Application;

class DownloadClickListener implements android.view.View.OnClickListener {
	final GameListAdapter adapter;
	private final int position;

	DownloadClickListener(GameListAdapter gamelistadapter,int position) {
		super();
		this.adapter = gamelistadapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed when getView builds this listener, so appList must still hold that
		// row when the tap arrives.
		if (AppUtils.isPackageInstalled(adapter.activity.context,
				((Application) adapter.activity.appList.get(position))
						.getPackageName())) {
			adapter.activity.launchApp(
					((Application) adapter.activity.appList.get(position))
							.getPackageName());
		} else {
			adapter.activity.downloadApp(((Application) adapter.activity.appList
					.get(position)).getDownloadUrl(),
					((Application) adapter.activity.appList.get(position)).getAppName(),
					position);
		}
	}

}
