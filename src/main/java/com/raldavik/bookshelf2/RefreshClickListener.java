package com.raldavik.bookshelf2;

import android.view.View;

/**
 * Refreshes the book list with a null argument on every click.
 */
class RefreshClickListener implements View.OnClickListener {
    
    final ListBooksActivity activity;

    RefreshClickListener(ListBooksActivity listBooksActivitiy) {
        this.activity = listBooksActivitiy;
    }

    @Override
    public void onClick(View view) {
        activity.refresh(null);
    }
    
}
