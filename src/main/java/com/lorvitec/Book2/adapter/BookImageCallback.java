package com.lorvitec.Book2.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvitec.Book2.image.ImageLoadCallback;

/**
 * 获取封面后的回调，加载封面
 */
class BookImageCallback implements ImageLoadCallback {

    /**
     * Sets the cover on the adapter's current holder. imgView and path are not used, so the image
     * goes to the row bound last.
     */
    final BookAdapter adapter;

    BookImageCallback(BookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(ImageView imgView, Drawable image, String path) {
        // 填充封面
        adapter.holder.cover.setImageDrawable(image);
    }

}
