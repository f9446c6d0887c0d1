/*
 * Base for the book list screens: subclasses supply the layout, the adapter and the cursor query,
 * and this class wires up the list, the empty view, search and the sort and filter dialogs. The
 * sort and filter choices live in sortType, filterType and filterValue. They are loaded from
 * AppPreferences in onCreate and saved again when the user changes them. The listener classes in
 * this package read and write these fields directly. Each change reruns filter, with no constraint
 * or with the current query depending on searchMode, and the adapter's background query then calls
 * queryCursor.
 */
package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.AppPreferences;

import java.util.ArrayList;

/**
 * 自定义ListActivity
 */
public abstract class BookListActivity extends BaseActivity {
    /**
     * Created in onCreate; the dialogs and FilterTypeListener use it to load category, owner and
     * borrower lists.
     */
    protected BookDataHelper repository;

    protected ListView listView;
    protected View fabView;
    protected View emptyView;

    /**
     * Index into the items of createSortDialog, 0 to 9. The adapter shows no extra sort line for 1
     * (author).
     */
    protected int sortType;
    /**
     * 0 means no filter, 1 category, 2 owner and 3 borrower, as set by the listeners. filterValue
     * holds the chosen name, or "" for no filter or no category.
     */
    protected int filterType;
    protected String filterValue;

    /**
     * This class never assigns it, so a subclass must set it before applyFilter or
     * SortChoiceListener runs.
     */
    protected Filter filter;
    protected Handler handler;

    /**
     * 0 while the search action view is collapsed, 1 while expanded. Only BookSearchExpandListener
     * changes it.
     */
    protected int searchMode;
    protected SearchView searchView;
    protected MenuItem searchItem;

    /**
     * The what code that RefreshHandler treats as a redraw request; onDestroy drops pending
     * messages with this code.
     */
    protected int refreshMessage = 1000;
    protected AppPreferences settings;

    /**
     * 当前列表适配器
     * @return adapter
     */
    protected abstract BookListAdapter getAdapter();

    /**
     * 布局id
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * 数据查询
     * @param constraint 查询条件
     * @return cursor
     */
    protected abstract Cursor queryCursor(CharSequence constraint);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below can find the list, empty and
        // fab views.
        setContentView(getLayoutId());
        handler = new RefreshHandler(this);
        repository = new BookDataHelper(this);
        settings = new AppPreferences(this);
        sortType = settings.getSortMode();
        filterType = settings.getFilterMode();
        filterValue = settings.getFilterCondition();

        updateSearchHint();

        listView = (ListView) findViewById(android.R.id.list);
        emptyView = findViewById(android.R.id.empty);
        fabView = findViewById(R.id.fab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is not inflated here, so a subclass must inflate it before calling this.
        // Without menu_search, searchView stays null and the search code falls back to a null
        // query.
        searchItem = menu.findItem(R.id.menu_search);

        if (searchItem != null) {
            searchItem.setOnActionExpandListener(searchExpandListener);
            searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(queryListener);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending refresh messages are removed so the handler cannot notify the adapter after
        // destruction. Clearing the adapter and listeners drops the list's references to this
        // activity.
        handler.removeMessages(refreshMessage);

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnCreateContextMenuListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onSearchRequested() {
        // Instead of the system search, this toggles the action view in the menu and returns
        // false.
        toggleSearchView();
        return false;
    }

    /**
     * 打开、收起搜索
     */
    protected void toggleSearchView() {
        // Expanding or collapsing fires BookSearchExpandListener, which updates searchMode.
        if (searchMode == 0) {
            if (searchItem != null) {
                searchItem.expandActionView();
            }
        } else {
            if (searchItem != null) {
                searchItem.collapseActionView();
            }
        }
    }

    /**
     * 打开排序对话框
     * @return dialog instance
     */
    protected Dialog createSortDialog() {
        // The array order defines the sortType values; SortChoiceListener stores the clicked index
        // as is, and sortType marks the checked row.
        CharSequence[] items = new CharSequence[]{
                getString(R.string.text_title),  // 0
                getString(R.string.text_author), // 1
                getString(R.string.text_publisher), // 2
                getString(R.string.text_series), // 3
                getString(R.string.text_category), // 4
                getString(R.string.text_rating), // 5
                getString(R.string.text_read_date_desc), // 6
                getString(R.string.text_read_date_asc), // 7
                getString(R.string.text_publish_date_desc), // 8
                getString(R.string.text_publish_date_asc) }; // 9
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_sort)
                .setSingleChoiceItems(items, sortType,
                        new SortChoiceListener(this))
                .create();
    }

    /**
     * 更新搜索提示文本
     */
    protected void updateSearchHint() {
        if (searchView != null) {
            // Only the publisher (2) and series (3) sorts name their field in the hint, because
            // those are the only sort lines the adapter highlights during a search. Example: with
            // sortType 3, text_search_hint is formatted with the lower-cased series label.
            if (sortType == 2)
                searchView
                        .setQueryHint(getString(
                                R.string.text_search_hint,
                                getString(R.string.text_publisher)
                                        .toLowerCase()));
            else if (sortType == 3)
                searchView.setQueryHint(getString(
                        R.string.text_search_hint, getString(
                                R.string.text_series).toLowerCase()));
            else
                searchView
                        .setQueryHint(getString(R.string.text_search_hint_basic));
        }
    }

    /**
     * 创建过滤对话框
     * @param requestCode 请求码
     * @param categoryRequest 分类请求
     * @param ownerRequest 所有者请求
     * @param borrowerRequest 借阅者请求
     * @return dialog instance
     */
    protected Dialog createFilterDialog(final int requestCode,
                                        final int categoryRequest, final int ownerRequest, final int borrowerRequest) {
        // The item order matches FilterTypeListener: 0 category, 1 owner, 2 borrower. The positive
        // button clears the filter, and the negative button and cancel only remove the dialog
        // whose id is requestCode.
        CharSequence[] items = new CharSequence[]{
                getString(R.string.text_category),
                getString(R.string.text_owner),
                getString(R.string.text_borrower) };
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_condition)
                .setItems(items,
                        new FilterTypeListener(this, categoryRequest,
                                ownerRequest, borrowerRequest))
                .setPositiveButton(R.string.text_no_filter,
                        new NoFilterListener(this, requestCode))
                .setNegativeButton(R.string.text_cancel,
                        new FilterNegativeListener(this, requestCode))
                .setOnCancelListener(
                        new FilterCancelListener(this, requestCode)).create();
    }

    /**
     * 过滤列表
     * @param type 类别
     * @param value 值
     * @param dialogId id
     */
    protected void applyFilter(int type, String value, int dialogId) {
        // The fields are set and saved before filtering, because queryCursor runs later on the
        // adapter's background query. With search collapsed the constraint is null; otherwise the
        // current query text is used.
        filterType = type;
        filterValue = value;
        settings.setFilter(filterType, filterValue);
        if (searchMode == 0)
            filter.filter(null);
        else
            filter.filter(searchView != null ? searchView.getQuery() : null);

        // Removing the managed dialog makes the next showDialog build it again, so its list is
        // reloaded.
        removeDialog(dialogId);
    }

    /**
     * 创建分类对话框
     * @param requestCode 请求码
     * @return dialog instance
     */
    protected Dialog createCategoryDialog(int requestCode) {
        // The dialog and CategoryChoiceListener share this one list, so the clicked position maps
        // to the name shown. The neutral button filters by category with an empty value.
        final ArrayList categories = repository.getCategories();
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_category)
                .setItems(
                        (CharSequence[]) categories
                                .toArray(new String[categories.size()]),
                        new CategoryChoiceListener(this,
                                categories, requestCode))
                .setNeutralButton(R.string.text_show_no_category,
                        new NoCategoryListener(this, requestCode))
                .setOnCancelListener(
                        new CategoryCancelListener(this, requestCode))
                .create();
    }

    /**
     * 创建所有者对话框
     * @param requestCode 请求码
     * @return dialog instance
     */
    protected Dialog createOwnerDialog(int requestCode) {
        // The owner list is loaded without the user's own name, which is reached instead through
        // the neutral "mine" button via OwnerMineListener.
        String userName = settings.getUserName().toString();
        final ArrayList owners = repository.getOwnersExcept(userName);
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_owner)
                .setItems(
                        (CharSequence[]) owners
                                .toArray(new String[owners.size()]),
                        new OwnerChoiceListener(this,
                                owners, requestCode))
                .setNeutralButton(R.string.text_show_mine,
                        new OwnerMineListener(this, userName,
                                requestCode))
                .setOnCancelListener(
                        new OwnerCancelListener(this, requestCode))
                .create();
    }

    /**
     * 创建借阅者对话框
     * @param requestCode 请求码
     * @return dialog instance
     */
    protected Dialog createBorrowerDialog(int requestCode) {
        // The same list is shown and handed to BorrowerChoiceListener, so positions stay aligned;
        // there is no neutral button here.
        final ArrayList borrowers = repository.getBorrowers();
        return new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_borrower)
                .setItems(
                        (CharSequence[]) borrowers
                                .toArray(new String[borrowers.size()]),
                        new BorrowerChoiceListener(this,
                                borrowers, requestCode))
                .setOnCancelListener(
                        new BorrowerCancelListener(this, requestCode))
                .create();
    }

    /**
     * 设置控件可见性
     * @param visible 是否可见
     */
    protected void setListVisible(boolean visible) {

        // The layout must contain both android.R.id.list and android.R.id.empty; each call shows
        // one of them and hides the other with GONE.
        if (visible) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These listeners are created with the instance, before onCreate, and keep this activity for
     * its lifetime.
     */
    protected MenuItem.OnActionExpandListener searchExpandListener = new BookSearchExpandListener(this);
    protected SearchView.OnQueryTextListener queryListener = new BookSearchQueryListener(this);
}
