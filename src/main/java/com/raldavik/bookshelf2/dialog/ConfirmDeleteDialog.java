/*
 * Activity that asks the user to confirm deleting either a Book or a user file named in the
 * launching intent. onCreate reads the "book" and "file_name" extras and shows managed dialog 0 or
 * 1. onCreateDialog builds an AlertDialog whose OK button runs ConfirmDeleteClickListener and
 * whose dismissal finishes the activity. Cancel sets no result, so the caller gets the Activity
 * default.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.raldavik.bookshelf2.BaseActivity;
import com.raldavik.bookshelf2.R;
import com.raldavik.bookshelf2.model.Book;

public class ConfirmDeleteDialog extends BaseActivity
{
	Book book;
	String fileName;
	private DialogInterface.OnClickListener okListener = new ConfirmDeleteClickListener(this);
	private DialogInterface.OnDismissListener dismissListener = new ConfirmDeleteDismissListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		book = getIntent().getParcelableExtra("book");
		fileName = getIntent().getStringExtra("file_name");
		// With neither extra there is nothing to confirm, so the activity ends at once without
		// showing a dialog.
		if(book != null)
			showDialog(0);
		else if(fileName != null)
			showDialog(1);
		else finish();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case 0:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.text_delete).setMessage(getString(R.string.text_confirm_delete, book.title)).setPositiveButton(R.string.text_ok, okListener).setNegativeButton(R.string.text_cancel, null).create();
				dialog.setOnDismissListener(dismissListener);
				break;
			case 1:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.text_delete).setMessage(getString(R.string.text_confirm_delete, fileName)).setPositiveButton(R.string.text_ok, okListener).setNegativeButton(R.string.text_cancel, null).create();
				dialog.setOnDismissListener(dismissListener);
				break;
		}
		return dialog == null ? super.onCreateDialog(id) : dialog;
	}
}
