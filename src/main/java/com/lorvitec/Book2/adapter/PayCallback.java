/*
 * After a successful payment, sets the book's detail to 0 in the store by url and hands the same
 * entity and state back to downloadBook as paid. A failed payment does nothing.
 */
package com.lorvitec.Book2.adapter;

import com.lorvitec.Book2.pay.PayUtils;
import com.lorvitec.download.DownloadEntity;

class PayCallback implements PayUtils.PaySuccessCallBack {

    final BookAdapter adapter;

    private final DownloadEntity book;

    private final String state;

    PayCallback(BookAdapter adapter, DownloadEntity book, String state) {
        this.adapter = adapter;
        this.book = book;
        this.state = state;
    }

    @Override
    public void handleFail() {
    }

    @Override
    public void handleSuccess() {
        adapter.store.updateDetailByUrl(book.getUrl(), 0);
        System.out.println("ssssssssssss" + book.getUrl());
        adapter.downloadBook(book, state, true);
    }

}
