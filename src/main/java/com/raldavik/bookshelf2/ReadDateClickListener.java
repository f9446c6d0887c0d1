/*
 * Click handler that opens EditBookActivity's read date picker dialog.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class ReadDateClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  ReadDateClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // Shows the read date picker on every click.
    activity.showDialog(EditBookActivity.DIALOG_READ_DATE);
  }
}
