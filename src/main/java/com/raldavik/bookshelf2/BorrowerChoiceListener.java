/*
 * Applies the borrower filter (type 3) with the tapped name. which indexes the same list the
 * dialog showed, and applyFilter also removes the dialog by dialogId.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

import java.util.ArrayList;

class BorrowerChoiceListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final ArrayList borrowers;
    final int dialogId;

    BorrowerChoiceListener(BookListActivity bookactivity, ArrayList borrowers, int dialogId)
    {
        super();
        activity = bookactivity;
        this.borrowers = borrowers;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(3, (String)borrowers.get(which), dialogId);
    }
}
