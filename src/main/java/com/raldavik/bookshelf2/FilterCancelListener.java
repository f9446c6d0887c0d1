/*
 * Removes the filter-type dialog when it is cancelled, leaving the filter unchanged, so the next
 * showDialog creates a new dialog.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class FilterCancelListener implements DialogInterface.OnCancelListener
{

    final BookListActivity activity;
    final int dialogId;

    FilterCancelListener(BookListActivity bookactivity, int dialogId)
    {
        super();
        activity = bookactivity;
        this.dialogId = dialogId;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.removeDialog(dialogId);
    }
}
