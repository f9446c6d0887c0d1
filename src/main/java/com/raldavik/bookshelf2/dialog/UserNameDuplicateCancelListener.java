/*
 * Cancel in the duplicate-name warning closes the warning and shows the name input dialog again,
 * so the user can pick another name.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class UserNameDuplicateCancelListener implements DialogInterface.OnClickListener
{
	final InputUserNameDialog dialog;
	UserNameDuplicateCancelListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		dialogInterface.dismiss();
		dialog.showDialog(0);
	}
}
