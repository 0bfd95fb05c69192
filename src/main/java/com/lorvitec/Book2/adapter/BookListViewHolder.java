package com.lorvitec.Book2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one shelf item, created in createHolder and stored as the view's tag.
 */
class BookListViewHolder {

    public ImageView cover;
    /**
     * The recommendation tag: shows "推荐" on a recommendation, is hidden on every other item.
     */
    public TextView tag;
    public TextView progress;
}
