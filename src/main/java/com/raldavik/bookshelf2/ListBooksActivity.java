/*
 * Main book list built on BookListActivity. queryCursor feeds the shared filterType, filterValue
 * and sortType into repository.queryBooks, and onResume reloads the saved filter from settings,
 * repairs it with validateFilter and reruns the list filter when it changed. onCreate adds a
 * non-selectable header view, so both context-menu methods subtract the header count before
 * reading a book from bookAdapter. Batch rename runs through three dialogs: an action list with
 * request code 1, a list of existing values with codes 2 to 5, and a text input with codes 6 to 9,
 * with pendingText carrying the old value between the last two. Restore and import return through
 * onActivityResult, which shows the waiting dialog and starts a task with the returned file name.
 */
package com.raldavik.bookshelf2;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;
import com.raldavik.bookshelf2.dialog.InputTextDialogFragment;
import com.raldavik.bookshelf2.dialog.InputTextListener;
import com.raldavik.bookshelf2.dialog.ListDialogFragment;
import com.raldavik.bookshelf2.dialog.ListItemListener;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.BookParser;
import com.raldavik.bookshelf2.util.FileUtils;
import com.raldavik.bookshelf2.util.IntentHelper;
import com.raldavik.bookshelf2.util.ThumbnailCache;

import java.util.ArrayList;

/**
 * The main list of books, with filter, sort, backup, restore and batch rename.
 */
public class ListBooksActivity extends BookListActivity implements InputTextListener, ListItemListener {

    /**
     * Returned by getAdapter and read by the context menus and onDestroy; onDestroy checks it for
     * null before closing its cursor.
     */
    BooksCursorAdapter bookAdapter;
    int bookCount; // number of listed books, used for the average cost
    /**
     * The existing value picked in a batch rename list: set by onItemSelected codes 2 to 5, used
     * as the old value in onTextEntered and cleared only by onTextCancelled.
     */
    private String pendingText;

    /**
     * Set default filter if we currently locate in an invalid position.
     */
    final void validateFilter() {
        // Category and borrower follow one rule: a non-empty value the repository no longer lists
        // resets to filter 0 with an empty value, and that is saved. An empty value is kept,
        // because buildTitle shows it as the no-category or not-lent list.
        switch (filterType) {
            case 1: // by category
                if (!TextUtils.isEmpty(filterValue) && !repository.getCategories().contains(filterValue)) {
                    filterType = 0;
                    filterValue = "";
                    settings.setFilter(filterType, filterValue);
                }
                break;
            case 2: // by owner
                if (!TextUtils.isEmpty(filterValue) && !repository.getOwners().contains(filterValue)) {
                    /** switch back to the default filter and value if owner cannot be found */
                    filterType = 0;
                    filterValue = "";
                    settings.setFilter(filterType, filterValue);
                } else if (TextUtils.isEmpty(filterValue)) { // (filtered by owner, filter value is empty)
                    filterType = 0;
                    settings.setFilterMode(0);
                }
                break;
            case 3: // by borrower
                if (!TextUtils.isEmpty(filterValue) && !repository.getBorrowers().contains(filterValue)) {
                    filterType = 0;
                    filterValue = "";
                    settings.setFilter(filterType, filterValue);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Open book editor.
     *
     * @param book the book to edit; no book is passed on when null
     */
    void openEditor(Book book) {
        Intent intent = new Intent(this, EditBookActivity.class);
        if (book != null) {
            intent.putExtra("book", book);
        }
        // The window transition here has no shared element, unlike openViewer.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());
    }

    /**
     * Open book in a viewer.
     */
    void openViewer(Book book, View overflow) {
        Intent intent = new Intent(this, ViewBookActivity.class);
        intent.putExtra("book", book);
        // overflow is the tapped row's view; its cover image becomes the shared element named
        // "cover" for the transition into the viewer.
        View image = overflow.findViewById(R.id.cover_image);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, image, "cover");
        startActivity(intent, options.toBundle());
    }

    private void backupBooks() {
        // Backup needs mounted external storage; otherwise only a short toast appears and no
        // screen opens.
        if (FileUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(this, BackupBooksActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.text_no_sd, Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmDelete(Book book) {
        Intent intent = new Intent(this, ConfirmDeleteDialog.class);
        intent.putExtra("book", book);
        startActivity(intent);
    }

    /**
     * @param count results of filtered books
     * @return list title
     */
    final String buildTitle(int count) {
        // The label depends on filterType, and the count is always appended. Example: category
        // "Novel" with 12 books gives "Novel (12)". An empty category gives the no-category text
        // followed by " (12)", and an empty borrower the not-lent text.
        String title = null;
        switch (filterType) {
            case 0:
                title = getString(R.string.text_list_title);
                break;
            case 1:
                title = TextUtils.isEmpty(filterValue) ? getString(R.string.text_show_no_category) : filterValue;
                break;
            case 2:
                // An owner equal to the configured user name reads as the user's own books; any
                // other name is placed into the others-books text.
                title = settings.getUserName().equals(filterValue) ?
                        getString(R.string.text_books_mine) : getString(R.string.text_books_others, filterValue);
                break;
            case 3:
                title = TextUtils.isEmpty(filterValue) ? getString(R.string.text_show_not_lent) : filterValue;
                break;
        }
        title += " (" + count + ")";
        return title;
    }

    @Override
    protected Cursor queryCursor(CharSequence constraint) {
        // constraint is the search text; filter type, value and sort come from the shared fields
        // that validateFilter and onResume keep current.
        return repository.queryBooks(filterType, filterValue, constraint, sortType);
    }

    @Override
    public void onItemSelected(int requestCode, int which, String value) {
        Resources resources = getResources();
        int dialogTitle = 0;
        ArrayList<String> list = null;
        switch (requestCode) {
            case 1: // batch rename
                // which is the tapped row index of the batch_selection array, and the integer
                // resources give the index of each row, so the array order and these resources
                // must agree. An index matching none sets requestCode to 0 and nothing opens.
                if (which == resources.getInteger(R.integer.batch_rename_author)) {
                    requestCode = 2;
                    dialogTitle = R.string.text_select_author;
                    list = repository.getAuthors();
                } else if (which == resources.getInteger(R.integer.batch_rename_publisher)) {
                    requestCode = 3;
                    dialogTitle = R.string.text_select_publisher;
                    list = repository.getPublishers();
                } else if (which == resources.getInteger(R.integer.batch_rename_series)) {
                    requestCode = 4;
                    dialogTitle = R.string.text_select_series;
                    list = repository.searchSeries(null, null);
                } else if (which == resources.getInteger(R.integer.batch_rename_category)) {
                    requestCode = 5;
                    dialogTitle = R.string.text_select_category;
                    list = repository.getCategories();
                } else {
                    requestCode = 0;
                }
                if (requestCode != 0) {
                    // A null or empty list leaves nothing to rename, so a toast replaces the
                    // dialog.
                    if (list == null || list.isEmpty()) {
                        Toast.makeText(this, R.string.text_no_selection, Toast.LENGTH_SHORT).show();
                    } else {
                        ListDialogFragment fragment = ListDialogFragment.newInstance(requestCode, dialogTitle, list);
                        fragment.show(getFragmentManager(), "batch_rename_selection");
                    }
                }
                break;
            case 2: // author selected
                pendingText = value;
                InputTextDialogFragment.newInstance(6, R.string.text_input_author).show(getFragmentManager(), "input_author");
                break;
            case 3: // publisher selected
                pendingText = value;
                InputTextDialogFragment.newInstance(7, R.string.text_input_publisher).show(getFragmentManager(), "input_publisher");
                break;
            case 5: // category selected
                pendingText = value;
                InputTextDialogFragment.newInstance(9, R.string.text_input_category).show(getFragmentManager(), "input_category");
                break;
            case 4: // series selected
                pendingText = value;
                InputTextDialogFragment.newInstance(8, R.string.text_input_series).show(getFragmentManager(), "input_series");
                break;
        }
    }

    @Override
    public void onTextEntered(int requestCode, String text) {
        switch (requestCode) {
            case 6: // author
                if (!TextUtils.isEmpty(pendingText) && !TextUtils.isEmpty(text)) {
                    repository.setSingleAuthor(pendingText, text);
                }
                break;
            case 7: // publisher
                if (!TextUtils.isEmpty(pendingText) && !TextUtils.isEmpty(text)) {
                    repository.setSinglePublisher(pendingText, text);
                }
                break;
            case 8: // series
                if (!TextUtils.isEmpty(pendingText) && !TextUtils.isEmpty(text)) {
                    repository.setSingleSeries(pendingText, text);
                }
                break;
            case 9: // category
                if (!TextUtils.isEmpty(pendingText) && !TextUtils.isEmpty(text)) {
                    repository.setSingleCategory(pendingText, text);
                }
                break;
        }
    }

    @Override
    public void onTextCancelled(int requestCode) {
        // Cancelling any of the four inputs drops the pending old value, so a later onTextEntered
        // without a new pick renames nothing.
        switch (requestCode) {
            case 6:
            case 7:
            case 9:
            case 8:
                pendingText = null;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list;
    }

    @Override
    protected BookListAdapter getAdapter() {
        return bookAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including those from settings, are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes match the startActivityForResult calls in onOptionsItemSelected: 0 is restore
        // (ListFilesActivity mode 1), 1 is import (mode 2) and 2 is settings.
        switch (requestCode) {
            case 0: // restore
                if (data != null) {
                    // The waiting dialog is shown before the task starts; data carries the picked
                    // file under "file_name".
                    showDialog(4);
                    String fileName = data.getStringExtra("file_name");
                    new RestoreBooksTask(this).execute(fileName);
                }
                break;
            case 1: // import
                if (data != null) {
                    showDialog(4);
                    String fileName = data.getStringExtra("file_name");
                    new ImportBooksTask(this).execute(fileName);
                }
                break;
            case 2: // settings
                // This only tells the list to rebuild its rows from the current adapter.
                bookAdapter.notifyDataSetInvalidated();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The header added in onCreate takes the first positions, so with one header a long
            // press on position 3 reads book index 2.
            int headerCount = listView.getHeaderViewsCount();
            Book book = bookAdapter.getBook(info.position - headerCount);
            switch (item.getItemId()) {
                case 0: // view book
                    // info.targetView is the pressed row, where openViewer finds the cover for the
                    // transition.
                    openViewer(book, info.targetView);
                    break;
                case 1: // read ebook
                    IntentHelper.openReader(getThisContext(), settings.getEbookDirectoryName(), book.ebookPath);
                    break;
                case 2: // edit book
                    openEditor(book);
                    break;
                case 3: // copy book
                    // Copy reuses the edit path, with bookId set to -1 on the book handed to the
                    // editor.
                    book.bookId = -1;
                    openEditor(book);
                    break;
                case 4: // delete book
                    confirmDelete(book);
                    break;
            }
        }
        // Returning false lets normal menu processing continue even after the item was handled
        // here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastActivityTime = 0;
        registerForContextMenu(listView);
        fabView.setVisibility(View.VISIBLE);
        fabView.setOnClickListener(new AddBookClickListener(this));
        View header = BookParser.inflateOverlay(this);
        // The header is not selectable, and it shifts every adapter position by the header count.
        listView.addHeaderView(header, null, false);
        listView.setOnScrollListener(new ScrollHideListener(this));
        new LoadBooksTask(this).execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int headerCount = listView.getHeaderViewsCount();
            Book book = bookAdapter.getBook(info.position - headerCount);
            menu.setHeaderTitle(book.title);
            menu.add(0, 0, 0, R.string.text_view);
            // Item ids added here must match the cases in onContextItemSelected; read is offered
            // only for books with an ebook path.
            if (!TextUtils.isEmpty(book.ebookPath)) {
                menu.add(0, 1, 1, R.string.text_read);
            }
            // Owners get edit (id 2); other people's books get insert-to-mine (id 3), which is the
            // copy path.
            if (BookParser.isOwner(settings, book)) {
                menu.add(0, 2, 2, R.string.text_edit);
            } else {
                menu.add(0, 3, 3, R.string.text_insert_to_mine);
            }
            menu.add(0, 4, 4, R.string.text_delete);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0: // sort
                dialog = createSortDialog();
                break;
            case 1: // filter
                // 2, 3 and 8 are the ids this switch maps to the category, owner and borrower
                // dialogs.
                dialog = createFilterDialog(1, 2, 3, 8);
                break;
            case 2:
                dialog = createCategoryDialog(2);
                break;
            case 3:
                dialog = createOwnerDialog(3);
                break;
            case 8:
                dialog = createBorrowerDialog(8);
                break;
            case 7: // cost
                // The total is for the current filter, and the average divides it by bookCount,
                // e.g. 120.0 over 8 books gives 15.0; an empty list gives 0. Managed dialogs are
                // created once per id and then reused, so these figures stay as first computed
                // unless the dialog is removed.
                double total = repository.getTotalPrice(filterType, filterValue);
                double avg = bookCount == 0 ? 0 : total / bookCount;
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.text_cost)
                        .setMessage(getString(R.string.text_total_cost, total, avg))
                        .setNeutralButton(R.string.text_ok, new CostOkListener(this))
                        .setOnCancelListener(new CostCancelListener(this))
                        .create();
                break;
            case 4: // waiting
                // Restore and import both show this dialog with id 4; it cannot be cancelled, so
                // it stays until code dismisses it.
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setMessage(getString(R.string.text_please_wait));
                dialog.setCancelable(false);
                break;
            // The failure dialogs 5 and 6 have a neutral OK button with no listener, which only
            // closes the dialog.
            case 5: // restore failed
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.text_restore)
                        .setMessage(R.string.text_restore_failed)
                        .setNeutralButton(R.string.text_ok, null)
                        .create();
                break;
            case 6: // import failed
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.text_import)
                        .setMessage(R.string.text_import_failed)
                        .setNeutralButton(R.string.text_ok, null)
                        .create();
                break;
        }
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_books, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (bookAdapter != null && bookAdapter.getCursor() != null) {
            bookAdapter.getCursor().close();
        }
        ThumbnailCache.clearCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // Search returns true without any action in this method.
            case R.id.menu_search:
                break;
            case R.id.menu_filter:
                showDialog(1);
                break;
            case R.id.menu_cost:
                showDialog(7);
                break;
            case R.id.menu_sort:
                showDialog(0);
                break;
            case R.id.menu_backup:
                backupBooks();
                break;
            case R.id.menu_restore:
                // Restore uses mode 1 and request 0, and import below uses mode 2 and request 1;
                // both results are handled in onActivityResult.
                Intent intent = new Intent(this, ListFilesActivity.class);
                intent.putExtra("mode", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.menu_import:
                Intent importIntent = new Intent(this, ListFilesActivity.class);
                importIntent.putExtra("mode", 2);
                startActivityForResult(importIntent, 1);
                break;
            case R.id.menu_stat:
                startActivity(new Intent(this, GatherStatisticsActivity.class));
                break;
            case R.id.menu_batch_modify:
                startActivity(new Intent(this, BatchModifyActivity.class));
                consumed = false;
                break;
            case R.id.menu_batch_rename:
                int dialogTitle = R.string.text_batch_rename;
                // The rows of batch_selection come back to onItemSelected with request code 1.
                String[] selections = getResources().getStringArray(R.array.batch_selection);
                ListDialogFragment fragment = ListDialogFragment.newInstance(1, dialogTitle, selections);
                fragment.show(getFragmentManager(), "batch_rename");
                consumed = false;
                break;
            case R.id.menu_delete:
                startActivity(new Intent(this, DeleteBooksActivity.class));
                break;
            case R.id.menu_settings:
                startActivityForResult(new Intent(this, SettingsActivity.class), 2);
                break;
            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sort, search, info, delete and backup are hidden whenever the list itself is hidden.
        if (listView.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_search).setVisible(true);
            menu.findItem(R.id.menu_info).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_backup).setVisible(true);
        } else {
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_info).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_backup).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the base-class active flag is set, the saved-filter check is skipped entirely.
        if (active) {
            return;
        }
        int mode = settings.getFilterMode();
        String value = settings.getFilterCondition();
        // Only a change in the saved filter triggers validation and a refilter. Example: settings
        // hold owner mode 2 with an empty value while the list shows mode 0, so filterType becomes
        // 2, and validateFilter then sets it back to 0 and resets the saved mode before the filter
        // runs.
        if (filterType != mode || !filterValue.equals(value)) {
            filterType = mode;
            filterValue = value;
            validateFilter();
            // searchMode 0 means no search is active, so the filter runs unconstrained; otherwise
            // the current query is kept, or null when there is no search view.
            if (searchMode == 0) {
                filter.filter(null);
            } else {
                CharSequence query = searchView == null ? null : searchView.getQuery();
                filter.filter(query);
            }
        }
    }

}
