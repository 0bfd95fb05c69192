package com.lorvitec.Book2;

class CategoryReloadTask implements Runnable
{

    final CategoryBookListActivity activity;

    CategoryReloadTask(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    /**
     * Restarts from the first page, page 0. The value loadPage returns is sent as the
     * message code.
     */
    public void run()
    {
        this.activity.page = 0;
        this.activity.loadResult = this.activity.loadPage(this.activity.page);
        this.activity.updateHandler.sendEmptyMessage(this.activity.loadResult);
        this.activity.pullDownListView.finishRefresh();
        this.activity.refreshAdapter();
    }
}
