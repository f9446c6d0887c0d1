/*
 * Gives InputTextWatcher's OK-button rule to InputDirectoryNameDialog, whose dialog field it
 * reads.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;

/**
 * Enables the OK button of InputDirectoryNameDialog while the name is not empty.
 */
class DirectoryNameTextWatcher extends InputTextWatcher
{
	private final InputDirectoryNameDialog activity;

	DirectoryNameTextWatcher(InputDirectoryNameDialog activity)
	{
		// No fragment is passed, because getDialog is overridden and the base field is not read.
		super(null);
		this.activity = activity;
	}

	@Override
	AlertDialog getDialog()
	{
		return activity.dialog;
	}
}
