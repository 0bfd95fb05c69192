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
     * Restarts from the first page, with pageSize 0. The value loadPage returns is sent as the
     * message code.
     */
    public void run()
    {
        this.activity.pageSize = 0;
        this.activity.pageIndex = this.activity.loadPage(this.activity.pageSize);
        this.activity.updateHandler.sendEmptyMessage(this.activity.pageIndex);
        this.activity.pullDownListView.finishRefresh();
        this.activity.refreshAdapter();
    }
}
