package com.lorvitec.Book2;

import com.lorvitec.Book2.pay.PayUtils;

/**
 * Runs after the payment asked for at the end of a trial book's free pages: once paid, the
 * download record's trial flag is cleared and the reader turns to the page it stopped at. A
 * failure leaves the book locked.
 */
class ReadPayCallback implements PayUtils.PaySuccessCallBack {
	final BookReadActivity reader;
	private final int page;

	ReadPayCallback(BookReadActivity reader, int page) {
		this.reader = reader;
		this.page = page;
	}

	@Override
	public void handleSuccess() {
		this.reader.downloadDao.updateDetailByUrl(this.reader.record.getUrl(), 0);
		this.reader.trial = false;
		this.reader.turnTo(this.page);
	}

	@Override
	public void handleFail() {
	}
}
