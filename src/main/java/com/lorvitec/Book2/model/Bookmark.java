package com.lorvitec.Book2.model;

/**
 * A bookmark in a book: the character position of the marked page and the text shown for it in
 * the bookmarks dialog.
 */
public class Bookmark {
    private int position;
    private String title;

    public Bookmark(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
