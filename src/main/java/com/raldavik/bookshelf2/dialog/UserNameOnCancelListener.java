/*
 * Cancelling the user name dialog, for example with back, runs InputUserNameDialog.cancel() and
 * ends the activity.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class UserNameOnCancelListener implements DialogInterface.OnCancelListener
{
	final InputUserNameDialog dialog;
	UserNameOnCancelListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface)
	{
		dialog.cancel();
	}
}
