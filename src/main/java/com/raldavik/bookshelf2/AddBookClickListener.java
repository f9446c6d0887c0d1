/*
 * Small click handler holding the list activity it reports to, so the activity itself need not
 * implement the listener.
 */
package com.raldavik.bookshelf2;

import android.view.View;

/**
 * Opens the editor with no book on every click, to add one.
 */
class AddBookClickListener implements View.OnClickListener {
    
    final ListBooksActivity activity;

    AddBookClickListener(ListBooksActivity listBooksActivity) {
        this.activity = listBooksActivity;
    }

    @Override
    public void onClick(View view) {
        // Null is the only argument this listener ever passes to openEditor.
        activity.openEditor(null);
    }
    
}
