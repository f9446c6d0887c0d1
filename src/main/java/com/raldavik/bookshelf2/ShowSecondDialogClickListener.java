package com.raldavik.bookshelf2;

import android.view.View;

class ShowSecondDialogClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  ShowSecondDialogClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // Shows dialog 1 of EditBookActivity on every click.
    activity.showDialog(1);
  }
}
