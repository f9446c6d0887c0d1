/*
 * Activity that edits the user name stored in AppPreferences and keeps the book owners in
 * BookDataHelper in step with it. onCreate loads the stored name into the input and shows dialog
 * 0. UserNameOkListener either saves or cancels, or switches to dialog 1 to confirm when another
 * owner already has the name. Every exit goes through save() or cancel(), which update owners
 * before finishing with a result.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.raldavik.bookshelf2.BaseActivity;
import com.raldavik.bookshelf2.R;
import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.AppPreferences;

public class InputUserNameDialog extends BaseActivity
{
	EditText nameInput;
	CharSequence originalName;
	BookDataHelper dataStore;
	AlertDialog dialog;

	private AppPreferences settings;
	private View inputView;
	private DialogInterface.OnClickListener okListener = new UserNameOkListener(this);
	private DialogInterface.OnClickListener cancelListener = new UserNameCancelListener(this);
	private DialogInterface.OnCancelListener onCancelListener = new UserNameOnCancelListener(this);
	private DialogInterface.OnClickListener duplicateOkListener = new UserNameDuplicateOkListener(this);
	private DialogInterface.OnClickListener duplicateCancelListener = new UserNameDuplicateCancelListener(this);
	private DialogInterface.OnCancelListener duplicateOnCancelListener = new UserNameDuplicateOnCancelListener(this);

	/**
	 * Even a cancel on first launch calls assignOwner, with null as the old name and the stored
	 * name as the new one.
	 */
	void cancel()
	{
		if(settings.isFirstLaunch())
			dataStore.assignOwner(null, originalName);
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Outside first launch the owner changes from the stored name to the new one; on first launch
	 * the old name passed is null. The preference is written after the owner update.
	 */
	void save()
	{
		Editable name = nameInput.getText();
		if(settings.isFirstLaunch())
			dataStore.assignOwner(null, name);
		else
		{
			dataStore.assignOwner(originalName, name);
		}
		settings.setUserName(name);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inputView = getLayoutInflater().inflate(R.layout.user_name_input, null);
		nameInput = (EditText)inputView.findViewById(R.id.input_name);
		nameInput.addTextChangedListener(new UserNameTextWatcher(this));
		dataStore = new BookDataHelper(this);
		settings = new AppPreferences(this);
		originalName = settings.getUserName();
		nameInput.setText(originalName);
		// Puts the cursor after the preloaded name.
		nameInput.setSelection(originalName.length());
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case 0:
				this.dialog = new AlertDialog.Builder(this).setTitle(R.string.text_input_user_name).setView(inputView)
						.setPositiveButton(R.string.text_ok, okListener).setNegativeButton(R.string.text_cancel, cancelListener)
						.setOnCancelListener(onCancelListener).create();
				dialog = this.dialog;
				break;
			// Shown by UserNameOkListener when the name already belongs to an owner; OK saves
			// anyway, while Cancel or back returns to dialog 0.
			case 1:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.text_duplicate_name).setMessage(R.string.text_alert_duplicate_name)
						.setPositiveButton(R.string.text_ok, duplicateOkListener)
						.setNegativeButton(R.string.text_cancel, duplicateCancelListener)
						.setOnCancelListener(duplicateOnCancelListener).create();
				break;
		}
		return dialog == null ? super.onCreateDialog(id) : dialog;
	}

	@Override
	protected void onDestroy()
	{
		// save() and cancel() run before finish, so their first-launch branches still see the flag
		// set.
		if(settings.isFirstLaunch())
			settings.setFirstLaunch(false);
		super.onDestroy();
	}
}
