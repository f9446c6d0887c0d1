/*
 * Clears the book's read date when the dialog button is clicked and resets the date button to its
 * unset label.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class ClearReadDateListener implements DialogInterface.OnClickListener {
  final EditBookActivity activity;

  ClearReadDateListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // -1 marks an unset read date, the value that the view and long-click checks test for.
    activity.book.readDate = -1L;
    activity.readDateButton.setText(R.string.text_select);
  }
}
