package com.raldavik.bookshelf2;

import android.view.View;

/**
 * Forwards a click on any view it is attached to to ViewBookActivity.editBook.
 */
class ViewBookClickListener implements View.OnClickListener {
   final ViewBookActivity activity;
   ViewBookClickListener(ViewBookActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.editBook();
   }
}
