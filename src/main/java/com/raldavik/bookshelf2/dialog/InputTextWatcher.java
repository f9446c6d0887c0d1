/*
 * Base watcher for text dialogs: afterTextChanged asks getDialog for the dialog and turns its
 * positive button on or off. Subclasses override getDialog to read the dialog from their own
 * owner, so one rule serves fragments and activities alike.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the OK button of a text dialog while its text is not empty.
 */
class InputTextWatcher implements TextWatcher
{
	/**
	 * Read only by the default getDialog; subclasses that override it pass null.
	 */
	private final InputTextDialogFragment fragment;

	InputTextWatcher(InputTextDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * The dialog whose OK button follows the text; null until it is built.
	 */
	AlertDialog getDialog()
	{
		return fragment.dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		AlertDialog dialog = getDialog();
		// The button exists only once the dialog is shown.
		Button ok = dialog == null ? null : dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// TextUtils.isEmpty is true for null or length 0, so any character, even a space, enables
		// OK.
		if(ok != null)
			ok.setEnabled(!TextUtils.isEmpty(s));
	}
}
