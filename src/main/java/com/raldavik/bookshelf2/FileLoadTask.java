/*
 * Fills the activity's allFiles in the background from a file source chosen by mode, then builds
 * the list adapter on the UI thread. filteredFiles starts as a copy of allFiles, so search
 * filtering can narrow it without losing the full list. When storage is not mounted, allFiles is
 * not assigned here, and if it is null the no-SD message is shown.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldavik.bookshelf2.util.FileUtils;

import java.util.ArrayList;

/**
 * Asynchronously loads the list of files for the activity's current mode.
 *
 */
class FileLoadTask extends AsyncTask<Void, Void, Void> {
   final ListFilesActivity activity;         // The single activity that called this task

   FileLoadTask(ListFilesActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... params) {
      if (FileUtils.isExternalStorageMounted()) {
         // Mode 0 lists user files, 1 lists Bsb files, 2 lists checked user files, and any other
         // value lists Pdb files.
         if (activity.mode == 0)
            activity.allFiles = FileUtils.listUserFiles(activity);
         else if (activity.mode == 1)
            activity.allFiles = FileUtils.listBsbFiles(activity);
         else if (activity.mode == 2) {
            // On first launch, show the progress dialog while the template is created.
            if (activity.settings.isFirstLaunchV83()) {
               // The flag is cleared before the template is built, so creation runs only once.
               // publishProgress shows dialog 0 on the UI thread while createTemplate runs here.
               activity.settings.setFirstLaunchV83(false);
               publishProgress();
               activity.createTemplate();
            }
            activity.allFiles = FileUtils.listUserFilesChecked(activity);
         }
         else
            activity.allFiles = FileUtils.listPdbFiles(activity);
         activity.filteredFiles = new ArrayList<String>(activity.allFiles);
      }
      return null;
   }

   @Override
   protected void onProgressUpdate(Void... values) {
      super.onProgressUpdate(values);
      activity.showDialog(0);
   }

   @Override
   protected void onPostExecute(Void param) {
      super.onPostExecute(param);
      if (activity.allFiles != null) {
         if (activity.allFiles.size() > 0) {
            activity.fileAdapter = new FileListAdapter(activity, activity, R.layout.simple_item, activity.allFiles);
            activity.listView.setAdapter(activity.fileAdapter);
            activity.listView.setOnItemClickListener(activity.fileAdapter);
            activity.showContent(true);
         }
         else
            activity.showContent(false);
         // A keyword extra is applied to the search view 100 ms later through QueryRunnable.
         String intentFilter = activity.getIntent().getStringExtra("keyword");
         if (!TextUtils.isEmpty(intentFilter)) {
            // Apply the keyword to the search view after a short delay.
            activity.handler.postDelayed(new QueryRunnable(this, intentFilter), 100);
         }
      }
      else {
         activity.emptyView.setText(R.string.text_no_sd);
         activity.showContent(false);
      }
   }
}
