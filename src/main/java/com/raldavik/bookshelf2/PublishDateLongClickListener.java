package com.raldavik.bookshelf2;

import android.view.View;

class PublishDateLongClickListener implements View.OnLongClickListener {
  final EditBookActivity activity;

  PublishDateLongClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public boolean onLongClick(View v) {
    boolean consumed = false;
    // Offers to clear the date only when a publish date is set. Otherwise the long click is not
    // consumed.
    if (activity.book.publishDate != -1L) {
      activity.showDialog(EditBookActivity.DIALOG_CLEAR_PUBLISH_DATE);
      consumed = true;
    }
    return consumed;
  }
}
