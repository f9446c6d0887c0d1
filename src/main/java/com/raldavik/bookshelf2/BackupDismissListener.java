/*
 * Ends the backup activity whenever its dialog is dismissed, so closing the dialog also closes
 * that screen.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class BackupDismissListener implements DialogInterface.OnDismissListener {
  final BackupBooksActivity activity;

  BackupDismissListener(BackupBooksActivity act) {
    activity = act;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.finish();
  }
}
