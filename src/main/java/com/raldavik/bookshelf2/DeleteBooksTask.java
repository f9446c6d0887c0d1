/*
 * Deletes the activity's selected books on a background thread, then hides the progress display
 * and closes the activity on the UI thread.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;

class DeleteBooksTask extends AsyncTask {
  final DeleteBooksActivity activity;

  DeleteBooksTask(DeleteBooksActivity act) {
    activity = act;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    activity.repository.deleteBooks(activity.selectedIds);
    return null;
  }

  @Override
  protected void onPostExecute(Object result) {
    activity.hideProgress();
    activity.finish();
  }
}
