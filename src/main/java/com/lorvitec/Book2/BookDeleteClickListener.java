/*
 * Handles the confirm button of a delete dialog for one shelf entry. If the entry's path does not
 * contain "localbook", it derives a .txt name from the adapter item's image name, deletes that
 * download record and its entries in the three shared BrowserState download maps, and removes the
 * book from the recommendations. Every entry is then deleted through the layout, taken out of its
 * book list, and the adapter is refreshed.
 */
package com.lorvitec.Book2;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.lorvitec.Book2.tasks.BookHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;

import java.util.HashMap;

class BookDeleteClickListener implements DialogInterface.OnClickListener {
    final BookItemLongClickListener owner;
    /**
     * The same index is used for both owner.layout.books and the list adapter's items.
     */
    private final int position;
    private final AdapterView listView;

    BookDeleteClickListener(BookItemLongClickListener owner, int position, AdapterView listView) {
        this.owner = owner;
        this.position = position;
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // bundled local books have no download records; only downloaded books are cleaned up here
        if (!((String) ((HashMap) owner.layout.books.get(this.position)).get("path")).contains("localbook")) {
            String name = (String) ((HashMap) this.listView.getAdapter().getItem(this.position)).get("ItemImage");
            if (name != null && name.contains(".")) {
                // Replaces only the last extension, e.g. "abc.cover.jpg" becomes "abc.cover.txt".
                // That name keys the download record and the three maps.
                String txtName = name.substring(0, name.lastIndexOf(".")) + ".txt";
                owner.layout.downloadManager.deleteByUrl(txtName);
                if (BrowserState.downloadInfoMap.containsKey(txtName)) {
                    BrowserState.downloadInfoMap.remove(txtName);
                }

                if (BrowserState.downloadPercentMap.containsKey(txtName)) {
                    BrowserState.downloadPercentMap.remove(txtName);
                }

                if (BrowserState.downloadStatusMap.containsKey(txtName)) {
                    BrowserState.downloadStatusMap.remove(txtName);
                }
            }
            BookHelper.removeRecommend(owner.layout.context, name);
        }
        // deleteBook receives the index while books still holds the entry. After the remove below,
        // every later entry moves down one place.
        owner.layout.deleteBook(this.position);
        owner.layout.books.remove(this.position);
        owner.layout.adapter.notifyDataSetChanged();
        MainActivity.instance.getHomePage().stopHomeAnimation();
    }
}
