package com.privaria.easyplay.bean.rom;

import java.util.List;

/**
 * A game maker: the text shown about it and its games.
 */
public class Supplier {

    private String description;
    private List apps;

    public String getDescription() {
        return description;
    }

    public List getApps() {
        return apps;
    }
}
