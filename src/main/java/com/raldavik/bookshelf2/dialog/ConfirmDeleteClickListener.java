/*
 * Handles the OK button of the delete confirmation by deleting the book record or the user file
 * held by the owning ConfirmDeleteDialog. It sets RESULT_OK when the deletion is done, then
 * dismisses the dialog, and the dismiss listener finishes the activity.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener
{
	final ConfirmDeleteDialog dialog;

	ConfirmDeleteClickListener(final ConfirmDeleteDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		// When both extras were supplied, the book is deleted, the same priority onCreate uses to
		// pick the dialog.
		if(dialog.book != null)
		{
			new BookDataHelper(dialog.getThisContext()).deleteBook(dialog.book);
			dialog.setResult(Activity.RESULT_OK);
		}
		else if(dialog.fileName != null)
		{
			File file = new File(FileUtils.getUserFilePath(dialog.getThisContext(), dialog.fileName));
			if(file.exists())
				file.delete();
			// RESULT_OK is set once the file is gone, whether it was already gone or delete() removed it.
			if(!file.exists())
				dialog.setResult(Activity.RESULT_OK);
		}
		dialogInterface.dismiss();
	}
}
