/*
 * Inflates the search bar and wires it up: the Enter key goes to SearchKeyListener and an icon tap
 * to SearchClickListener. Both open the field's text in a tab.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.lorvitec.utils.ResourceUtils;

public class SearchBarView {
    AutoCompleteTextView searchInput;
    private Context context;
    private ImageView searchIcon;

    public SearchBarView(Context context) {
        this.context = context;
    }

    /**
     * Must run before either listener fires, because it sets searchInput, which both listeners
     * read.
     */
    public View createView() {
        View view = View.inflate(context, ResourceUtils.getResourceId("layout", "bookbrowser_booksearch", context.getPackageName()), null);
        this.searchInput = (AutoCompleteTextView) view.findViewById(ResourceUtils.getResourceId("id", "browser_UrlText", this.context.getPackageName()));
        this.searchIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId("id", "search_icon", this.context.getPackageName()));
        this.searchInput.setOnKeyListener(new SearchKeyListener(this));
        this.searchIcon.setOnClickListener(new SearchClickListener(this));
        return view;
    }
}
