package com.raldavik.bookshelf2;

import android.view.View;

class ShowFirstDialogClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  ShowFirstDialogClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // Shows dialog 0 of EditBookActivity on every click.
    activity.showDialog(0);
  }
}
