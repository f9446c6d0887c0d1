package com.raldavik.bookshelf2;

import android.widget.TextView;

/**
 * Optimization means only call findViewById() once per view, and store it with the view.
 *
 */
class DirectoryViewHolder {
   final DirectoryListAdapter adapter;  // The main adapter class

   /**
    * Set once in createItemView from android.R.id.text1 and reused on every bind.
    */
   TextView label;                     // The list label

   DirectoryViewHolder(DirectoryListAdapter adapter) {
      this.adapter = adapter;
   }
}
