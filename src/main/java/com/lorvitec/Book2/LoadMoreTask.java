/*
 * Load-more step: fetches the next page, posts its result code to the handler, then ends the pull
 * and redraws the list.
 */
package com.lorvitec.Book2;

class LoadMoreTask implements Runnable {
    final RecommendedBookLayout owner;

    LoadMoreTask(RecommendedBookLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.page += 1;
        owner.result = owner.loadPage(owner.page);
        owner.handler.sendEmptyMessage(owner.result);
        owner.listView.onLoadMoreComplete();
        owner.refreshAdapter();
    }
}
