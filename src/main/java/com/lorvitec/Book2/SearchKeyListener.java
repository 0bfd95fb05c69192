/*
 * Handles Enter in the search field: when the key is released, non-blank text is opened in a tab
 * and the event is consumed.
 */
package com.lorvitec.Book2;

import android.view.KeyEvent;
import android.view.View;

import com.lorvitec.ui.activities.MainActivity;

class SearchKeyListener implements View.OnKeyListener {
    final SearchBarView owner;

    SearchKeyListener(SearchBarView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP acts, so one press opens the URL once. Key-down events and all other keys
        // return false and are passed on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            String url = owner.searchInput.getText().toString();
            if (url == null || "".equals(url.trim())) {
                return false;
            }
            MainActivity.instance.loadUrlInTab(this.owner.searchInput.getText().toString(), false);
            return true;
        }
        return false;
    }
}
