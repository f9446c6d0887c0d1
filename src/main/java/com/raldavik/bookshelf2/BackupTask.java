/*
 * Serializes each selected book to one JSON line on a background thread, then writes all lines to
 * the activity's backup file. After each book it publishes a running count, which the progress
 * dialog shows as a counter until the last book. When the task finishes, the progress dialog is
 * removed and the write result picks dialog 11 or 12.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;

import com.raldavik.bookshelf2.util.FileUtils;

import java.util.ArrayList;

class BackupTask extends AsyncTask<Object, Integer, Boolean> {
   final BackupBooksActivity activity;

   BackupTask(BackupBooksActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Boolean doInBackground(Object... params) {
      ArrayList<String> bookData = new ArrayList<String>();
      int count = 1;
      // The count is published after each book, so the last update equals the number of ids.
      for (long bookId: (ArrayList<Long>)activity.selectedIds) {
         bookData.add(activity.repository.getBook(bookId).toJson().toString());
         publishProgress(count++);
      }
      return FileUtils.writeLines(activity.getThisContext(), activity.backupFileName, bookData);
   }

   @Override
   protected void onProgressUpdate(Integer... progress) {
      if (activity.progressDialog != null) {
         // With 3 books selected, counts 1 and 2 show the processing text with the number, and 3
         // shows the writing-file text.
         if (progress[0] < activity.selectedCount) {
            StringBuilder sb = new StringBuilder(activity.getString(R.string.text_processing));
            sb.append(" (").append(progress[0]).append(")");
            activity.progressDialog.setMessage(sb.toString());
         }
         else
            activity.progressDialog.setMessage(activity.getString(R.string.text_writing_file));
      }
   }

   @Override
   protected void onPostExecute(Boolean param) {
      activity.hideProgress();
      if (param)
         activity.showDialog(11);
      else
         activity.showDialog(12);
   }
}
