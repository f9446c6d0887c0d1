/*
 * Base activity that tracks lifecycle flags and sends the back key to finishing the activity.
 * onCreate sets active and clears paused and exiting, onPause clears active and sets paused, and
 * onResume clears only paused, so active stays false after the first pause. A back press sets
 * exiting before finish().
 */
package com.raldavik.bookshelf2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base class for the app's activities.
 */
public class BaseActivity extends Activity {

   protected boolean active;
   protected boolean paused;
   protected boolean exiting;
   protected static long lastActivityTime = 0;

   protected void setTitleRes(int resId) {
      setTitleText(getString(resId));
   }

   protected void setTitleText(String title) {
      ActionBar actionbar = getActionBar();
      // getActionBar() can return null when the theme has no action bar, so the title is only set
      // when one exists.
      if (actionbar != null)
         actionbar.setTitle(title);
   }

   /**
    * Lets helper classes such as the background tasks use this activity as a Context.
    */
   public Context getThisContext() {
      return this;
   }

   /*****************************************************************/
   /*                        Activity events                        */
   /*****************************************************************/

   @Override
   public void onBackPressed() {
      exiting = true;
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      active = true;
      paused = false;
      exiting = false;
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled;
      // The back key is handled here so that onBackPressed runs, marking exiting, instead of the
      // default key handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         onBackPressed();
         handled = true;
      }
      else
         handled = super.onKeyDown(keyCode, event);
      return handled;
   }

   @Override
   protected void onPause() {
      if (active)
         active = false;
      paused = true;
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      paused = false;
   }
}
