/*
 * Activity that edits the ebook directory name in AppPreferences through a managed AlertDialog. It
 * works like InputDirectoryNameDialog but reads and writes the ebook setting and shows its own
 * hint text. onCreate loads the stored name, fills the directory_name_input layout, attaches
 * EbookDirectoryNameTextWatcher and shows dialog 0. The listener classes read nameInput,
 * originalName and settings to save, browse or cancel. The Select button goes through
 * ListDirectoriesActivity and comes back in onActivityResult.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavik.bookshelf2.BaseActivity;
import com.raldavik.bookshelf2.R;
import com.raldavik.bookshelf2.util.AppPreferences;

public class InputDirectoryNameEbookDialog extends BaseActivity
{
	EditText nameInput;
	CharSequence originalName;
	AppPreferences settings;
	AlertDialog dialog;

	private View inputView;
	private DialogInterface.OnClickListener okListener = new EbookDirectoryNameOkListener(this);
	private DialogInterface.OnClickListener selectListener = new EbookDirectoryNameSelectListener(this);
	private DialogInterface.OnClickListener negativeListener = new EbookDirectoryNameNegativeListener(this);
	private DialogInterface.OnCancelListener cancelListener = new EbookDirectoryNameOnCancelListener(this);

	/**
	 * Shared exit for every path that leaves the ebook setting unchanged.
	 */
	void cancel()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only a successful pick with data replaces the text; the dialog is reshown either way
		// because the button press dismissed it.
		if(requestCode == 0 && resultCode == RESULT_OK && data != null)
		{
			String path = data.getStringExtra("file_path");
			nameInput.setText(path);
			nameInput.setSelection(path.length());
		}
		showDialog(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settings = new AppPreferences(this);
		originalName = settings.getEbookDirectoryName();
		inputView = getLayoutInflater().inflate(R.layout.directory_name_input, null);
		((TextView)inputView.findViewById(R.id.input_hint)).setText(R.string.text_input_directory_name_hint_ebook);
		nameInput = (EditText)inputView.findViewById(R.id.input_name);
		nameInput.setText(originalName);
		nameInput.setSelection(originalName.length());
		// The watcher is added after the initial setText, so preloading the name does not trigger
		// it.
		nameInput.addTextChangedListener(new EbookDirectoryNameTextWatcher(this));
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case 0:
				this.dialog = new AlertDialog.Builder(this).setTitle(R.string.text_input_directory_name).setView(inputView)
						.setPositiveButton(R.string.text_ok, okListener)
						.setNeutralButton(R.string.text_select, selectListener)
						.setNegativeButton(R.string.text_cancel, negativeListener)
						.setOnCancelListener(cancelListener).create();
				dialog = this.dialog;
				break;
		}
		return dialog == null ? super.onCreateDialog(id) : dialog;
	}

	/**
	 * Unlike the main directory dialog, this one does not touch the first-launch flag on destroy.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
