/*
 * OK button handler for InputDirectoryNameEbookDialog that stores a changed ebook directory name
 * and returns RESULT_OK.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

class EbookDirectoryNameOkListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameEbookDialog dialog;
	EbookDirectoryNameOkListener(final InputDirectoryNameEbookDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		CharSequence input = dialog.nameInput.getText();
		if(!TextUtils.isEmpty(input))
		{
			// An empty field or an unchanged name ends as a cancel; unlike the main directory
			// listener, no thumbnail cache is cleared.
			if(!TextUtils.equals(input, dialog.originalName))
			{
				dialog.settings.setEbookDirectoryName(input.toString());
				dialog.setResult(Activity.RESULT_OK);
				dialog.finish();
			}
			else dialog.cancel();
		}
		else dialog.cancel();
	}
}
