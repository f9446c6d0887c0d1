package com.raldavik.bookshelf2;

import android.view.View;

class ReadDateLongClickListener implements View.OnLongClickListener {
  final EditBookActivity activity;

  ReadDateLongClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public boolean onLongClick(View v) {
    boolean consumed = false;
    // Offers to clear the date only when a read date is set. Otherwise the long click is not
    // consumed.
    if (activity.book.readDate != -1L) {
      activity.showDialog(EditBookActivity.DIALOG_CLEAR_READ_DATE);
      consumed = true;
    }
    return consumed;
  }
}
