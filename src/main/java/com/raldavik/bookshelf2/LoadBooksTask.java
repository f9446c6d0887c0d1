/*
 * Loads the main book list in the background, after validating the activity's filter. On the UI
 * thread it installs a BooksCursorAdapter as the list adapter, click handler and filter source. It
 * then runs one-time startup steps based on the settings flags.
 */
package com.raldavik.bookshelf2;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.raldavik.bookshelf2.dialog.InputUserNameDialog;

class LoadBooksTask extends AsyncTask<Void, Void, Cursor> {
    
    final ListBooksActivity activity;
    
    LoadBooksTask(ListBooksActivity listBooksActivity) {
        super();
        
        this.activity = listBooksActivity;
    }
    
    @Override
    protected Cursor doInBackground(Void... params) {
        activity.validateFilter();
        return activity.queryCursor(null);
    }

    @Override
    protected void onPostExecute(Cursor result) {
        super.onPostExecute(result);
        
        activity.bookAdapter = new BooksCursorAdapter(activity, activity, R.layout.list_item, result);
        activity.listView.setAdapter(activity.bookAdapter);
        activity.listView.setOnItemClickListener(activity.bookAdapter);
        activity.filter = activity.bookAdapter.getFilter();
        
        // Called by hand because installing the adapter does not update the title, visibility or
        // bookCount on its own.
        activity.bookAdapter.onDataRefresh();
        
        if (activity.settings.isFirstLaunch()) {
            // On a fresh install the upgrade flag is cleared too, so normalizeNullFields runs only
            // on the first launch after an upgrade and not after first setup.
            activity.settings.setFirstLaunchV21(false);

            Intent settingsIntent = new Intent(activity, InputUserNameDialog.class);
            activity.startActivity(settingsIntent);
        }
        else if (activity.settings.isFirstLaunchV21()) {
            activity.settings.setFirstLaunchV21(false);
            activity.repository.normalizeNullFields();
        }
    }
    
}
