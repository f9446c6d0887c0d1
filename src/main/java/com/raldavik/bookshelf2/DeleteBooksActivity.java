/*
 * Lets the user pick books from the inherited filtered list and deletes them in a background
 * DeleteBooksTask after showing progress.
 */
package com.raldavik.bookshelf2;

import android.database.Cursor;

public class DeleteBooksActivity extends BaseSelectActivity
{

    public DeleteBooksActivity()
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
        return getString(R.string.text_delete);
    }

    @Override
    protected void confirmSelection()
    {
        // With nothing selected, confirming does nothing and the screen stays open, unlike cancel.
        if(selectedIds.size() > 0)
        {
            showProgress();
            (new DeleteBooksTask(this)).execute();
        }
    }

    @Override
    protected void cancelSelection()
    {
        finish();
    }
}
