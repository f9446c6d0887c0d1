/*
 * OK button handler for InputTextDialogFragment that passes the field text and the request code to
 * the host activity when it implements InputTextListener.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class InputTextOkListener implements DialogInterface.OnClickListener
{
	final InputTextDialogFragment fragment;

	InputTextOkListener(final InputTextDialogFragment item)
	{
		fragment = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		Activity activity = fragment.getActivity();
		if(activity != null && activity instanceof InputTextListener)
			((InputTextListener)activity).onTextEntered(fragment.requestCode, fragment.input.getText().toString());
	}
}
