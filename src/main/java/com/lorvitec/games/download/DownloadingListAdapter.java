/*
 * Adapter for active downloads. On every bind it records the row position each url occupies, so a
 * broadcast url can be mapped back to a row. Each bind first draws the row from the
 * DownloadEntity. Then, if taskMap holds a DownloadInfo for that url, it overwrites the row with
 * the last broadcast progress.
 */
package com.lorvitec.games.download;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lorvitec.download.BaseListAdapter;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadingListAdapter extends BaseListAdapter {
    private Context adapterContext;

    /**
     * Maps each url to the row position last bound for it; DownloadReceiver reads from it and
     * DeleteConfirmListener removes entries.
     */
    public HashMap positionMap;

    /**
     * Maps each url to the last DownloadInfo that DownloadReceiver stored from a broadcast.
     */
    public HashMap taskMap;

    public DownloadingListAdapter(Context context, ArrayList items) {
        super(context, items);
        this.adapterContext = context;
        positionMap = new HashMap();
        taskMap = new HashMap();
    }

    public View createItemView(View convertView, DownloadEntity item) {
        return new DownloadingItemView(adapterContext);
    }

    @Override
    public View createView(View convertView, Object item) {
        return createItemView(convertView, (DownloadEntity) item);
    }

    public void bindItemView(View view, Context context, int position, DownloadEntity item, boolean isChecked) {
        if (item == null) {
            return;
        }

        DownloadingItemView itemView = (DownloadingItemView) view;
        positionMap.put(item.getUrl(), position);
        Log.d("hhhhhhhhhhhhhhh", item.getUrl());
        itemView.updateFromItem(item);
        if (taskMap.get(item.getUrl()) != null) {

            itemView.updateFromTask((DownloadInfo) taskMap.get(item.getUrl()));
        }
        DebugLog.debug(true, "DownloadingListAdapter", "bindView");
    }

    @Override
    public void bindView(View view, Context context, int position, Object item, boolean isChecked) {
        bindItemView(view, context, position, (DownloadEntity) item, isChecked);
    }
}
