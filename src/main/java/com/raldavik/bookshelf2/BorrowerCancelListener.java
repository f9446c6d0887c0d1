/*
 * Removes the borrower dialog when it is cancelled, so the next showDialog rebuilds it with fresh
 * borrowers; the current filter stays as it is.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class BorrowerCancelListener implements DialogInterface.OnCancelListener
{

    final BookListActivity activity;
    final int dialogId;

    BorrowerCancelListener(BookListActivity bookactivity, int dialogId)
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
