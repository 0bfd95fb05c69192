/*
 * Mutable holder pairing a name with an integer index; the name is fixed at construction while
 * only the index can change later.
 */
package com.lorvitec.Book2.model;

public class ReadProgress {
    private String name;
    private int index;

    public ReadProgress(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
