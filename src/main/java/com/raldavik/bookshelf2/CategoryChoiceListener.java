/*
 * Filters by the tapped category (type 1). The list is the one the dialog's items came from, so
 * which maps straight to the name, and applyFilter then removes the dialog.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

import java.util.ArrayList;

class CategoryChoiceListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final ArrayList categories;
    final int dialogId;

    CategoryChoiceListener(BookListActivity bookactivity, ArrayList categories, int dialogId)
    {
        super();
        activity = bookactivity;
        this.categories = categories;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(1, (String)categories.get(which), dialogId);
    }
}
