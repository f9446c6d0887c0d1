/*
 * Watches the ISBN field of EditBookActivity and sets its dialogPending flag after each change;
 * the two earlier callbacks are left empty because only the finished text matters.
 */
package com.raldavik.bookshelf2;

import android.text.Editable;
import android.text.TextWatcher;

class IsbnTextWatcher implements TextWatcher {
  final EditBookActivity activity;

  IsbnTextWatcher(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // A changed ISBN may be warned about again once the duplicate dialog has cleared the flag.
    activity.dialogPending = true;
  }
}
