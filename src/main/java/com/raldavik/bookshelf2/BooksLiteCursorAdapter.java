/*
 * Book list adapter for ListBooksActivityLite. Data and cursor changes leave the activity's title
 * and visibility untouched. Clicks open the book in the lite viewer.
 */
package com.raldavik.bookshelf2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.raldavik.bookshelf2.model.Book;

public class BooksLiteCursorAdapter extends BookListAdapter implements AdapterView.OnItemClickListener {
    
    final ListBooksActivityLite liteActivity;

    BooksLiteCursorAdapter(ListBooksActivityLite listBooksActivityLite, Context context, int layout, Cursor c) {
        super(listBooksActivityLite, context, layout, c);
        
        this.liteActivity = listBooksActivityLite;
    }

    @Override
    protected void onDataRefresh() {
        // do nothing
    }

    @Override
    protected void onCursorUpdated(Cursor cursor) {
        // do nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header offset is subtracted, so list positions map straight to cursor rows.
        Book book = getBook(position);
        liteActivity.openViewer(book);
    }

}
