/*
 * Hides the action bar while the list scrolls toward later rows and shows it again when scrolling
 * back. It compares each first-visible index with the one from the previous call.
 */
package com.raldavik.bookshelf2;

import android.widget.AbsListView;

class ScrollHideListener implements AbsListView.OnScrollListener {

    final ListBooksActivity activity;
    int lastFirstVisible;
    
    ScrollHideListener(ListBooksActivity activity) {
        this.activity = activity;
        this.lastFirstVisible = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: going from index 3 to 5 hides the bar, 5 to 4 shows it, and an unchanged index
        // does nothing.
        if (firstVisibleItem > lastFirstVisible) {
            activity.getActionBar().hide();
        }
        else if (firstVisibleItem < lastFirstVisible) {
            activity.getActionBar().show();
        }
        lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
