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
        // Advances the page before loading, so the first load-more after page 0 asks for page 1.
        this.activity.page = this.activity.page + 1;
        this.activity.loadResult = this.activity.loadPage(this.activity.page);
        this.activity.updateHandler.sendEmptyMessage(this.activity.loadResult);
        this.activity.pullDownListView.finishLoadMore();
        this.activity.refreshAdapter();
    }
}
