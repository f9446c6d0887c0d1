package com.raldavik.bookshelf2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class SettingsActivity extends Activity
{
	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data)
	{
		// Request 0 comes from the directory name dialogs the fragment starts on this activity. A
		// successful change is passed on to whoever opened the settings.
		if (resultCode == RESULT_OK && requestCode == 0)
			setResult(RESULT_OK);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		ActionBar actionBar = getActionBar();

		if (actionBar != null)
			actionBar.setTitle(R.string.text_settings);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			// Dialog 0 is shown by the fragment when auto download is switched on.
			case 0:
				dialog =
					new AlertDialog.Builder(this)
						.setTitle(R.string.text_auto_download)
						.setMessage(R.string.text_auto_download_alert)
						.setNeutralButton(R.string.text_ok, null)
						.create();

				break;
		}

		// Unknown ids yield null, with no base-class fallback.
		return dialog;
	}
}
