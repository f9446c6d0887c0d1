/*
 * Clears the book's publish date when the dialog button is clicked and resets the date button to
 * its unset label.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class ClearPublishDateListener implements DialogInterface.OnClickListener {
  final EditBookActivity activity;

  ClearPublishDateListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // -1 marks an unset publish date, the value that the view and long-click checks test for.
    activity.book.publishDate = -1L;
    activity.publishDateButton.setText(R.string.text_select);
  }
}
