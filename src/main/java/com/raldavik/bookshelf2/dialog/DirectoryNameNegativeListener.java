/*
 * Cancel button handler for InputDirectoryNameDialog; its cancel() sets RESULT_CANCELED and
 * finishes the activity.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class DirectoryNameNegativeListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameDialog dialog;
	DirectoryNameNegativeListener(final InputDirectoryNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		dialog.cancel();
	}
}
