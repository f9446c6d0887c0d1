/*
 * Stops the running auto-download task when its dialog is cancelled.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class CancelLookupListener implements DialogInterface.OnCancelListener {
  final EditBookActivity activity;

  CancelLookupListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // The task field can be null, and cancel(true) also interrupts the background thread if it is
    // running.
    if (activity.autoDownloadTask != null) {
      activity.autoDownloadTask.cancel(true);
    }
  }
}
