/*
 * Dismisses the dialog and then requests an automatic download for the ISBN passed in at
 * construction, not for the book's current ISBN.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class DismissAndApplyIsbnListener implements DialogInterface.OnClickListener {
  final EditBookActivity activity;
  final String isbn;

  DismissAndApplyIsbnListener(EditBookActivity act, String isbn) {
    activity = act;
    this.isbn = isbn;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog is dismissed before the download request starts.
    dialog.dismiss();
    EditBookActivity.requestAutoDownload(activity, isbn);
  }
}
