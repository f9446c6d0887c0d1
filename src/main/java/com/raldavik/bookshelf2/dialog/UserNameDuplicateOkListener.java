/*
 * OK in the duplicate-name warning accepts the taken name and saves it through
 * InputUserNameDialog.save().
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class UserNameDuplicateOkListener implements DialogInterface.OnClickListener
{
	final InputUserNameDialog dialog;
	UserNameDuplicateOkListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		dialog.save();
	}
}
