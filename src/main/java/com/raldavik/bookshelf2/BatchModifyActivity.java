/*
 * Lets the user pick books and then rename one field across all of them. Confirming a non-empty
 * selection opens a list dialog with request 1. Choosing an entry maps it to an input type and
 * prompt and opens a text dialog. The entered text, with the request code it arrives with, is then
 * handed to a BatchUpdateTask. Cancelling, or confirming with nothing selected, closes the screen.
 */
package com.raldavik.bookshelf2;

import android.content.res.Resources;
import android.database.Cursor;

import com.raldavik.bookshelf2.dialog.InputTextDialogFragment;
import com.raldavik.bookshelf2.dialog.InputTextListener;
import com.raldavik.bookshelf2.dialog.ListDialogFragment;
import com.raldavik.bookshelf2.dialog.ListItemListener;

public class BatchModifyActivity extends BaseSelectActivity
    implements InputTextListener, ListItemListener
{

    public BatchModifyActivity()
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
        return getString(R.string.text_batch_modify);
    }

    @Override
    public void onItemSelected(int request, int position, String item)
    {
        int promptRes = 0;
        Resources resources = getResources();
        // Only request 1 is handled, the code confirmSelection uses for the action list, so
        // results from any other request are ignored.
        switch(request)
        {
        case 1:
            {
                // map the chosen batch action to the field to rename and its prompt
                int inputType;
                // Positions are compared with integer resources rather than fixed numbers, so the
                // entries in batch_selection must sit at those positions. For example, choosing
                // the batch_rename_series position gives input type 4 with the series prompt.
                if(position == resources.getInteger(R.integer.batch_rename_author))
                {
                    inputType = 2;
                    promptRes = R.string.text_input_author;
                } else
                if(position == resources.getInteger(R.integer.batch_rename_publisher))
                {
                    inputType = 3;
                    promptRes = R.string.text_input_publisher;
                } else
                if(position == resources.getInteger(R.integer.batch_rename_series))
                {
                    inputType = 4;
                    promptRes = R.string.text_input_series;
                } else
                if(position == resources.getInteger(R.integer.batch_rename_category))
                {
                    inputType = 5;
                    promptRes = R.string.text_input_category;
                } else
                {
                    // Any other position leaves the type at 0, so no input dialog opens and
                    // nothing is changed.
                    inputType = 0;
                }
                if(inputType != 0)
                {
                    InputTextDialogFragment.newInstance(inputType, promptRes).show(getFragmentManager(), "batch_modify_input");
                }
                break;
            }
        default:
            break;
        }
    }

    @Override
    public void onTextEntered(int request, String text)
    {
        (new BatchUpdateTask(this, request, text)).execute();
    }

    /**
     * Cancelling the text input does nothing, and the selection screen stays open.
     */
    @Override
    public void onTextCancelled(int request)
    {
    }

    @Override
    protected void confirmSelection()
    {
        if(!selectedIds.isEmpty())
            ListDialogFragment.newInstance(1, R.string.text_batch_modify, getResources().getStringArray(R.array.batch_selection)).show(getFragmentManager(), "batch_modify");
        else
            finish();
    }

    @Override
    protected void cancelSelection()
    {
        finish();
    }
}
