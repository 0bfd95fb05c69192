/*
 * Binds each Application in the activity's appList to a list row, showing download status, an
 * action label, the icon and the app's details. Rows are inflated once and their views are kept in
 * a GameListItemHolder made by the activity. Each bind attaches new DownloadClickListener and
 * ItemClickListener instances for the row's position, and these route taps back to the activity's
 * launch, download and detail methods. Status and label are worked out again on every bind, so
 * notifyDataSetChanged brings rows in line with the maps.
 */
package com.lorvitec.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.privaria.easyplay.bean.rom.Application;

/**
 * Rows come from activity.appList; download state comes from the static statusMap and progressMap,
 * keyed by the row's download url.
 */
class GameListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	final GameListActivity activity;

	public GameListAdapter(GameListActivity gamelistactivity, Context context) {
		super();
		activity = gamelistactivity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Creating an adapter resets the activity's list state, so every load task that installs a
		// new adapter also triggers this reset.
		gamelistactivity.initListState();
	}

	@Override
	public int getCount() {

		// A null appList counts as zero rows.
		return activity.appList == null ? 0 : activity.appList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameListItemHolder holder = null;
		if (activity.appList != null && activity.appList.size() > 0) {
			// The same url is also the key checked in BrowserState.downloadInfoMap below.
			String url = ((Application) activity.appList.get(position)).getDownloadUrl();
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtils.getResourceId("layout", "browser_gamelist_item",
						activity.context.getPackageName()).intValue(), null);
				holder = activity.createHolder(convertView);
				// The first bind sets text from the maps without looking at downloadInfoMap; the
				// common block below sets the status text again on every bind.
				if (GameListActivity.statusMap.containsKey(url)
						&& ((Integer) GameListActivity.statusMap.get(url)).intValue() != 5) {
					if (GameListActivity.progressMap.containsKey(url)
							&& ((Integer) GameListActivity.progressMap.get(url)).intValue() >= 0
							&& ((Integer) GameListActivity.progressMap.get(url)).intValue() <= 100) {
						if (((Integer) GameListActivity.progressMap.get(url)).intValue() != 100) {
							holder.statusText.setText(GameListActivity.progressMap
									.get(url) + "%");
						} else {
							holder.statusText.setText("已下载");
							holder.actionButton.setText("开始");
						}
					}
				} else if (!GameListActivity.statusMap.containsKey(url)) {
					holder.statusText.setText("免费");
					holder.actionButton.setText("下载");
				} else {
					holder.statusText.setText(GameListActivity.progressMap
							.get(url) + "%");
					holder.actionButton.setText("继续");
				}
				convertView.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_listitem_bg",
						activity.context.getPackageName()));
				convertView.setTag(holder);
			} else {

				holder = (GameListItemHolder) convertView.getTag();
			}
			// Listeners are replaced on each bind because a reused row can stand for another
			// position.
			holder.actionButton.setOnClickListener(new DownloadClickListener(this,position));
			convertView.setOnClickListener(new ItemClickListener(this,position));

			if (GameListActivity.statusMap.containsKey(url)
					&& ((Integer) GameListActivity.statusMap.get(url)).intValue() != 5) {
				// Progress is shown only while it is 0 to 100 and a download of this url is in
				// downloadInfoMap, else the status text is cleared; a value of 100 switches to the finished
				// labels.
				if (GameListActivity.progressMap.containsKey(url)
						&& ((Integer) GameListActivity.progressMap.get(url)).intValue() >= 0
						&& ((Integer) GameListActivity.progressMap.get(url)).intValue() <= 100
						&& BrowserState.downloadInfoMap.containsKey(url)) {
					if (((Integer) GameListActivity.progressMap.get(url)).intValue() != 100) {
						holder.statusText.setText(GameListActivity.progressMap
								.get(url) + "%");
					} else {
						holder.statusText.setText("已下载");
						holder.actionButton.setText("开始");
					}
				} else {
					holder.statusText.setText("");
				}
			} else {
				if (!GameListActivity.statusMap.containsKey(url)) {
					holder.statusText.setText("免费");
					holder.actionButton.setText("下载");
				} else {
					holder.statusText.setText(GameListActivity.progressMap
							.get(url) + "%");
					holder.actionButton.setText("继续");
				}
			}
			// The action label follows the status code: 0, or no entry, gives the download label,
			// 3 the pause label, and 5 or 6 the continue label. Any other code keeps the label set
			// above.
			if (GameListActivity.statusMap.containsKey(url)) {
				int mStatus = (Integer) GameListActivity.statusMap.get(url);
				switch (mStatus) {
				case 0:
					holder.actionButton.setText("下载");
					break;
				case 3:
					holder.actionButton.setText("暂停");
					break;
				case 5:
					holder.actionButton.setText("继续");
					break;
				case 6:
					holder.actionButton.setText("继续");
					break;

				}
			} else {

				holder.actionButton.setText("下载");
			}
			// The icon view's tag holds the full icon URL. AQuery loads it with memory and file
			// caching, a target width of 0, and browser_pic_bg as the fallback image.
			if (activity.appList != null && activity.appList.size() > 0) {
				AQuery imageloader = new AQuery(
						holder.icon).id(holder.icon);
				holder.icon
						.setTag((new StringBuilder()).append(
								ServerConfig.host + "/games/pic1.5/").append(
								((Application) activity.appList.get(position))
										.getIcon()).toString());

				com.androidquery.util.AQUtility.debug((new StringBuilder()).append(
						ServerConfig.host + "/games/pic1.5/").append(
						((Application) activity.appList.get(position)).getIcon())
						.toString());
				imageloader
						.image((new StringBuilder())
								.append(ServerConfig.host + "/games/pic1.5/")
								.append(((Application) activity.appList.get(position))
										.getIcon()).toString(), true, true, 0,
								ResourceUtils.getResourceId(
										"drawable",
										"browser_pic_bg",
										activity.context
												.getPackageName())
										.intValue());
				// Each detail field is set only when its value is not null; otherwise the view
				// keeps its current text.
				if (((Application) activity.appList.get(position))
						.getAppName() != null) {
					holder.nameText
							.setText(((Application) activity.appList
									.get(position)).getAppName());
				}
				if (((Application) activity.appList.get(position))
						.getAppTypeName() != null) {
					holder.categoryText
							.setText((new StringBuilder())
									.append("类别：")
									.append(((Application) activity.appList
											.get(position))
											.getAppTypeName()).toString());
				}

				if (((Application) activity.appList.get(position))
						.getVersion() != null) {
					holder.versionText
							.setText((new StringBuilder())
									.append("版本：")
									.append(((Application) activity.appList
											.get(position)).getVersion())
									.toString());
				}
				if (((Application) activity.appList.get(position))
						.getSize() != null) {
					holder.sizeText
							.setText((new StringBuilder())
									.append(((Application) activity.appList
											.get(position)).getSize())
									.append("M").toString());
				}
				// The count is cleared first, so a null or non-positive count shows nothing; for
				// example, 120 shows as 120 followed by the times suffix.
				holder.downloadCountText.setText("");
				if (((Application) activity.appList.get(position))
						.getDownloadNum() != null) {
					if (((Application) activity.appList.get(position))
							.getDownloadNum().intValue() > 0) {
						holder.downloadCountText
								.setText((new StringBuilder())
										.append(((Application) activity.appList
												.get(position))
												.getDownloadNum()).append("次")
										.toString());
					}
				}
			}
		}

		return convertView;
	}

}
