package com.lorvitec.Book2;

import com.lorvitec.Book2.pay.PayUtils;
import com.lorvitec.Book2.tasks.BookHelper;

/**
 * Runs after the payment for a priced shelf recommendation: once paid, the book is downloaded. A
 * failure adds nothing.
 */
class ShelfPayCallback implements PayUtils.PaySuccessCallBack {
	final BookListLayout layout;
	private final BookInfo book;

	ShelfPayCallback(BookListLayout layout, BookInfo book) {
		this.layout = layout;
		this.book = book;
	}

	@Override
	public void handleSuccess() {
		BookHelper.startDownload(this.layout.downloadManager, this.book);
	}

	@Override
	public void handleFail() {
	}
}
