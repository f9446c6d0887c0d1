/*
 * Click handler that opens EditBookActivity's publish date picker dialog.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class PublishDateClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  PublishDateClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    // Shows the publish date picker on every click.
    activity.showDialog(EditBookActivity.DIALOG_PUBLISH_DATE);
  }
}
