/*
 * Cancel half of dialog 7's clean-up; CostOkListener covers the button, so both ways of closing
 * drop the dialog.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

/**
 * Removes dialog 7 on cancel so it is rebuilt the next time it is shown.
 */
class CostCancelListener implements DialogInterface.OnCancelListener {
    
    final ListBooksActivity activity;
    
    CostCancelListener(ListBooksActivity listBooksActivity) {
        this.activity = listBooksActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without the removal, showDialog(7) would reuse the first built dialog with its old
        // content.
        activity.removeDialog(7);
    }
    
}
