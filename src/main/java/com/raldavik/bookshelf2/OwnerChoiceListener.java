/*
 * Filters by the tapped owner (type 2). which indexes the owner list the dialog showed; the user's
 * own name is not loaded into it and comes through OwnerMineListener instead.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

import java.util.ArrayList;

class OwnerChoiceListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final ArrayList owners;
    final int dialogId;

    OwnerChoiceListener(BookListActivity bookactivity, ArrayList owners, int dialogId)
    {
        super();
        activity = bookactivity;
        this.owners = owners;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(2, (String)owners.get(which), dialogId);
    }
}
