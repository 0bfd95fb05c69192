/*
 * Row view for an active download. It inflates a layout looked up by name and keeps a title, a
 * size, a status text, a state icon and a progress bar with maximum 100. It redraws these from
 * either a stored DownloadEntity or a live DownloadInfo. Negative percentages are shown as 0, and
 * statuses 3, 4 and 6 show a percent text.
 */
package com.lorvitec.games.download;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.utils.ResourceUtils;

public class DownloadingItemView extends RelativeLayout {
	private TextView sayView;
	private TextView titleView;
	private TextView sizeView;
	private ImageView stateIcon;
	private ProgressBar progressBar;
	private LayoutInflater inflater;
	private Context context;

	public DownloadingItemView(Context context) {
		super(context);
		this.context = context;
		initView();

	}

	/**
	 * This constructor does not call initView, so no layout is inflated and the child view fields
	 * are left unset.
	 */
	public DownloadingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	Handler handler = new ItemRefreshHandler(this);

	/**
	 * Returns the text and, for statuses 3, 4 and 6, also sets the state icon as a side effect;
	 * other statuses besides 1 give an empty string and leave the icon unchanged. A count above
	 * 100 shows as 99, so 150 gives 99%.
	 */
	private CharSequence getStatusText(int downloadStatus, int count) {
		CharSequence statusText = "";
		int percent = count;
		if (percent > 100) {
			percent = 99;
		}
		switch (downloadStatus) {
		case 1:
			statusText = "\u5df2\u4e0b\u8f7d";
			break;
		case 3:
			statusText = new StringBuilder().append(String.format("%1$s", percent)).append("%").toString();
			stateIcon.setImageResource(ResourceUtils.getResourceId("drawable", "browser_download_pause_xml", context.getPackageName()));
			break;
		case 4:
			statusText = new StringBuilder().append(String.format("%1$s", percent)).append("%").toString();
			stateIcon.setImageResource(ResourceUtils.getResourceId("drawable", "browser_download_start_xml", context.getPackageName()));
			break;
		case 6:
			statusText = new StringBuilder().append(String.format("%1$s", percent)).append("%").toString();
			stateIcon.setImageResource(ResourceUtils.getResourceId("drawable", "browser_download_start_xml", context.getPackageName()));
			break;
		default:
			break;
		}
		return statusText;
	}

	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		// The layout and view ids come from ResourceUtils by name, using the host's package name,
		// rather than from R constants.
		this.addView(inflater.inflate(ResourceUtils.getResourceId("layout", "browser_downloading_item_view", context.getPackageName()), null), params);
		bindViews();
	}

	private void bindViews() {
		titleView = (TextView) this.findViewById(ResourceUtils.getResourceId("id", "browser_title", context.getPackageName()));
		sizeView = (TextView) this.findViewById(ResourceUtils.getResourceId("id", "browser_size", context.getPackageName()));
		sayView = (TextView) this.findViewById(ResourceUtils.getResourceId("id", "browser_say", context.getPackageName()));
		stateIcon = (ImageView) this.findViewById(ResourceUtils.getResourceId("id", "browser_downloadState", context.getPackageName()));
		progressBar = (ProgressBar) this.findViewById(ResourceUtils.getResourceId("id", "browser_download_progressbar", context.getPackageName()));
		progressBar.setMax(100);
	}

	/**
	 * Units use strict thresholds: 2097152 gives 2.00M, 1048576 gives 1024.00KB, and 1024 stays
	 * 1024.00B. A count of zero or less is replaced by a string resource.
	 */
	public String formatFileSize(long count) {
		DebugLog.debug(true, "DownloadingItemView", "getFileStr");
		String str = "";
		if (count > 1024 * 1024) {
			str = new StringBuilder().append(String.format("%.2f", (count / (1024.0 * 1024.0)))).append("M").toString();
		} else if (count > 1024) {
			str = new StringBuilder().append(String.format("%.2f", (count / (1024.0)))).append("KB").toString();
		} else {
			str = new StringBuilder().append(String.format("%.2f", (double) (count))).append("B").toString();
		}
		if (count <= 0) {
			str = context.getString(ResourceUtils.getResourceId("string", "browser_unKnow_gameSize", context.getPackageName()));
		}
		return str;
	}

	public void updateProgress(int count, int status, long fileSize) {
		if (count < 0) {
			count = 0;
		}
		progressBar.setProgress(count);
		sayView.setText(getStatusText(status, count));
		sizeView.setText(formatFileSize(fileSize));

	}

	public void updateFromTask(DownloadInfo detailItem) {
		int count = detailItem.count;
		DebugLog.debug(true, "DownloadingItemView", "downloading updatestatus");
		if (count < 0) {
			count = 0;
		}
		progressBar.setProgress(count);
		sayView.setText(getStatusText(detailItem.status, count));
		// Every refresh from a DownloadInfo queues a message to ItemRefreshHandler, which stops
		// the main activity's home animation.
		handler.sendEmptyMessage(0);
		sizeView.setText(formatFileSize(detailItem.totalBytes));
	}

	public void updateFromItem(DownloadEntity detailItem) {
		titleView.setText(detailItem.getName());
		long size = detailItem.getSize();
		sizeView.setText(formatFileSize(size));
		// Example: 512 of 2048 bytes gives 25. With a size of zero, the double division yields NaN
		// or infinity, and the int cast turns these into 0 or Integer.MAX_VALUE.
		double percent = detailItem.getDownloadedSize() * 100.0 / detailItem.getSize();
		int count = (int) percent;
		if (count < 0) {
			count = 0;
		}
		progressBar.setProgress(count);
		sayView.setText(getStatusText(detailItem.getDownloadStatus(), count));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
