package com.raldavik.bookshelf2;

import android.content.DialogInterface;

import java.util.ArrayList;

class BorrowerChoiceListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final ArrayList borrowers;
    final int dialogId;

    BorrowerChoiceListener(BookListActivity bookactivity, ArrayList arraylist, int i)
    {
        super();
        activity = bookactivity;
        borrowers = arraylist;
        dialogId = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Type 3 is the borrower filter. which indexes the list the items were built from.
        activity.applyFilter(3, (String)borrowers.get(which), dialogId);
    }
}
