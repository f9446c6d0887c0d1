/*
 * Holds the row views that newView finds once, so bindView does not call findViewById on each
 * bind.
 */
package com.raldavik.bookshelf2;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 列表项，缓冲区
 */
public class BookViewHolder
{
    public ImageView coverImage;
    public TextView titleView;
    public TextView authorView;
    public TextView sortView;
    public RatingBar ratingBar;
}
