package com.raldavik.bookshelf2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/**
 * This forms the basis for viewing a cursor in which check marks can be toggled next to list items.
 * Derived classes are responsible for creating the form and setting the labels; this class manages
 * the cursor and selection check marks.
 */
public abstract class BaseSelectActivity extends BookListActivity {

   /**
    * Holds Long book ids with no duplicates. It is kept across filter changes, so it can contain
    * books that are not in the current list.
    */
   protected ArrayList selectedIds;       // The collection of all books that have the "select" mark, across filter changes

   protected SelectAdapter adapter;       // The adapter to show the list items

   /**
    * Kept in step with the cursor by SelectAdapter and used to show or hide the list.
    */
   protected int itemCount;               // The total number of items in the list at the moment

   protected ProgressDialog progressDialog;

   @Override
   protected int getLayoutId() {
      return R.layout.select;
   }

   @Override
   protected BookListAdapter getAdapter() {
      return adapter;
   }

   protected void showProgress() {
      showDialog(4);
   }

   /**
    * The dialog is removed rather than dismissed, so onCreateDialog builds a new one the next time
    * it is shown.
    */
   protected void hideProgress() {
      removeDialog(4);
   }

   protected abstract String getTitleText();

   /**
    * Appends the selection count, for example "Title (3)". An empty title leaves the action bar
    * unchanged.
    */
   protected void updateTitle() {
      String title = getTitleText();
      if (!TextUtils.isEmpty(title))
         setTitleText(title + " (" + (selectedIds==null?0:selectedIds.size()) + ")");
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Selected books are stored across filter changes
      selectedIds = new ArrayList();
      updateTitle();

      // The button starts at scale 0, so it is laid out but invisible until updateFab grows it.
      if (fabView != null) {
         ((FloatingActionButton)fabView).setImageResource(R.drawable.ic_done_white_36dp);
         fabView.setScaleX(0);
         fabView.setScaleY(0);
         fabView.setVisibility(View.VISIBLE);
         fabView.setOnClickListener(new ConfirmClickListener(this));
      }

      // adapter stays null until this task finishes, so code running before then cannot rely on
      // it.
      new CursorLoadTask(this).execute();
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      // Dialog ids: 0 sort, 1 filter (which opens 2 category, 3 owner, 5 borrower) and 4 progress.
      // Any other id goes to the superclass.
      Dialog dialog = null;
      switch (id) {
         case 0:
            dialog = createSortDialog();
            break;
         case 1:
            dialog = createFilterDialog(1, 2, 3, 5);
            break;
         case 2:
            dialog = createCategoryDialog(2);
            break;
         case 3:
            dialog = createOwnerDialog(3);
            break;
         case 4:
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.text_please_wait));
            progressDialog.setCancelable(false);
            dialog = progressDialog;
            break;
         case 5:
            dialog = createBorrowerDialog(5);
            break;
         default:
            break;
      }
      return dialog==null? super.onCreateDialog(id): dialog;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.select_books, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      // The cursor exists only if CursorLoadTask finished, so both checks are needed.
      if (adapter != null && adapter.getCursor() != null)
         adapter.getCursor().close();
      super.onDestroy();
   }

   protected abstract void confirmSelection();

   protected abstract void cancelSelection();

   // Shows the confirm button while something is selected, hides it otherwise.
   void updateFab() {
      // The animation only starts when the scale differs from the target, so repeated calls do not
      // restart it.
      if (!selectedIds.isEmpty()) {
         if (fabView.getScaleX() != 1 || fabView.getScaleY() != 1) {
            fabView.animate().scaleX(1).scaleY(1).start();
         }
      }
      else {
         if (fabView.getScaleX() != 0 || fabView.getScaleY() != 0)
            fabView.animate().scaleX(0).scaleY(0).start();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch (item.getItemId()) {
         case R.id.menu_cancel:
            cancelSelection();
            handled = true;
            break;

         // Consumed with no further action here.
         case R.id.menu_search:
            handled = true;
            break;

         case R.id.menu_filter:
            showDialog(1);
            handled = true;
            break;

         case R.id.menu_sort:
            showDialog(0);
            handled = true;
            break;

         case R.id.menu_ok:
            confirmSelection();
            handled = true;
            break;

         // "All" means every row in the current cursor, that is, the books under the active
         // filter.
         case R.id.menu_select_all:
            // Select books that aren't already selected.
            for (long bookId: (ArrayList<Long>)adapter.getListedIds())
               if (!selectedIds.contains(bookId))
                  selectedIds.add(bookId);
            // Rebinds the rows so their check boxes follow selectedIds.
            adapter.notifyDataSetInvalidated();
            updateTitle();
            updateFab();
            handled = true;
            break;

         case R.id.menu_select_none:
            // Deselect books that are in the current filter.
            if (filterType == 0)
               selectedIds.clear();
            else {
               for (long bookId: (ArrayList<Long>)adapter.getListedIds())
                  selectedIds.remove(bookId);
            }
            adapter.notifyDataSetInvalidated();
            updateTitle();
            updateFab();
            handled = true;
            break;

         default:
            handled = false;
            break;
      }
      return handled;
   }
}
