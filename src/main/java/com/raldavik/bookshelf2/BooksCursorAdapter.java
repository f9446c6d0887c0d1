/*
 * Adapts the main book list to ListBooksActivity. Whenever the data or cursor changes, it pushes
 * the row count into the activity's list visibility, title and bookCount field. Item clicks open
 * the chosen book in the viewer.
 */
package com.raldavik.bookshelf2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.raldavik.bookshelf2.model.Book;

public class BooksCursorAdapter extends BookListAdapter implements AdapterView.OnItemClickListener {
    
    final ListBooksActivity activity;

    BooksCursorAdapter(ListBooksActivity listBooksActivity, Context context, int layout, Cursor c) {
        super(listBooksActivity, context, layout, c);
        
        this.activity = listBooksActivity;
    }

    @Override
    protected void onDataRefresh() {
        int count = getCount();
        activity.setListVisible(count > 0);
        activity.setTitleText(activity.buildTitle(count));
        activity.bookCount = count;
    }

    @Override
    protected void onCursorUpdated(Cursor cursor) {
        int count = cursor.getCount();
        activity.setListVisible(count > 0);
        // While searchMode is nonzero the title is left alone, but visibility and bookCount still
        // follow the new count.
        if (activity.searchMode == 0) {
            activity.setTitleText(activity.buildTitle(count));
        }
        activity.bookCount = count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts list header views too
        Book book = getBook(position - activity.listView.getHeaderViewsCount());
        activity.openViewer(book, view);
    }

}
