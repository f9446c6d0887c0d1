/*
 * OK handler of the user name dialog, which decides between saving, cancelling and warning about a
 * duplicate.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;

class UserNameOkListener implements DialogInterface.OnClickListener
{
	final InputUserNameDialog dialog;
	UserNameOkListener(final InputUserNameDialog item)
	{
		dialog = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		Editable name = dialog.nameInput.getText();
		if(!TextUtils.isEmpty(name))
		{
			if(!TextUtils.equals(name, dialog.originalName))
			{
				// A name another owner already has is not saved directly; dialog 1 asks first, and
				// OK there still saves.
				if(!dialog.dataStore.hasOwner(name))
				{
					dialog.save();
				}
				else
				{
					dialogInterface.dismiss();
					dialog.showDialog(1);
				}
			}
			else dialog.cancel();
		}
		else dialog.cancel();
	}
}
