/*
 * Plain mutable record of a book's title, author, cover and source URLs and local file path, with
 * a getter and setter for each field. The empty constructor leaves every field null, and the
 * three-argument one leaves title and localPath null.
 */
package com.lorvitec.model;

public class BookInfo {
    private String title;
    private String author;
    private String coverUrl;
    private String sourceUrl;
    private String localPath;

    public BookInfo() {
    }

    /**
     * The argument order is author, coverUrl, sourceUrl. All three are Strings, so a call with the
     * arguments swapped still compiles.
     */
    public BookInfo(String author, String coverUrl, String sourceUrl) {
        this.author = author;
        this.coverUrl = coverUrl;
        this.sourceUrl = sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
