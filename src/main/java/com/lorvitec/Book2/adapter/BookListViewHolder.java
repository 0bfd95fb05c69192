package com.lorvitec.Book2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one shelf item, created in createHolder and stored as the view's tag.
 */
class BookListViewHolder {

    public ImageView cover;
    /**
     * Only its visibility is toggled, and its text is cleared for local books.
     */
    public TextView title;
    public TextView progress;
}
