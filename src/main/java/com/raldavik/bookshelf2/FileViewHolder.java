package com.raldavik.bookshelf2;

import android.widget.TextView;

/**
 * Optimization means only call findViewById() once per view, and store it with the view.
 *
 */
class FileViewHolder {
   final FileListAdapter adapter;         // The main adapter class

   /**
    * Set once in createItemView from android.R.id.text1 and reused on every bind.
    */
   TextView label;                        // The list label

   FileViewHolder(FileListAdapter adapter) {
      this.adapter = adapter;
   }
}
