package com.privaria.easyplay.bean.rom;

import java.util.List;

/**
 * The recommended games of one list, with the text shown above them.
 */
public class Recommend {

    private String description;
    private List apps;

    public String getDescription() {
        return description;
    }

    public List getApps() {
        return apps;
    }
}
