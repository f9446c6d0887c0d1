/*
 * Cancelling the directory name dialog, for example with back, ends the activity through cancel()
 * with RESULT_CANCELED.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class DirectoryNameOnCancelListener implements DialogInterface.OnCancelListener
{
	final InputDirectoryNameDialog dialog;
	DirectoryNameOnCancelListener(final InputDirectoryNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface)
	{
		dialog.cancel();
	}
}
