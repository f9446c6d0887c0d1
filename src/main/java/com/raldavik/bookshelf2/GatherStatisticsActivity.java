/*
 * Shows book counts grouped by author, publisher or series. onCreate hides the list and opens
 * choice dialog 0, and loadStatistics later queries provider with column and condition, wraps the
 * cursor in a StatsCursorAdapter and reveals the list. The view menu reopens dialog 0 while column
 * is null and dialog 1 once it holds a value. condition comes from the preferences only in filter
 * mode 2; in any other mode it stays null for every query. The current adapter's cursor is closed
 * in onDestroy.
 */
package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.AppPreferences;

/**
 * Gathers statistics of books by author, publisher or series and displays them as a list.
 */
public class GatherStatisticsActivity extends BaseActivity {

    BookDataHelper provider;
    private AppPreferences preferences;
    String column;
    String condition;
    /**
     * Parallel to groupLabels: indexes 0, 1 and 2 pair the column names author, publisher and
     * series with their shown labels, so one index from the choice dialog identifies both.
     */
    String[] groupColumns;
    private String[] groupLabels;
    private ListView listView;
    private TextView emptyView;
    private StatsCursorAdapter adapter;
    /**
     * Filter of the current adapter; each loadStatistics call replaces it along with the adapter.
     */
    Filter filter;

    /**
     * Both choice dialogs list the same groupLabels and differ only in the listener, which
     * receives the index of the tapped row.
     */
    private Dialog createChoiceDialog(final DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_condition)
                .setItems(groupLabels, listener)
                .create();
    }

    /**
     * Load stats and display them in the list.
     */
    final void loadStatistics() {
        Cursor cursor = provider.queryRecords(column, condition);
        // The adapter is built from the fresh cursor on each call, so the list always shows the
        // grouping in column at the time of the call.
        adapter = new StatsCursorAdapter(this, this, R.layout.statistic_item, cursor);
        filter = adapter.getFilter();
        listView.setAdapter(adapter);
        // The adapter doubles as the row click handler.
        listView.setOnItemClickListener(adapter);
        setTitleText(buildTitle());
        setContentVisible(true);
    }

    /**
     * Exactly one of the list and the empty-text view is visible after any call.
     */
    void setContentVisible(boolean items) {
        if (items) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: column "series" gives the statistics text, a space and the by-series text; a null
     * or unrecognised column leaves only the statistics text.
     */
    final String buildTitle() {
        String title = getString(R.string.text_statistics);
        if ("author".equals(column)) {
            title += " " + getString(R.string.text_by_author);
        } else if ("publisher".equals(column)) {
            title += " " + getString(R.string.text_by_publisher);
        } else if ("series".equals(column)) {
            title += " " + getString(R.string.text_by_series);
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        provider = new BookDataHelper(this);
        preferences = new AppPreferences(this);
        groupColumns = new String[] { "author", "publisher", "series" };
        groupLabels = new String[] {
            getString(R.string.text_author),
            getString(R.string.text_publisher),
            getString(R.string.text_series)
        };
        listView = (ListView) findViewById(android.R.id.list);
        emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText(R.string.text_no_statistics);
        setTitleRes(R.string.text_statistics);
        setContentVisible(false);
        if (preferences.getFilterMode() == 2) { // filtered by owner
            condition = preferences.getFilterCondition();
        }
        // Nothing is loaded until a grouping is picked, so only the empty text shows at first.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Managed dialogs are built once per id and then reused; ids other than 0 and 1 go to the
        // base class.
        switch (id) {
            case 0:
                dialog = createChoiceDialog(new ColumnSelectListener(this));
                break;
            case 1:
                dialog = createChoiceDialog(new FilterSelectListener(this));
                break;
        }
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gather_statistics, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the adapter is detached, while the adapter still holds it.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.menu_view:
                if (column == null) {
                    showDialog(0);
                } else {
                    showDialog(1);
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

}
