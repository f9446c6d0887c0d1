/*
 * Hosts the settings screen, whose SettingsFragment loads the preferences resource and reacts to
 * clicks on four entries: user name, file directory, ebook directory and auto-download. The two
 * directory dialogs are started through the activity with request code 0, so their results arrive
 * in the activity's onActivityResult, which passes RESULT_OK on to whoever started settings.
 * Turning auto-download on shows dialog 0, which the activity's onCreateDialog builds.
 */
package com.raldavik.bookshelf2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.raldavik.bookshelf2.dialog.InputDirectoryNameDialog;
import com.raldavik.bookshelf2.dialog.InputDirectoryNameEbookDialog;
import com.raldavik.bookshelf2.dialog.InputUserNameDialog;
import com.raldavik.bookshelf2.util.AppPreferences;

public class SettingsActivity extends Activity
{
	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data)
	{
		// Only a confirmed directory change marks the settings screen as RESULT_OK; otherwise the
		// result stays whatever was set before.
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
			case 0:
				dialog =
					new AlertDialog.Builder(this)
						.setTitle(R.string.text_auto_download)
						.setMessage(R.string.text_auto_download_alert)
						.setNeutralButton(R.string.text_ok, null)
						.create();

				break;
		}

		// Returns null for any id other than 0.
		return dialog;
	}

	public static class SettingsFragment extends PreferenceFragment
	{
		private Preference userNamePref;
		private Preference directoryNamePref;
		private Preference directoryNameEbookPref;
		private CheckBoxPreference autoDownloadPref;
		private AppPreferences settings;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.settings);

			settings = new AppPreferences(getActivity());

			userNamePref = findPreference("pref_user_name");

			directoryNamePref = findPreference("pref_directory_name");

			directoryNameEbookPref = findPreference("pref_directory_name_ebook");

			autoDownloadPref = (CheckBoxPreference) findPreference("pref_auto_download");

			// The checkbox is driven by the value in AppPreferences rather than by the
			// preference's own stored state.
			autoDownloadPref.setChecked(settings.isAutoDownload());
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
		{
			boolean ret = true;

			Activity activity = getActivity();

			// Editing the user name is started without a result, so it doesn't change what the
			// settings screen returns.
			if (preference == userNamePref)
				startActivity(new Intent(activity, InputUserNameDialog.class));

			else if (preference == directoryNamePref)
			{
				activity.startActivityForResult(
					new Intent(activity, InputDirectoryNameDialog.class),
					0);
			}

			else if (preference == directoryNameEbookPref)
			{
				activity.startActivityForResult(
					new Intent(activity, InputDirectoryNameEbookDialog.class),
					0);
			}

			else if (preference == autoDownloadPref)
			{
				// Flips the stored flag and the checkbox together; only switching it on shows the
				// warning dialog.
				if (settings.isAutoDownload())
				{
					autoDownloadPref.setChecked(false);

					settings.setAutoDownload(false);

					ret = false;
				}

				else
				{
					activity.showDialog(0);

					autoDownloadPref.setChecked(true);

					settings.setAutoDownload(true);

					ret = false;
				}
			}

			else
				ret = false;

			// Entries opened as dialogs return true; the auto-download toggle and any other entry
			// go to the base handler.
			return !ret ? super.onPreferenceTreeClick(preferenceScreen, preference) : ret;
		}
	}
}
