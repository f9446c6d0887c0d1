/*
 * Moves BookListActivity between search mode 1 and normal mode 0 as the search action view opens
 * and closes. It shares searchMode and filter with BookSearchQueryListener, which feeds typed text
 * to the same filter while the view is open.
 */
package com.raldavik.bookshelf2;

import android.view.MenuItem;

class BookSearchExpandListener
    implements MenuItem.OnActionExpandListener
{

    final BookListActivity activity;

    BookSearchExpandListener(BookListActivity bookactivity)
    {
        activity = bookactivity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        // Leaving search refilters with no query but keeps the sort and filter settings.
        activity.searchMode = 0;
        // filter can be null until the activity sets it, so a collapse then only resets the mode.
        if (activity.filter != null)
        {
            activity.filter.filter(null);
        }
        // True lets the collapse go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        // Only the mode changes here. The list stays as is until text is typed.
        activity.searchMode = 1;
        // Returning true lets the expand go ahead.
        return true;
    }
}
