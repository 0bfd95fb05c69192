/*
 * Text helpers for browser addresses. They build a search URL from a stored template, classify
 * input as a URL, add a missing http scheme, and test a URL against the saved favorites.
 */
package com.lorvitec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvitec.items.ItemManager;

import java.util.Iterator;

public class UrlUtils
{
    /**
     * Builds a search URL by inserting the given text into the configured search URL template.
     * 
     * @param text text to insert into the template
     * @return the search URL
     */
    public static String buildSearchUrl(Context context, String text)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The template comes from default preferences, falling back to BrowserConfig's value, and
        // must contain a format specifier such as %s. A template without one returns unchanged,
        // and a template with extra specifiers makes String.format throw.
        String template = preferences.getString("GeneralSearchUrl", BrowserConfig.baiduSearchUrl);
        return String.format(template, text);
    }

    public static boolean isSpecialUrl(String url)
    {
        // Any dot counts: "example.com" gives true and "hello" gives false.
        return url.equals("about:blank") || url.equals("about:start") || url.contains(".");
    }

    public static String addHttpPrefix(String url)
    {
        if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file://") && !url.startsWith("about:blank") && !url.startsWith("about:start"))
            return "http://" + url;
        else
            return url;
    }
    
    public static boolean containsFavorite(Context context, String url)
    {
        boolean found = false;
        // A null url returns false without querying ItemManager.
        if (url != null)
        {
            Iterator iter = ItemManager.getInstance().getFavorites(context).iterator();
            // Matching is by substring and stops at the first favorite found inside the url. Each
            // element must be a CharSequence, or the cast throws.
            while (iter.hasNext() && !found)
            {
                CharSequence word = (CharSequence) iter.next();
                if (url.contains(word))
                    found = true;
            }
        }
        return found;
    }
}
