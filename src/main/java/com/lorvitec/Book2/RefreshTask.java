/*
 * Refresh step: resets page to 0, reloads the first page, posts its result code, ends the pull and
 * rebinds the adapter so the list redraws.
 */
package com.lorvitec.Book2;

class RefreshTask implements Runnable {
    final RecommendedBookLayout owner;

    RefreshTask(RecommendedBookLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.page = 0;
        owner.result = owner.loadPage(owner.page);
        owner.handler.sendEmptyMessage(owner.result);
        owner.listView.onRefreshComplete();
        owner.listView.setAdapter(owner.adapter);
    }
}
