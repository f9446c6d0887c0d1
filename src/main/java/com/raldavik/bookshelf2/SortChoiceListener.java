/*
 * Stores the tapped index as sortType, saves it, and updates the search hint. It then reruns the
 * filter with the query text only while search is expanded, and dismisses the dialog. Indexes
 * follow the item order in createSortDialog.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;

    SortChoiceListener(BookListActivity bookactivity)
    {
        super();
        activity = bookactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.sortType = which;
        activity.settings.setSortMode(activity.sortType);
        activity.updateSearchHint();

        if (activity.searchMode == 0)
            activity.filter.filter(null);
        else
            activity.filter.filter(activity.searchView != null ? activity.searchView.getQuery() : null);

        dialog.dismiss();
    }
}
