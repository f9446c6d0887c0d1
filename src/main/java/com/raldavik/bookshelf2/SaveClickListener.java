package com.raldavik.bookshelf2;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  SaveClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View view) {
    // A click opens the borrower picker. Nothing is saved here.
    activity.openBorrowerPicker();
  }
}
