package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class CancelIsbnDialogListener implements DialogInterface.OnCancelListener {
  final EditBookActivity activity;

  CancelIsbnDialogListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Removing dialog 4 discards the cached instance, so the next showDialog(4) builds a fresh
    // one.
    activity.removeDialog(4);
  }
}
