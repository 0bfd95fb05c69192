/*
 * Asks before removing a shelf item on long press: the dialog names the item's title and passes
 * its position to BookDeleteClickListener on confirm.
 */
package com.lorvitec.Book2;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;

class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
	BookItemLongClickListener(BookListLayout bookListLayout) {
		this.layout = bookListLayout;
	}

	final BookListLayout layout;

	@Override
	public boolean onItemLongClick(AdapterView paramAdapterView, View paramView,
			int position, long id) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.layout.context);
		TextView localTextView = new TextView(this.layout.context);
		// The title comes from the "ItemTitle" key of the books entry at position; position is
		// used as the index as is, with no header offset.
		localTextView.setText("\t您确定删除“ "
				+ ((HashMap) this.layout.books.get(position)).get("ItemTitle")
				+ " ”吗 ?");
		localTextView.setTextSize(16.0F);
		localTextView.setTextColor(Color.WHITE);
		localBuilder.setTitle("提示");
		localBuilder.setView(localTextView);
		localBuilder.setPositiveButton("确定", new BookDeleteClickListener(this,
				position, paramAdapterView));
		// A null listener makes cancel just close the dialog.
		localBuilder.setNegativeButton("取消", null);
		localBuilder.create().show();
		// The long press only asks: consumed, so lifting the finger taps nothing.
		return true;
	}
}
