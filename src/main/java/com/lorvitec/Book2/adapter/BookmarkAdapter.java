/*
 * Rows of the bookmarks list: each row shows a bookmark's title and a delete button. The adapter
 * works on the caller's list itself, so a delete removes that entry from the shared list. It then
 * hands the shortened list to BookmarkDialog.populateList, which fills the ListView again.
 */
package com.lorvitec.Book2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitec.Book2.dialog.BookmarkDialog;
import com.lorvitec.Book2.model.Bookmark;
import com.lorvitec.Book2.tasks.ResourceHelper;

import java.util.ArrayList;

/**
 * The rows of the bookmarks dialog: a bookmark's text and a delete button. A delete removes the
 * bookmark from the reader's list and fills the dialog's list again (which closes it once empty).
 */
public class BookmarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, not a copy. Its items are Bookmark objects, as the cast in getView
     * expects.
     */
    private ArrayList bookmarks;
    private ListView listView;

    public BookmarkAdapter(Context context, ArrayList bookmarks, ListView listView) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift down by one for every row after a deleted one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a row only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout",
                    "bookbrowser_mymark_item", context.getPackageName()), null);
        }
        TextView title = (TextView) convertView.findViewById(ResourceHelper.getResourceId("id",
                "bookbrowser_mark_title", context.getPackageName()));
        title.setText(((Bookmark) bookmarks.get(position)).getTitle());
        Button delete = (Button) convertView.findViewById(ResourceHelper.getResourceId("id",
                "bookbrowser_mark_delete", context.getPackageName()));
        // A new listener is set on every bind, so a recycled row's button deletes the row now at
        // this position, not the one it showed before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by index at bind time. For example, deleting row 1 of 3 leaves 2 items,
                // and the rebuild that follows binds them again as rows 0 and 1.
                bookmarks.remove(position);
                BookmarkDialog.populateList(listView, context, bookmarks);
            }
        });
        return convertView;
    }
}
