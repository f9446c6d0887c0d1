/*
 * Finishes the ConfirmDeleteDialog activity whenever its dialog is dismissed, whether by OK,
 * Cancel or back.
 */
package com.raldavik.bookshelf2.dialog;

import android.content.DialogInterface;

class ConfirmDeleteDismissListener implements DialogInterface.OnDismissListener
{
	final ConfirmDeleteDialog dialog;
	ConfirmDeleteDismissListener(ConfirmDeleteDialog item)
	{
		dialog = item;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		dialog.finish();
	}

}
