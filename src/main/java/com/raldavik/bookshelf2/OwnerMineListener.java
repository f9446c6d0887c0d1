/*
 * Neutral button of the owner dialog: applies the owner filter (type 2) with the user name read
 * when the dialog was built, so a later name change only takes effect once the dialog is rebuilt.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class OwnerMineListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final String ownerName;
    final int dialogId;

    OwnerMineListener(BookListActivity bookactivity, String ownerName, int dialogId)
    {
        super();
        activity = bookactivity;
        this.ownerName = ownerName;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(2, ownerName, dialogId);
    }
}
