/*
 * Loads the lite book list by querying a cursor off the UI thread. It then builds a
 * BooksLiteCursorAdapter on the UI thread, attaches it as the list's adapter and click listener,
 * keeps its filter, and titles the screen with the row count.
 */
package com.raldavik.bookshelf2;

import android.database.Cursor;
import android.os.AsyncTask;

class LoadBooksLiteTask extends AsyncTask<Void, Void, Cursor> {
    
    final ListBooksActivityLite activity;

    LoadBooksLiteTask(ListBooksActivityLite listBooksActivityLite) {
        super();
        
        this.activity = listBooksActivityLite;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        return activity.queryCursor(null);
    }

    @Override
    protected void onPostExecute(Cursor result) {
        super.onPostExecute(result);
        
        activity.bookAdapter = new BooksLiteCursorAdapter(activity, activity, R.layout.list_item, result);                 
        // The list is made visible even when the cursor has no rows.
        activity.setListVisible(true);
        activity.listView.setAdapter(activity.bookAdapter);
        activity.listView.setOnItemClickListener(activity.bookAdapter);
        activity.filter = activity.bookAdapter.getFilter();
        
        activity.setTitleText(activity.buildTitle(activity.bookAdapter.getCount()));
    }
    
}
