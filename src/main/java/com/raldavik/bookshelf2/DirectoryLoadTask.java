package com.raldavik.bookshelf2;

import android.os.AsyncTask;

import com.raldavik.bookshelf2.util.FileUtils;

import java.util.ArrayList;

/**
 * Asynchronously loads all the directories in the "current" directory.
 *
 */
class DirectoryLoadTask extends AsyncTask<Void, Void, Void> {

   final ListDirectoriesActivity activity;   // The single activity that called this task
   ArrayList directories;   // Read in the background, handed to the activity on the UI thread

   DirectoryLoadTask(ListDirectoriesActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      // When storage is not mounted, directories stays null and the no-SD text is shown.
      if (FileUtils.isExternalStorageMounted())
         directories = FileUtils.listDirectories(activity.currentPath);
      return null;
   }

   @Override
   protected void onPostExecute(Void param) {
      super.onPostExecute(param);
      activity.directories = directories;
      // A null list means no storage and shows the no-SD text. An empty list only shows the empty
      // view.
      if (activity.directories != null) {
         if (activity.directories.size() > 0) {
            // A new adapter is built on every load, so the list and click handling follow the
            // freshly read directories.
            activity.directoryAdapter = new DirectoryListAdapter(activity, activity, R.layout.simple_item, activity.directories);
            activity.listView.setAdapter(activity.directoryAdapter);
            activity.listView.setOnItemClickListener(activity.directoryAdapter);
            activity.showContent(true);
         }
         else
            activity.showContent(false);
      }
      else {
         activity.emptyView.setText(R.string.text_no_sd);
         activity.showContent(false);
      }
   }
}
