package com.lorvitec.model;

import java.io.Serializable;

/**
 * A game entry of the home game grid, handed to the game list as the "game" extra: id is the
 * game category id (39 to 42) the list loads, icon the icon's file name under the game icon
 * address, listKey the key of the category's game list on the game server.
 */
public class CachedApp implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String icon;
    private String packageName;
    private String listKey;

    public CachedApp(int id, String name, String icon, String packageName, String listKey) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.listKey = listKey;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getListKey() {
        return listKey;
    }
}
