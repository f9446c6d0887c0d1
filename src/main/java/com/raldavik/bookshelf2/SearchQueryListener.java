/*
 * Filters the file list on every change of the search text. Submit is consumed and does nothing,
 * since the list already matches the typed text.
 */
package com.raldavik.bookshelf2;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
   final ListFilesActivity activity;         // The main activity class

   SearchQueryListener(ListFilesActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onQueryTextSubmit(String query) {
      return true;
   }

   @Override
   public boolean onQueryTextChange(String newText) {
      activity.filterFiles(newText);
      return true;
   }
}
