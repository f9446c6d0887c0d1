package com.raldavik.bookshelf2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * This forms the basis for a list of cursor items in which each item can be tapped to toggle a
 * check box. Derived classes are responsible for creating the form and setting the labels; this
 * class manages the cursor and selection check marks.
 */
public class SelectAdapter extends BookListAdapter implements AdapterView.OnItemClickListener {
   final BaseSelectActivity activity;            // The single activity that called this adapter

   SelectAdapter(BaseSelectActivity activity, Context context, int layoutResId, Cursor cursor) {
      super(activity, context, layoutResId, cursor);
      this.activity = activity;
   }


   @Override
   protected void onDataRefresh() {
      // itemCount and the list's visibility stay in step with the adapter, and the list shows only
      // when it has rows.
      activity.itemCount = activity.adapter.getCount();
      activity.setListVisible(activity.itemCount > 0);
   }

   @Override
   protected void onCursorUpdated(Cursor cursor) {
      activity.itemCount = cursor.getCount();
      activity.setListVisible(activity.itemCount > 0);
   }


   /**
    * Returns column 0 of every row in the cursor, whether checked or not, in cursor order. An
    * empty cursor gives an empty list. Note that this moves the cursor's position.
    */
   protected ArrayList getListedIds() {
      ArrayList listedIds = new ArrayList();
      Cursor cursor = this.getCursor();
      if (cursor.moveToFirst()) {
         listedIds.add(cursor.getLong(0));
         while (cursor.moveToNext())
            listedIds.add(cursor.getLong(0));
      }
      return listedIds;
   }

   /**
    * Associate controls with fields for later binding (this is only done when convertView is NULL).
    *
    * @param parent         The view group that will contain the items
    * @return               The new view for the parent to display
    */
   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View v = super.newView(context, cursor, parent);
      // Wraps the parent's holder and replaces the view's tag with the wrapper.
      SelectViewHolder holder = new SelectViewHolder((BookViewHolder)v.getTag());
      holder.checkBox = (CheckBox)v.findViewById(R.id.check_box);
      v.setTag(holder);
      return v;
   }

   /**
    * This method exists to support the case where convertView is reused because of scrolling, among
    * other things.
    *
    * @param v              The view for this list item
    */
   @Override
   public void bindView(View v, Context context, Cursor cursor) {
      super.bindView(v, context, cursor);
      SelectViewHolder holder = (SelectViewHolder)v.getTag();
      // Check state comes from selectedIds, so a recycled view never keeps the previous row's
      // mark.
      holder.checkBox.setChecked(activity.selectedIds.contains(cursor.getLong(0)));
   }

   @Override
   public void onItemClick(AdapterView parent, View v, int position, long id) {
      SelectViewHolder holder = (SelectViewHolder)v.getTag();
      // The long id is boxed to Long, so contains and remove match by value; remove(Object) is
      // used, not remove(int).
      if (activity.selectedIds.contains(id)) {
         activity.selectedIds.remove(id);
         holder.checkBox.setChecked(false);
      }
      else {
         activity.selectedIds.add(id);
         holder.checkBox.setChecked(true);
      }
      activity.updateTitle();
      activity.updateFab();
   }

}
