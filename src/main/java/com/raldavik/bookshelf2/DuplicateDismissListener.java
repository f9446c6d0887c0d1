/*
 * Drops EditBookActivity's cached DIALOG_DUPLICATE_BOOK dialog whenever it closes;
 * DuplicateAskDismissListener does the same for the other duplicate dialog.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class DuplicateDismissListener implements DialogInterface.OnDismissListener {
  final EditBookActivity activity;

  DuplicateDismissListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Removing it on dismiss makes the next showDialog build a fresh dialog.
    activity.removeDialog(EditBookActivity.DIALOG_DUPLICATE_BOOK);
  }
}
