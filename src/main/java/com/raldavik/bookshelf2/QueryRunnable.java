/*
 * Sets the search view's query text without submitting it, but only once the search menu item
 * exists.
 */
package com.raldavik.bookshelf2;

class QueryRunnable implements Runnable
{
   final FileLoadTask task;
   final String query;

   QueryRunnable(FileLoadTask task, String query) {
      this.task = task;
      this.query = query;
   }
   @Override
   public void run() {
      if (task.activity.searchItem != null)
         task.activity.searchView.setQuery(query, false);
   }
}
