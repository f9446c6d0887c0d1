package com.raldavik.bookshelf2;

import android.view.View;

class ReadDateClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  ReadDateClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // Shows dialog 1 of EditBookActivity on every click.
    activity.showDialog(1);
  }
}
