package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class IsbnConfirmClickListener implements DialogInterface.OnClickListener {
  final EditBookActivity activity;

  IsbnConfirmClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Removed first so it is rebuilt next time. A duplicate ISBN for this user asks first
    // instead of downloading.
    activity.removeDialog(EditBookActivity.DIALOG_AUTO_DOWNLOAD_CONFIRM);
    if (activity.dao.hasBook(
        activity.settings.getUserName().toString(), activity.book.isbn)) {
      activity.showDialog(EditBookActivity.DIALOG_DUPLICATE_BOOK_ASK);
    } else {
      EditBookActivity.requestAutoDownload(activity, activity.book.isbn);
    }
  }
}
