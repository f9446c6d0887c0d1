/*
 * Marks the selected books as not cached and deletes the cached books in the background. It then
 * removes the progress dialog and shows dialog 11.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;

/**
 * Restores the selected books.
 *
 */
class RestoreTask extends AsyncTask<Object, Integer, Boolean> {
   final RestoreBooksActivity activity;

   RestoreTask(RestoreBooksActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Boolean doInBackground(Object... params) {
      activity.repository.markNotCached(activity.selectedIds);
      activity.repository.deleteCachedBooks();
      return null;
   }

   @Override
   protected void onPostExecute(Boolean param) {
      activity.hideProgress();
      activity.showDialog(11);
   }
}
