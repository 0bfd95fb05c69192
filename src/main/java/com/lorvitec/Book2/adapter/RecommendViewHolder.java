/*
 * Holds one recommended row's six views, filled once by BookAdapter.createHolder and reused
 * through the row view's tag.
 */
package com.lorvitec.Book2.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendViewHolder {

    public ImageView cover;

    public TextView title;

    public TextView author;

    public Button downloadButton;
    
    public TextView intro;
    
    public TextView status;

}
