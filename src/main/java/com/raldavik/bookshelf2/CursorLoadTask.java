/*
 * Runs the book query off the UI thread. On the UI thread it then wraps the cursor in a
 * SelectAdapter and attaches that adapter to the list for both display and item clicks. Finally it
 * takes the adapter's filter and refreshes the item count and list visibility.
 */
package com.raldavik.bookshelf2;

import android.database.Cursor;
import android.os.AsyncTask;

class CursorLoadTask extends AsyncTask<Void, Void, Cursor> {
   final BaseSelectActivity activity;

   CursorLoadTask(BaseSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Cursor doInBackground(Void... params) {
      return activity.queryCursor(null);
   }

   @Override
   protected void onPostExecute(Cursor cursor) {
      super.onPostExecute(cursor);
      activity.adapter = new SelectAdapter(activity, activity, R.layout.select_item, cursor);
      activity.listView.setAdapter(activity.adapter);
      activity.listView.setOnItemClickListener(activity.adapter);
      activity.filter = activity.adapter.getFilter();
      activity.adapter.onDataRefresh();
   }
}
