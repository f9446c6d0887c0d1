/*
 * Select button handler that opens ListDirectoriesActivity for a result with request code 0.
 * InputDirectoryNameDialog.onActivityResult then copies the returned "file_path" into the name
 * field and shows the dialog again.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.raldavik.bookshelf2.ListDirectoriesActivity;

class DirectoryNameSelectListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameDialog dialog;
	DirectoryNameSelectListener(final InputDirectoryNameDialog item)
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
