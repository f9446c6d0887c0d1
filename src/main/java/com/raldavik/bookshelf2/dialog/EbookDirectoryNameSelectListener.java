/*
 * Select button handler for the ebook directory dialog that launches ListDirectoriesActivity with
 * request code 0. The chosen path arrives in InputDirectoryNameEbookDialog.onActivityResult, which
 * fills the field and shows the dialog again.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.raldavik.bookshelf2.ListDirectoriesActivity;

class EbookDirectoryNameSelectListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameEbookDialog dialog;
	EbookDirectoryNameSelectListener(final InputDirectoryNameEbookDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		Intent intent = new Intent(dialog, ListDirectoriesActivity.class);
		dialog.startActivityForResult(intent, 0);
	}
}
