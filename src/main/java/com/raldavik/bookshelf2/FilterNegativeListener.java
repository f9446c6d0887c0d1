/*
 * Cancel button of the filter-type dialog: it only removes the managed dialog by id, so the
 * current filter and the list stay as they were.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class FilterNegativeListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final int dialogId;

    FilterNegativeListener(BookListActivity bookactivity, int dialogId)
    {
        super();
        activity = bookactivity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.removeDialog(dialogId);
    }
}
