/*
 * Dialog listener that ties BackupBooksActivity to one dialog it shows, so the activity ends when
 * that dialog ends.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

/**
 * Finishes the activity on any dismissal, whichever button or cancel caused it.
 */
class BackupFailedDismissListener implements DialogInterface.OnDismissListener {

    final BackupBooksActivity activity;
    
    BackupFailedDismissListener(BackupBooksActivity backupBooksActivity) {
        this.activity = backupBooksActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal follows both cancel and button clicks, so this single hook covers every way
        // out, and the activity never stays open behind a closed dialog.
        activity.finish();
    }
    
}
