/*
 * Redraws the category list for any message, whatever its code, by telling the activity's adapter
 * that its data has changed.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;

class CategoryRefreshHandler extends Handler
{

    final CategoryBookListActivity activity;

    CategoryRefreshHandler(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        this.activity.adapter.notifyDataSetChanged();
    }
}
