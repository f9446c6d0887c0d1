/*
 * Neutral button of the category dialog: applies the category filter (type 1) with an empty value,
 * the choice labelled text_show_no_category.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class NoCategoryListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final int dialogId;

    NoCategoryListener(BookListActivity bookactivity, int dialogId)
    {
        super();
        activity = bookactivity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyFilter(1, "", dialogId);
    }
}
