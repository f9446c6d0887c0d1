/*
 * Sends the search box text to the activity's filter on every change, so the list narrows while
 * the user types; BookSearchExpandListener clears the query when search closes.
 */
package com.raldavik.bookshelf2;

import android.widget.SearchView;

class BookSearchQueryListener
    implements SearchView.OnQueryTextListener
{

    final BookListActivity activity;

    BookSearchQueryListener(BookListActivity bookactivity)
    {
        activity = bookactivity;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // filter may still be null before the subclass sets it. Each text change starts a new
        // query.
        if (activity.filter != null)
        {
            activity.filter.filter(newText);
        }
        // True marks the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Submitting adds nothing, because the list already follows every text change.
        return true;
    }
}
