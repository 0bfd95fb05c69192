package com.lorvitec.Book2;

import android.app.Activity;
import android.view.animation.Animation;

import com.lorvitec.Book2.pay.PayUtils;
import com.lorvitec.Book2.tasks.BookHelper;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.util.HashMap;

class BookItemAnimationListener  implements Animation.AnimationListener {
	BookItemAnimationListener(BookItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	final BookItemClickListener listener;
	private final int position;

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// Runs on every tap, before the item is looked up.
		BookHelper.removeRecommend(this.listener.view.context,"/upload/AAAGBQIAAwAAAQcAAAAEAAAFAAgJAQAABQAHAQAAAwYACQgA.jpg");
		String itemPath=(String)((HashMap<String, Object>) this.listener.view.books.get(this.position)).get("path");

		// Items whose path contains "localbook", and txt files imported from the card, open directly.
		if (itemPath.contains("localbook") || itemPath.endsWith(".txt")) {
			this.listener.view.openBook(this.position);
			return;
		}
		String imageName = (String)((HashMap<String, Object>) this.listener.view.books
				.get(this.position)).get("ItemImage");
		// Example: "cover.jpg" gives "cover.txt". The image name must contain a dot, or
		// substring(0, -1) throws.
		String baseName = imageName.substring(0, imageName.lastIndexOf("."));
		String textName = baseName + ".txt";
		// Names already in downloadInfoMap are handled only when the network is available. Others are
		// looked up in recommends and downloaded (after payment if priced) if found; otherwise
		// nothing happens.
		if (BrowserState.downloadInfoMap
				.containsKey(textName)) {
			if (ResourceUtils.isNetworkAvailable(this.listener.view.context, true)) {
				this.listener.view.handleItemAction(textName,
						this.position);
			}
		} else {
			  BookInfo localBookInfo = BookHelper.findByBookId(BookListLayout.
		        	    		recommends, textName);
			  if (localBookInfo != null) {
					// As in the book lists, a priced book with no free pages is paid for first.
					if (localBookInfo.getCost() > 0 && localBookInfo.getFreePage() <= 0) {
						PayUtils.startPay((Activity) this.listener.view.context, (int) (localBookInfo.getCost() * 100),
								localBookInfo.getName(), localBookInfo.getImageUrl(), localBookInfo.getScale(),
								localBookInfo.getSupplier(), new ShelfPayCallback(this.listener.view, localBookInfo));
					} else {
					BookHelper.startDownload(
							this.listener.view.downloadManager,
							localBookInfo);
					}
				}
		}

	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {
	}

}
