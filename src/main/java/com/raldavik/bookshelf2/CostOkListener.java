/*
 * Button handler for dialog 7 of ListBooksActivity; the which argument is ignored.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

/**
 * Removes dialog 7 for any button, matching CostCancelListener.
 */
class CostOkListener implements DialogInterface.OnClickListener {

    final ListBooksActivity activity;

    CostOkListener(ListBooksActivity listBooksActivity) {
        this.activity = listBooksActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // removeDialog both closes the dialog and drops the cached instance, so the next
        // showDialog(7) builds it again.
        activity.removeDialog(7);
    }

}
