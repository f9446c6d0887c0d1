/*
 * Cancel button of the user name dialog; runs InputUserNameDialog.cancel(), which finishes with
 * RESULT_CANCELED.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class UserNameCancelListener implements DialogInterface.OnClickListener
{
	final InputUserNameDialog dialog;
	UserNameCancelListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		dialog.cancel();
	}
}
