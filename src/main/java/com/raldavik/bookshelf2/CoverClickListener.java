/*
 * Forwards a click on the cover view to EditBookActivity, which holds all picker logic.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class CoverClickListener implements View.OnClickListener {
  /**
   * Set once by the constructor.
   */
  final EditBookActivity activity;

  CoverClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // A click opens the cover picker.
    activity.openCoverPicker();
  }
}
