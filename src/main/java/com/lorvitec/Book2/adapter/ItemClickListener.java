/*
 * Handles a tap on a recommended row's button: it reads the book at the captured position from the
 * adapter's current list and passes it to handleBookClick as unpaid.
 */
package com.lorvitec.Book2.adapter;

import android.view.View;

import com.lorvitec.Book2.BookInfo;

/**
 * 点击“存入书架”按钮
 */
class ItemClickListener implements View.OnClickListener {

    final BookAdapter adapter;

    private int position;
    
    public ItemClickListener(BookAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }
    
    @Override
    public void onClick(View v) {
        
        BookInfo book = (BookInfo) adapter.books.get(position); 
        adapter.handleBookClick(book, false);
    }             

}
