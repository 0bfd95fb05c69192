package com.lorvitec.Book2;

class CategoryLoadMoreTask implements Runnable
{

    final CategoryBookListActivity activity;

    CategoryLoadMoreTask(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    public void run()
    {
        // Advances pageSize before loading, so the first load-more after page 0 asks for page 1.
        this.activity.pageSize = this.activity.pageSize + 1;
        this.activity.pageIndex = this.activity.loadPage(this.activity.pageSize);
        this.activity.updateHandler.sendEmptyMessage(this.activity.pageIndex);
        this.activity.pullDownListView.finishLoadMore();
        this.activity.refreshAdapter();
    }
}
