/*
 * Shows shelf items, each a HashMap with the keys path, ItemImage and bookCostDetail, and lays
 * each remote book's download state over its cover. The constructor rebuilds
 * BrowserState.downloadInfoMap from a new DownloadDao. getView finds each item's entry by turning
 * its cover url into a .txt url. Items whose path contains "localbook" carry a drawable id as
 * ItemImage and always show as downloaded. updateProgress writes to the holder field, so it works
 * only on the row getView has just bound.
 */
package com.lorvitec.Book2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lorvitec.Book2.tasks.ResourceHelper;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookListAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount and getItem use it directly.
     */
    private ArrayList items = null;

    private Context context;

    private int displayMode;

    /**
     * Row bound last in getView, and valid for updateProgress only during that same getView call.
     */
    public BookListViewHolder holder;

    /**
     * Replaced with a new DownloadDao on each loadTasks call.
     */
    private DownloadDao store;

    private List tasks;

    public BookListAdapter(Context context,
            ArrayList items, int displayMode) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;

        // Loads tasks at construction, so any adapter made later overwrites the shared map again.
        loadTasks();
    }

    public BookListViewHolder createHolder(View view) {
        BookListViewHolder holder = new BookListViewHolder();
        holder.cover = (ImageView) view.findViewById(ResourceHelper.getResourceId("id",
                "bookbrowser_ItemImage", context.getPackageName()));
        holder.tag = (TextView) view.findViewById(ResourceHelper.getResourceId("id",
                "bookbrowser_tag", context.getPackageName()));
        holder.progress = (TextView) view.findViewById(ResourceHelper.getResourceId("id",
                "bookbrowser_process", context.getPackageName()));

        return holder;
    }

    public void loadTasks() {
        // Clears the shared downloadInfoMap and refills it from the store, which replaces any entries put
        // there by other adapters.
        BrowserState.downloadInfoMap.clear();
        this.store = new DownloadDao(this.context);
        this.tasks = this.store.queryAllDownloads();
        if (this.tasks != null && this.tasks.size() > 0) {
            for (Iterator iter = this.tasks.iterator(); iter.hasNext();) {
                DownloadEntity entity = (DownloadEntity) iter
                        .next();
                addTask(entity);
            }
            return;
        }
    }

    /**
     * Copies a stored entity into a DownloadInfo keyed by url. Size goes into both priority and
     * totalBytes, downloaded bytes go into errorCode, and count is a percent: 300 of 1200 gives
     * 25. Count is left unset when the size is 0.
     */
    public void addTask(DownloadEntity entity) {
        DownloadInfo info = new DownloadInfo();
        info.setStatus(entity.getDownloadStatus());
        info.setPriority(entity.getSize());
        info.setErrorCode(entity.getDownloadedSize());
        if (entity.getSize() != 0) {
            info.setCount(entity.getDownloadedSize() * 100 / entity.getSize());
        }

        info.setTotalBytes(entity.getSize());
        info.setUrl(entity.getUrl());

        BrowserState.downloadInfoMap.put(entity.getUrl(), info);
    }

    public void updateProgress(String bookCover) {

        bookCover = bookCover.substring(0, bookCover.lastIndexOf(".")) + ".txt";

        if (BrowserState.downloadInfoMap.containsKey(bookCover)) {
            // 判断下载进度是否在取值范围内
            DownloadInfo downloadInfo = (DownloadInfo) BrowserState.downloadInfoMap.get(bookCover);
            // A count outside 0 to 100, or a status other than 1, 3, 4 or 6, leaves the view
            // visible as getView set it, with any text left from the recycled row.
            if (downloadInfo.getCount() >= 0 && downloadInfo.getCount() <= 100) {

                switch (downloadInfo.status) {
                // Status 1 shows the finished label and background. Status 3 shows the running
                // background with the percent, and 4 and 6 show the paused background with the
                // percent.
                case 1:

                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setText("已下载");
                    holder.progress.setBackgroundResource(context.getResources().getIdentifier(
                            "bookbrowser_downover", "drawable",
                            context.getPackageName()));
                    break;

                case 3:
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setBackgroundResource(context.getResources().getIdentifier(
                            "browser_ongoing", "drawable", context.getPackageName()));
                    holder.progress.setText(downloadInfo.getCount() + "%");
                    break;

                case 4:
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setBackgroundResource(context.getResources().getIdentifier(
                            "browser_onpause", "drawable", context.getPackageName()));
                    holder.progress.setText(downloadInfo.getCount() + "%");
                    break;
                case 6:
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setBackgroundResource(context.getResources().getIdentifier(
                            "browser_onpause", "drawable", context.getPackageName()));
                    holder.progress.setText(downloadInfo.getCount() + "%");
                    break;
                }
            }
        } else {
            // With no task for the url, the progress view is hidden.
            holder.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getResourceId("layout",
                    "bookbrowser_booklist_item", context.getPackageName()), null);
            // A new view gets its holder tag only at the end of getView.
            holder = createHolder(convertView);
        } else {
            holder = (BookListViewHolder) convertView.getTag();
        }

        // path must be a non-null String. Items without "localbook" are remote books whose
        // ItemImage is a cover url.
        if (!((String) ((HashMap<String, Object>) items.get(index)).get("path")).contains("localbook")) {

            AQuery load = new AQuery(holder.cover).id(holder.cover);
            holder.cover.setTag(((HashMap<String, Object>) items.get(index)).get("ItemImage"));

            // Caches the cover in memory and on file, and shows browser_pic_bg when loading fails.
            load.image((String) ((HashMap<String, Object>) items.get(index))
                    .get("ItemImage"), true, true, 0, ResourceUtils.getResourceId("drawable",
                    "browser_pic_bg", context.getPackageName()));

            // bookCostDetail must be a non-null Integer. Only 3 shows the tag view, and other
            // values leave its visibility unchanged.
            switch (((Integer) ((HashMap<String, Object>) items.get(index)).get("bookCostDetail")).intValue()) {
            case 0:
                holder.tag.setVisibility(View.GONE);
                break;
            case 1:
                holder.tag.setVisibility(View.GONE);
                break;
            case 2:
                holder.tag.setVisibility(View.GONE);
                break;
            case 3:
                holder.tag.setText("推荐");
                holder.tag.setVisibility(View.VISIBLE);
                break;
            }

            // Made visible first, because updateProgress may hide it or leave it as is.
            holder.progress.setVisibility(View.VISIBLE);
            updateProgress((String) ((HashMap<String, Object>) items.get(index))
                    .get("ItemImage"));

        } else {
            holder.progress.setVisibility(View.GONE);
            holder.tag.setText("");

            // For a local book, ItemImage must be an Integer drawable id.
            holder.cover.setImageResource(((Integer) ((HashMap<String, Object>) items
                    .get(index)).get("ItemImage")).intValue());
            // 本地书籍在列表显示状态“已下载”
            holder.tag.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setText("已下载");
            holder.progress.setBackgroundResource(context.getResources().getIdentifier(
                    "bookbrowser_downover", "drawable", context.getPackageName()));

        }

        // Tagging here covers both new and recycled views, so the next recycle finds the holder.
        convertView.setTag(holder);
        return convertView;
    }
}
