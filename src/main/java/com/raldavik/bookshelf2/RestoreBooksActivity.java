package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.view.Menu;

public class RestoreBooksActivity extends BaseSelectActivity
{
	@Override
	protected Cursor queryCursor(CharSequence searchString)
	{
		return repository.queryCachedBooks("", searchString, sortType);
	}

	@Override
	protected String getTitleText()
	{
		return getString(R.string.text_restore);
	}

	@Override
	protected void confirmSelection()
	{
		// The cached books stay while RestoreTask runs, which keeps the chosen ones and drops the
		// rest. With nothing selected they are all dropped here instead.
		if (selectedIds.size() > 0)
		{
			showProgress();

			new RestoreTask(this).execute();
		}

		else
		{
			repository.deleteCachedBooks();

			finish();
		}
	}

	@Override
	protected void cancelSelection()
	{
		// Every way out of this screen drops the cached books first.
		repository.deleteCachedBooks();

		finish();
	}

	protected String getSuccessMessage()
	{
		return getString(R.string.text_restore_successfully);
	}

	@Override
	public void onBackPressed()
	{
		repository.deleteCachedBooks();

		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			// Dialog 11 reports a finished restore, titled like the screen.
			case 11:
				dialog =
					new AlertDialog.Builder(this)
						.setTitle(getTitleText())
						.setMessage(getSuccessMessage())
						.setNeutralButton(
							R.string.text_ok,
							null)
						.create();

				dialog.setOnDismissListener(new DismissFinishListener(this));

				break;
		}

		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Filtering is hidden on the restore screen.
		menu.findItem(R.id.menu_filter).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}
}
