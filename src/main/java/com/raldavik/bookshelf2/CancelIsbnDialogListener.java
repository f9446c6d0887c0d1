package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class CancelIsbnDialogListener implements DialogInterface.OnCancelListener {
  final EditBookActivity activity;

  CancelIsbnDialogListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Removing the dialog discards the cached instance, so the next showDialog builds a fresh one.
    activity.removeDialog(EditBookActivity.DIALOG_AUTO_DOWNLOAD_CONFIRM);
  }
}
