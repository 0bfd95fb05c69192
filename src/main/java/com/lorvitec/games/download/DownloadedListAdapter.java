/*
 * Adapter for finished downloads. Each row is a new DownloadedItemView bound to a DownloadEntity,
 * with delete and install listeners created on every bind so they capture the current position and
 * task. It owns the DownloadDao used for deleting, plus two Handlers that DeleteTaskListener
 * drives. deleteHandler removes the file and the record. listRefreshHandler notifies the list,
 * refreshes the main activity and clicks the button passed in.
 */
package com.lorvitec.games.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorvitec.download.BaseListAdapter;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;

import java.util.List;

public class DownloadedListAdapter extends BaseListAdapter {
	public static final String TAG = DownloadedListAdapter.class.getSimpleName();
	Context adapterContext;
	DownloadDao taskStore;
	Handler listRefreshHandler = new ListRefreshHandler(this);
	Handler deleteHandler = new FileDeleteHandler(this);
	private List downloadedItems;
	Button button;

	public DownloadedListAdapter(Context context, List list, Button button) {
		super(context, list);
		this.adapterContext = context;
		this.taskStore = new DownloadDao(adapterContext);
		this.downloadedItems = list;
		this.button = button;
	}

	public View.OnClickListener createInstallListener(final int position, final DownloadEntity task) {
		return new InstallClickListener(this, task);
	}

	public View createItemView(View convertView, DownloadEntity item) {
		// convertView is ignored, so every call builds a fresh row view instead of reusing one.
		return new DownloadedItemView(adapterContext);
	}

	@Override
	public View createView(View convertView, Object item) {
		return createItemView(convertView, (DownloadEntity) item);
	}

	public void bindItemView(View view, Context context, int position, DownloadEntity item, boolean isChecked) {
		DownloadedItemView itemView = (DownloadedItemView) view;
		itemView.bindItem(item);
		Log.d(",,,,,,,,,,,,,,", item.getDownloadPath());
		// The install control is shown only when the path's last four characters are .apk; for
		// example, game.apk shows it and game.zip hides it.
		if (!(item.getDownloadPath().substring(item.getDownloadPath().length() - 4).equals(".apk"))) {
			itemView.setInstallVisible(false);
		} else {
			itemView.setInstallVisible(true);
		}
		View.OnClickListener deleteListener = createDeleteListener(position, item);
		itemView.setDeleteListener(deleteListener);
		itemView.setInstallListener(createInstallListener(position, item));
	}

	@Override
	public void bindView(View view, Context context, int position, Object item, boolean isChecked) {
		bindItemView(view, context, position, (DownloadEntity) item, isChecked);
	}

	public View.OnClickListener createDeleteListener(final int position, final DownloadEntity task) {
		return new DeleteClickListener(this, task, position);
	}

}
