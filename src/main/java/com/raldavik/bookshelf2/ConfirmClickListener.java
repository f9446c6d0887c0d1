/*
 * Click handler for the confirm button that passes every click to the activity's
 * confirmSelection().
 */
package com.raldavik.bookshelf2;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
   final BaseSelectActivity activity;

   ConfirmClickListener(BaseSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.confirmSelection();
   }}
