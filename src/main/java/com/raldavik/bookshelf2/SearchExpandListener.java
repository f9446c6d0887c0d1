/*
 * Turns the activity's filtering flag on when the search action view expands and off when it
 * collapses. Collapsing also calls filterFiles(null) to clear the filter. Returning true lets the
 * item expand or collapse.
 */
package com.raldavik.bookshelf2;

import android.view.MenuItem;

class SearchExpandListener implements MenuItem.OnActionExpandListener {
   final ListFilesActivity activity;         // The main activity class

   SearchExpandListener(ListFilesActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemActionCollapse(MenuItem menuItem) {
      activity.filtering = false;
      activity.filterFiles(null);
      return true;
   }

   @Override
   public boolean onMenuItemActionExpand(MenuItem menuItem) {
      activity.filtering = true;
      return true;
   }
}
