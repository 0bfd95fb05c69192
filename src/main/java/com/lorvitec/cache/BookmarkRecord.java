/*
 * One row of the bookmarks and history provider: its id, title, URL, whether it is flagged, and
 * its favicon, decoded into a Bitmap.
 */
package com.lorvitec.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BookmarkRecord {

    private long id;
    private String title;
    private String url;
    private boolean flagged;
    private Bitmap bitmap;

    public BookmarkRecord(long id, String title, String url, boolean flagged, byte[] data) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.flagged = flagged;
        // The favicon is decoded once, here. With no bytes the bitmap is null. BitmapFactory also
        // returns null when it cannot decode the bytes, so callers must handle a null bitmap
        // either way.
        if (data != null) {
            this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            this.bitmap = null;
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
