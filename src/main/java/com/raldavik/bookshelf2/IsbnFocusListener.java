/*
 * Shows a duplicate-book warning when the ISBN field loses focus, a dialog is pending and the
 * entered ISBN already exists for the current user.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class IsbnFocusListener implements View.OnFocusChangeListener {
  final EditBookActivity activity;

  IsbnFocusListener(EditBookActivity act) {
    activity = act;
  }

  // Warn about a duplicate ISBN when the input loses focus
  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    String isbn = activity.isbnInput.getText().toString();
    int length = isbn.length();
    // The conditions short-circuit in order, so the database lookup runs only after the focus,
    // pending and length checks pass; a length of 10 or 13 qualifies.
    if (!hasFocus && activity.dialogPending && (length == 10 || length == 13)
        && activity.dao.hasBook(activity.settings
            .getUserName().toString(), isbn)) {
      activity.showDialog(EditBookActivity.DIALOG_DUPLICATE_BOOK);
    }
  }
}
