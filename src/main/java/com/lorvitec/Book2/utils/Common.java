/*
 * Holds this app's provider authorities and table names as mutable statics. publishProviderConfig
 * copies them into the shared BrowserState fields, so it has to run again after any of these
 * values changes for BrowserState to see the change.
 */
package com.lorvitec.Book2.utils;

import com.lorvitec.utils.BrowserState;

public class Common {
    public static String BOOKMARK_AUTHORITY = "com.lorvitec.Book2.providers.bookmarkscontentprovider";
    public static String BOOKMARKS_TABLE = "bookmarks";

    public static String WEAVE_AUTHORITY = "com.lorvitec.Book2.providers.weavecontentprovider";
    public static String WEAVE_BOOKMARKS_TABLE = "WEAVE_BOOKMARKS";

    public static void publishProviderConfig() {
        BrowserState.bookmarksAuthority = BOOKMARK_AUTHORITY;
        BrowserState.bookmarksPath = BOOKMARKS_TABLE;
        BrowserState.weaveAuthority = WEAVE_AUTHORITY;
        BrowserState.weaveBookmarksKey = WEAVE_BOOKMARKS_TABLE;
    }
}
