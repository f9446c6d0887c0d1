package com.raldavik.bookshelf2;

import android.content.DialogInterface;

/**
 * This class just calls finish() on the activity.
 */
class DismissFinishListener implements DialogInterface.OnDismissListener {
   final RestoreBooksActivity activity;

   DismissFinishListener(RestoreBooksActivity activity) {
      this.activity = activity;
   }
   /**
    * However the dialog is closed, the activity finishes with it.
    */
   @Override
   public void onDismiss(DialogInterface dialog) {
      activity.finish();
   }
}
