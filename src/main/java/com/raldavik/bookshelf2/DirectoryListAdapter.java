/*
 * List adapter for a directory browser whose rows show paths relative to the activity's root path.
 * Clicking the first row moves currentPath up one level unless it is already at the root. Clicking
 * any other row moves into directories entry position-1. Both cases then ask the activity to
 * reload its directories.
 */
package com.raldavik.bookshelf2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Items can be clicked to navigate into or out of the directory.
 */
public class DirectoryListAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
   final ListDirectoriesActivity activity;

   private int layoutResId;

   public DirectoryListAdapter(ListDirectoriesActivity activity, Context context, int layoutResId, List objects) {
      super(context, layoutResId, objects);
      this.activity = activity;
      this.layoutResId = layoutResId;
   }

   private View createItemView(ViewGroup parent) {
      // The row is inflated without attaching it to the parent, because the list view attaches it
      // itself.
      View v = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, parent, false);
      DirectoryViewHolder holder = new DirectoryViewHolder(this);
      holder.label = (TextView)v.findViewById(android.R.id.text1);
      v.setTag(holder);
      return v;
   }

   private void bindItemView(View v, int position) {
      DirectoryViewHolder holder = (DirectoryViewHolder)v.getTag();
      String itemText = (String)activity.directories.get(position);
      // Strips the root prefix and then a leading separator: with root "/sdcard", the item
      // "/sdcard/books" becomes "/books" and then "books".
      if (itemText.startsWith(activity.rootPath))
         itemText = itemText.substring(activity.rootPath.length());
      if (itemText.startsWith(File.separator))
         itemText = itemText.substring(1);
      holder.label.setText(itemText);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null) {
         v = createItemView(parent);
      }
      bindItemView(v, position);
      return v;
   }

   @Override
   public void onItemClick(AdapterView parent, View v, int position, long id) {
      if (position == 0) {
         if (!activity.currentPath.equals(activity.rootPath)) {
            // Drops the last path segment, so "/sdcard/books" becomes "/sdcard". The root check
            // above keeps this from going above the root.
            activity.currentPath = activity.currentPath.substring(0, activity.currentPath.lastIndexOf(File.separator));
            activity.loadDirectories();
         }
      }
      else {
         activity.currentPath = (String)activity.directories.get(position - 1);
         activity.loadDirectories();
      }
   }
}
