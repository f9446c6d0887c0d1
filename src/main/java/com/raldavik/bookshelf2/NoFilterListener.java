/*
 * Positive button of the filter dialog: resets to filter type 0 with an empty value, which
 * applyFilter saves to preferences before rerunning the query.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class NoFilterListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final int dialogId;

    NoFilterListener(BookListActivity bookactivity, int dialogId)
    {
        super();
        activity = bookactivity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(0, "", dialogId);
    }
}
