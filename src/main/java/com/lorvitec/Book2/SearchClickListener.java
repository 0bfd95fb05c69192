/*
 * Opens the search field's text in a tab when the icon is tapped. Blank or whitespace-only text is
 * ignored.
 */
package com.lorvitec.Book2;

import android.view.View;

import com.lorvitec.ui.activities.MainActivity;

class SearchClickListener implements View.OnClickListener {
    final SearchBarView owner;

    SearchClickListener(SearchBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String url = owner.searchInput.getText().toString();
        if (url != null && !"".equals(url.trim())) {
            MainActivity.instance.loadUrlInTab(url, false);
        }
    }
}
