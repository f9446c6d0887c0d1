/*
 * Lists the books matching the owner, column and condition extras of the starting intent, which
 * stay fixed for the activity's lifetime. queryCursor passes them with sortType to
 * repository.queryBooksByOwner and ignores the search constraint. searchMode is forced to 0 and
 * onSearchRequested returns false, so sorting is the only change the menu offers. Context-menu ids
 * 0 to 3 map to view, edit, copy and delete, with no read item and no header offset. The back key
 * sets the base-class exiting flag before finishing.
 */
package com.raldavik.bookshelf2;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.BookParser;

/**
 * The list of books matching the owner, column and condition passed in the intent.
 */
public class ListBooksActivityLite extends BookListActivity {

    BooksLiteCursorAdapter bookAdapter;
    /**
     * owner, column and condition are read once in onCreate; buildTitle names the list only when
     * column is author, publisher or series.
     */
    private String owner;
    private String column;
    private String condition;

    /**
     * Unlike the main list, the viewer and the editor open here without a transition.
     */
    void openViewer(Book book) {
        Intent intent = new Intent(this, ViewBookActivity.class);
        intent.putExtra("book", book);
        startActivity(intent);
    }

    private void openEditor(Book book) {
        Intent intent = new Intent(this, EditBookActivity.class);
        if (book != null) {
            intent.putExtra("book", book);
        }
        startActivity(intent);
    }

    private void confirmDelete(Book book) {
        Intent intent = new Intent(this, ConfirmDeleteDialog.class);
        intent.putExtra("book", book);
        startActivity(intent);
    }

    /**
     * An empty condition means books lacking that value. Example: column "publisher", an empty
     * condition and 5 books give the without-publisher text followed by " (5)", while condition
     * "X" gives "X (5)".
     */
    final String buildTitle(int count) {
        String title = null;
        if ("author".equals(column)) {
            title = TextUtils.isEmpty(condition) ? getString(R.string.text_without_author) : condition;
        } else if ("publisher".equals(column)) {
            title = TextUtils.isEmpty(condition) ? getString(R.string.text_without_publisher) : condition;
        } else if ("series".equals(column)) {
            title = TextUtils.isEmpty(condition) ? getString(R.string.text_without_series) : condition;
        }
        title += " (" + count + ")";
        return title;
    }

    @Override
    protected Cursor queryCursor(CharSequence constraint) {
        // constraint is not passed on, matching the disabled search.
        return repository.queryBooksByOwner(owner, column, condition, sortType);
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
    public void onBackPressed() {
        exiting = true;
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_books_lite, menu);
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // No header view is added here, so info.position is used directly as the book index.
            Book book = bookAdapter.getBook(info.position);
            switch (item.getItemId()) {
                case 0: // view book
                    openViewer(book);
                    break;
                case 1: // edit book
                    openEditor(book);
                    break;
                case 2: // copy book
                    // Copy sets bookId to -1 on the book handed to the editor.
                    book.bookId = -1;
                    openEditor(book);
                    break;
                case 3: // delete book
                    confirmDelete(book);
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerForContextMenu(listView);
        final Intent intent = getIntent();
        owner = intent.getStringExtra("owner");
        column = intent.getStringExtra("column");
        condition = intent.getStringExtra("condition");
        // searching is disabled in this list
        searchMode = 0;
        new LoadBooksLiteTask(this).execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Book book = bookAdapter.getBook(info.position);
            menu.setHeaderTitle(book.title);
            menu.add(0, 0, 0, R.string.text_view);
            // Owners get edit (id 1); others get insert-to-mine (id 2), which is the copy path.
            if (BookParser.isOwner(settings, book)) {
                menu.add(0, 1, 1, R.string.text_edit);
            } else {
                menu.add(0, 2, 2, R.string.text_insert_to_mine);
            }
            menu.add(0, 3, 3, R.string.text_delete);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Only the sort dialog is managed here; other ids go to the base class.
            case 0: // sort
                dialog = createSortDialog();
                break;
        }
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    @Override
    protected void onDestroy() {
        if (bookAdapter != null && bookAdapter.getCursor() != null) {
            bookAdapter.getCursor().close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.menu_sort:
                showDialog(0);
                consumed = true;
                break;
        }
        return consumed;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

}
