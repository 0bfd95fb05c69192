package com.lorvitec.Book2.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * 获取封面后的回调，加载封面
 */
class BookImageCallback extends BitmapAjaxCallback {

    final BookAdapter adapter;

    BookImageCallback(BookAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sets the cover on the image view it was loaded for.
     */
    @Override
    protected void callback(String path, ImageView imgView, Bitmap image, AjaxStatus status) {
        // 填充封面
        imgView.setImageBitmap(image);
    }

}
