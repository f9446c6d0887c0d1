/*
 * Handles the choice in the filter-type dialog: which 0, 1 and 2 open the category, owner and
 * borrower dialogs by their ids. Each branch first queries the repository and shows a short toast
 * instead when that list is empty, so no selection dialog opens without items. The owner query
 * leaves out the user's own name, as createOwnerDialog does. The lists loaded here are only used
 * for the size check; each dialog loads its own list when it is created.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

class FilterTypeListener implements DialogInterface.OnClickListener
{

    final BookListActivity activity;
    final int categoryDialogId;
    final int ownerDialogId;
    final int borrowerDialogId;

    FilterTypeListener(BookListActivity bookactivity, int categoryDialogId, int ownerDialogId, int borrowerDialogId)
    {
        super();
        activity = bookactivity;
        this.categoryDialogId = categoryDialogId;
        this.ownerDialogId = ownerDialogId;
        this.borrowerDialogId = borrowerDialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        if (which == 0)
        {
            ArrayList categories = activity.repository.getCategories();
            if (categories.size() > 0)
                activity.showDialog(categoryDialogId);
            else
                Toast.makeText(activity.getThisContext(), R.string.text_no_categories, Toast.LENGTH_SHORT).show();

        } else
            if (which == 1)
            {
				ArrayList owners = activity.repository.getOwnersExcept(activity.settings.getUserName());
				if (owners.size() > 0)
					activity.showDialog(ownerDialogId);
				else
					Toast.makeText(activity.getThisContext(), R.string.text_no_owners, Toast.LENGTH_SHORT).show();

            } else
                if (which == 2)
                {
                    ArrayList borrowers = activity.repository.getBorrowers();
                    if (borrowers.size() > 0)
                        activity.showDialog(borrowerDialogId);
                    else
                        Toast.makeText(activity.getThisContext(), R.string.text_no_borrowers, Toast.LENGTH_SHORT).show();
                }
    }
}
