/*
 * Holds the child views of one statistics row, set in newView and reused by bindView through the
 * view's tag.
 */
package com.raldavik.bookshelf2;

import android.widget.RatingBar;
import android.widget.TextView;

class StatsViewHolder {
    
    final StatsCursorAdapter adapter;

    StatsViewHolder(StatsCursorAdapter statsCursorAdapter) {
        adapter = statsCursorAdapter;
    }
    
    TextView titleView;
    TextView countView;
    TextView maxMinView;
    TextView avgView;
    RatingBar ratingBar;
    
}
