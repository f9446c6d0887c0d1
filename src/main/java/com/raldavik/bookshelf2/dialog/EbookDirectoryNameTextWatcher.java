/*
 * Gives InputTextWatcher's OK-button rule to InputDirectoryNameEbookDialog, reading that dialog's
 * own field.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;

/**
 * Enables the OK button of InputDirectoryNameEbookDialog while the name is not empty.
 */
class EbookDirectoryNameTextWatcher extends InputTextWatcher
{
	private final InputDirectoryNameEbookDialog activity;

	EbookDirectoryNameTextWatcher(InputDirectoryNameEbookDialog activity)
	{
		// No fragment is passed, because the overridden getDialog never reads the base field.
		super(null);
		this.activity = activity;
	}

	@Override
	AlertDialog getDialog()
	{
		return activity.dialog;
	}
}
