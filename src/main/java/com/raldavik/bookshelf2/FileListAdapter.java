/*
 * List adapter for choosing a file: each row shows a name from the activity's filteredFiles, and a
 * click returns that file to the caller. While search is active with a non-empty query, the label
 * comes from BookParser.highlightMatches, using the white text color and highlight background read
 * once in the constructor. A click puts the file name and its path from FileUtils into the result
 * intent, sets RESULT_OK and finishes the activity.
 */
package com.raldavik.bookshelf2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldavik.bookshelf2.util.BookParser;
import com.raldavik.bookshelf2.util.FileUtils;

import java.util.List;

/**
 * Items can be clicked to return the chosen file to the calling activity.
 */
public class FileListAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
   final ListFilesActivity activity;      // The single activity that called this adapter

   private int layoutResId;               // The ID for the layout that forms each list item
   private int normalTextColor;           // The color for the label text
   private int highlightBackground;       // The background color of the search highlighter

   public FileListAdapter(ListFilesActivity activity, Context context, int layoutResId, List objects) {
      super(context, layoutResId, objects);
      this.activity = activity;
      this.layoutResId = layoutResId;
      normalTextColor = activity.getResources().getColor(android.R.color.white);
      highlightBackground = activity.getResources().getColor(R.color.smart_search_background);
   }


   private View createItemView(ViewGroup parent) {
      View v = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, parent, false);
      FileViewHolder holder = new FileViewHolder(this);
      holder.label = (TextView)v.findViewById(android.R.id.text1);
      v.setTag(holder);
      return v;
   }

   private void bindItemView(View v, int position) {
      FileViewHolder holder = (FileViewHolder)v.getTag();

      // searchView may be null before the options menu is created. In that case the query stays
      // null and the plain name is shown.
      CharSequence filterText = null;
      if (activity.searchView != null)
         filterText = activity.searchView.getQuery();
      String fileName = (String)activity.filteredFiles.get(position);
      // Plain text is shown when not filtering or when the query is null or empty; otherwise the
      // matching parts are highlighted.
      if (!activity.filtering || TextUtils.isEmpty(filterText))
         holder.label.setText(fileName);
      else {
         holder.label.setText(BookParser.highlightMatches(fileName, filterText, normalTextColor, highlightBackground));
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses convertView when the list recycles a row, creating and tagging a holder only for
      // new views.
      View v = convertView;
      if (v == null) {
         v = createItemView(parent);
      }
      bindItemView(v, position);
      return v;
   }

   @Override
   public void onItemClick(AdapterView parent, View v, int position, long id) {
      Intent intent = new Intent();
      String fileName = (String)activity.filteredFiles.get(position);
      intent.putExtra("file_name", fileName);
      intent.putExtra("file_path", FileUtils.getUserFilePath(getContext(), fileName));
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
   }
}
