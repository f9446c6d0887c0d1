/*
 * Forwards a click on the save view to the editing activity's save routine.
 */
package com.raldavik.bookshelf2;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
  final EditBookActivity activity;

  SaveClickListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    activity.saveBook();
  }
}
