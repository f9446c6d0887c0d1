/*
 * Cancelling the duplicate-name warning, for example with back, returns to the name input dialog
 * instead of leaving the activity.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class UserNameDuplicateOnCancelListener implements DialogInterface.OnCancelListener
{
	final InputUserNameDialog dialog;
	UserNameDuplicateOnCancelListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface)
	{
		dialog.showDialog(0);
	}
}
