/*
 * Serializable bean pairing a name with an integer index, created empty and filled through
 * setters, so fields stay null or zero until set.
 */
package com.lorvitec.Book2.model;

import java.io.Serializable;

public class ReadRecord implements Serializable {


    private String name;
    private int index;

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }
}
