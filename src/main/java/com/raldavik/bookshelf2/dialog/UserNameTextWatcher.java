/*
 * Gives InputTextWatcher's OK-button rule to InputUserNameDialog, reading that dialog's own field.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;

/**
 * Enables the OK button of InputUserNameDialog while the name is not empty.
 */
class UserNameTextWatcher extends InputTextWatcher
{
	private final InputUserNameDialog activity;

	UserNameTextWatcher(InputUserNameDialog activity)
	{
		// Null fragment, since getDialog below replaces the only reader.
		super(null);
		this.activity = activity;
	}

	@Override
	AlertDialog getDialog()
	{
		return activity.dialog;
	}
}
