/*
 * DialogFragment that asks for one line of text and reports it to its host activity through
 * InputTextListener. newInstance stores the request code and the title and hint resource ids in
 * the arguments. onCreate resolves them and inflates the common_input view. onCreateDialog wraps
 * that view in an AlertDialog whose OK and Cancel buttons call the listener classes. OK starts
 * disabled in onStart, and InputTextWatcher is attached to the field.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavik.bookshelf2.R;

public class InputTextDialogFragment extends DialogFragment
{
//////////////////////////////////////////////////////////////////////////////// Constants

	private static final String TAG = InputTextDialogFragment.class.getSimpleName();

//////////////////////////////////////////////////////////////////////////////// Member Variables

	int requestCode;
	/**
	 * Stays null when no title id was given, so the dialog shows no title.
	 */
	private String title;
	/**
	 * Kept so onStart can reach the positive button.
	 */
	AlertDialog dialog;
	private View view;
	EditText input;
	private DialogInterface.OnClickListener positiveListener = new InputTextOkListener(this);
	private DialogInterface.OnClickListener negativeListener = new InputTextCancelListener(this);

//////////////////////////////////////////////////////////////////////////////// Factory Methods

	public static InputTextDialogFragment newInstance(int request, int titleId)
	{
		// A hint id of 0 means no hint, because onCreate only resolves ids above 0.
		return newInstance(request, titleId, 0);
	}

	public static InputTextDialogFragment newInstance(int request, int titleId, int hintId)
	{
		InputTextDialogFragment fragment = new InputTextDialogFragment();
		Bundle args = new Bundle();
		args.putInt("request", request);
		args.putInt("title_id", titleId);
		args.putInt("hint_id", hintId);
		fragment.setArguments(args);
		return fragment;
	}

//////////////////////////////////////////////////////////////////////////////// Methods

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		requestCode = args.getInt("request");
		int titleId = args.getInt("title_id");
		// Ids of 0 or below count as absent, for the title here and for the hint below.
		if(titleId > 0)
			title = getString(titleId);
		String hint = null;
		int hintId = args.getInt("hint_id");
		if(hintId > 0)
			hint = getString(hintId);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.common_input, null);
		// The hint view is made visible only when a hint string was resolved.
		if(!TextUtils.isEmpty(hint))
		{
			TextView hintView = (TextView)view.findViewById(R.id.input_hint);
			hintView.setText(hint);
			hintView.setVisibility(View.VISIBLE);
		}
		input = (EditText)view.findViewById(R.id.input_text);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton(
				android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, negativeListener).create();
		if(!TextUtils.isEmpty(title))
			dialog.setTitle(title);
		input.addTextChangedListener(new InputTextWatcher(this));
		return dialog;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The buttons exist only after super.onStart has shown the dialog, so OK is disabled after
		// that call.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
}
