/*
 * On a long click of the ISBN field, stores an input of 9, 10 or 13 characters in the book and
 * asks to confirm an automatic download.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class IsbnLongClickListener implements View.OnLongClickListener {
  final EditBookActivity activity;

  IsbnLongClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public boolean onLongClick(View v) {
    boolean consumed = false;
    String isbn = activity.isbnInput.getText().toString();
    final int inputLength = isbn.length();
    if (inputLength == 9 || inputLength == 10 || inputLength == 13) {
      activity.book.isbn = isbn;
      activity.showDialog(EditBookActivity.DIALOG_AUTO_DOWNLOAD_CONFIRM);
      consumed = true;
    }
    // Any other length leaves the click unconsumed, so default long-click handling still runs.
    return consumed;
  }
}
