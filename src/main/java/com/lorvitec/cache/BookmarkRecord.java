package com.lorvitec.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BookmarkRecord {

    private long getId;
    private String getTitle;
    private String getUrl;
    private boolean flagged;
    private Bitmap bitmap;

    public BookmarkRecord(long getId, String getTitle, String getUrl, boolean flagged, byte[] data) {
        this.getId = getId;
        this.getTitle = getTitle;
        this.getUrl = getUrl;
        this.flagged = flagged;
        if (data != null) {
            this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            this.bitmap = null;
        }
    }

    public long getId() {
        return getId;
    }

    public String getTitle() {
        return getTitle;
    }

    public String getUrl() {
        return getUrl;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
