package com.raldavik.bookshelf2;

import android.content.DialogInterface;

/**
 * Removes dialog 7 for any button, matching CancelDialogListener.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    final ListBooksActivity activity;

    DialogDismissListener(ListBooksActivity listBooksActivity) {
        this.activity = listBooksActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(7);
    }

}
