/*
 * Forwards a click on the e-book view to EditBookActivity's e-book picker.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class EbookClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  EbookClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View view) {
    // A click opens the e-book picker. Nothing is saved here.
    activity.openEbookPicker();
  }
}
