/*
 * Lets ViewBookActivity reuse one edit action for every view it hands this listener to.
 */
package com.raldavik.bookshelf2;

import android.view.View;

/**
 * Forwards a click on any view it is attached to to ViewBookActivity.editBook.
 */
class EditBookClickListener implements View.OnClickListener {
   final ViewBookActivity activity;
   EditBookClickListener(ViewBookActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // The view passed in is ignored; every source leads to the same edit.
      activity.editBook();
   }
}
