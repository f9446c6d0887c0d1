/*
 * OK button handler for InputDirectoryNameDialog that saves a changed directory name to the
 * preferences.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.raldavik.bookshelf2.util.ThumbnailCache;

class DirectoryNameOkListener implements DialogInterface.OnClickListener
{
	final InputDirectoryNameDialog dialog;
	DirectoryNameOkListener(final InputDirectoryNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		CharSequence input = dialog.nameInput.getText();
		if(!TextUtils.isEmpty(input))
		{
			// Only a non-empty name that differs from the stored one is saved; both other cases
			// end as a cancel.
			if(!TextUtils.equals(input, dialog.originalName))
			{
				dialog.settings.setDirectoryName(input.toString());
				// The thumbnail cache is cleared each time the directory name changes.
				ThumbnailCache.clearCache();
				dialog.setResult(Activity.RESULT_OK);
				dialog.finish();
			}
			else dialog.cancel();
		}
		else dialog.cancel();
	}
}
