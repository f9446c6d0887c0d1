/*
 * Lets the user pick books from the inherited filtered, sorted list and save them to a backup file
 * named after the current time. Confirming with at least one book selected records the count and
 * the file name, shows progress and starts a BackupTask. An empty selection or cancel just closes
 * the screen. The outcome is shown through dialogs 11 and 12, each with its own dismiss listener.
 */
package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupBooksActivity extends BaseSelectActivity
{

    String backupFileName;
    int selectedCount;

    public BackupBooksActivity()
    {
    }

    @Override
    protected Cursor queryCursor(CharSequence constraint)
    {
        return repository.queryBooks(filterType, filterValue, constraint, sortType);
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.text_backup);
    }

    @Override
    protected void confirmSelection()
    {
        selectedCount = selectedIds.size();
        if(selectedCount > 0)
        {
            // The name is an eight-digit date, an underscore, a six-digit 24-hour time and the
            // .bsb extension, so two backups made in the same second get the same name. It is kept
            // in a field so the success dialog can show it.
            backupFileName = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date()) + ".bsb";
            showProgress();
            (new BackupTask(this)).execute();
        } else
        {
            finish();
        }
    }

    @Override
    protected void cancelSelection()
    {
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch(id)
        {
        case 11:
            // backup finished
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.text_backup)
                    .setMessage(getString(R.string.text_backup_successfully, backupFileName))
                    .setNeutralButton(R.string.text_ok, null).create();
            dialog.setOnDismissListener(new BackupDismissListener(this));
            break;
        case 12:
            // backup failed
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.text_backup)
                    .setMessage(R.string.text_backup_failed).setNeutralButton(R.string.text_ok, null).create();
            dialog.setOnDismissListener(new BackupFailedDismissListener(this));
            break;
        default:
            break;
        }
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }
}
