/*
 * Row holder that takes over the five view references of an existing BookViewHolder and adds a
 * check box.
 */
package com.raldavik.bookshelf2;

import android.widget.CheckBox;

/**
 * A row holder of the selection screens: the wrapped holder's views plus the check box. It stays
 * a BookViewHolder, so BookListAdapter.bindView still finds its views.
 */
class SelectViewHolder extends BookViewHolder
{
    /**
     * Not set by the constructor; whoever builds the holder assigns it.
     */
    CheckBox checkBox;

    SelectViewHolder(BookViewHolder holder)
    {
        coverImage = holder.coverImage;
        titleView = holder.titleView;
        authorView = holder.authorView;
        sortView = holder.sortView;
        ratingBar = holder.ratingBar;
    }
}
