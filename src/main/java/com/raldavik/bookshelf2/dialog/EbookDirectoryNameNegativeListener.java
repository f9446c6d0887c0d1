/*
 * Cancel button handler for InputDirectoryNameEbookDialog; its cancel() sets RESULT_CANCELED and
 * finishes, leaving the ebook directory setting unchanged.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class EbookDirectoryNameNegativeListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameEbookDialog dialog;
	EbookDirectoryNameNegativeListener(final InputDirectoryNameEbookDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		dialog.cancel();
	}
}
