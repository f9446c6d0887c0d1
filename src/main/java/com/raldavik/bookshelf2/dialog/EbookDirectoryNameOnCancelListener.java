/*
 * When the ebook directory dialog is cancelled, for example with back, the activity ends through
 * cancel() with RESULT_CANCELED.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class EbookDirectoryNameOnCancelListener implements DialogInterface.OnCancelListener
{
	final InputDirectoryNameEbookDialog dialog;
	EbookDirectoryNameOnCancelListener(final InputDirectoryNameEbookDialog item)
	{
		dialog = item;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface)
	{
		dialog.cancel();
	}
}
