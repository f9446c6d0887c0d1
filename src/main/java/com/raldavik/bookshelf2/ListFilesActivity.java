/*
 * Lists the user's files of one kind, chosen by the "mode" extra, with a case-insensitive search
 * filter and a delete action on the context menu. onCreate reads the mode and starts FileLoadTask
 * with this activity. filterFiles rebuilds filteredFiles from allFiles for a query and installs a
 * new adapter, and the search menu item is wired to SearchExpandListener and SearchQueryListener.
 * Deleting goes through ConfirmDeleteDialog with request code 0, and a RESULT_OK reply makes
 * onActivityResult reload allFiles for the mode and reapply the current query. allFiles holds
 * every name found; filteredFiles holds those shown, and list positions index into it.
 */
package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;
import com.raldavik.bookshelf2.util.AppPreferences;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ListFilesActivity extends BaseActivity
{
	ListView listView;
	TextView emptyView;
	FileListAdapter fileAdapter;
	ArrayList allFiles;
	ArrayList filteredFiles;
	AppPreferences settings;
	Handler handler;
	/**
	 * Picks the listing: 0 (the default when the extra is absent) uses FileUtils.listUserFiles, 1
	 * listBsbFiles, 2 listUserFilesChecked, and any other value listPdbFiles; modes 2 and 3 also
	 * change what the help item shows.
	 */
	int mode;

	boolean filtering = false;

	SearchView searchView;

	MenuItem searchItem;

	/**
	 * Both listener objects are built at field initialisation with this activity, before onCreate
	 * runs; onCreateOptionsMenu attaches them to the search item.
	 */
	private MenuItem.OnActionExpandListener expandListener = new SearchExpandListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);

		Intent intent = getIntent();

		mode = intent.getIntExtra("mode", 0);

		emptyView = (TextView) findViewById(android.R.id.empty);

		emptyView.setText(R.string.text_no_files);

		listView = (ListView) findViewById(android.R.id.list);

		registerForContextMenu(listView);

		setTitleRes(R.string.text_pick_file);

		settings = new AppPreferences(this);

		handler = new Handler();

		new FileLoadTask(this).execute();
	}

	/**
	 * Writes the sample import file only when nothing exists at the user file path, so an existing
	 * template is left as it is.
	 */
	final void createTemplate()
	{
		String path = FileUtils.getUserFilePath(settings, "template.txt");

		File templateFile = new File(path);

		if (!templateFile.exists())
		{
			ArrayList entries = createTemplateEntries();

			FileUtils.writeLines(getThisContext(), "template.txt", entries);
		}
	}

	void showContent(boolean show)
	{
		if (show)
		{
			emptyView.setVisibility(View.GONE);

			listView.setVisibility(View.VISIBLE);
		}

		else
		{
			listView.setVisibility(View.GONE);

			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds two sample records of key=value lines, each ended by a "finish" line. The second
	 * record puts spaces around '=' and leaves out several keys, so both layouts appear in the
	 * template.
	 */
	private ArrayList createTemplateEntries()
	{
		ArrayList entries = new ArrayList();

		entries.add("title=book1(with all information)");
		entries.add("author=author1");
		entries.add("publisher=publisher1");
		entries.add("publish date=2010/09/15");
		entries.add("series=series1");
		entries.add("category=category1");
		entries.add("outline=Please write outline in one line");
		entries.add("isbn=1234567890123");
		entries.add("price=0.99");
		entries.add("read date=2010/10/31");
		entries.add("read time=10");
		entries.add("rating=4");
		entries.add("comment=Please write comment in one line");
		entries.add("finish");
		entries.add("");

		entries.add("title = book2(with partial information)");
		entries.add("publisher = publisher2");
		entries.add("author = author2");
		entries.add("category = category2");
		entries.add("price = 19.99");
		entries.add("read date = 2010/01/01");
		entries.add("rating = 3");
		entries.add("comment = Please write comment in one line");
		entries.add("finish");

		return entries;
	}

private void confirmDelete(String fileName)
{
	Intent intent = new Intent(this, ConfirmDeleteDialog.class);

	intent.putExtra("file_name", fileName);

	startActivityForResult(intent, 0);
}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
		{
			AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) menuInfo;

			// The menu position indexes filteredFiles directly, because this list has no header
			// row, so the title is the name the user pressed even while a filter is active.
			menu.setHeaderTitle((String) filteredFiles.get(info.position));
			menu.add(0, 0, 0, R.string.text_delete);
		}
	}

	final void filterFiles(String text)
	{
		// With no files loaded, the call does nothing, and the current adapter and views stay as
		// they are.
		if (allFiles != null && allFiles.size() > 0)
		{
			if (filteredFiles == null)
				filteredFiles = new ArrayList();

			else
				filteredFiles.clear();

			if (TextUtils.isEmpty(text))
				filteredFiles.addAll(allFiles);

			else
			{
				// Matching is a lowercase substring test: the query "Abc" becomes "abc", which
				// keeps "MyABC.txt" but not "ab.txt".
				String filterValue = text.toLowerCase();

				for (Iterator it = allFiles.iterator(); it.hasNext();)
				{
					String fileName = (String) it.next();

					if (fileName.toLowerCase().contains(filterValue))
						filteredFiles.add(fileName);
				}
			}

			fileAdapter = new FileListAdapter(
				this,
				getThisContext(),
				R.layout.simple_item,
				filteredFiles);

			listView.setAdapter(fileAdapter);

			showContent(filteredFiles.size() > 0);
		}
	}

	private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.list_files, menu);

		searchItem = menu.findItem(R.id.menu_search);

		searchItem.setOnActionExpandListener(expandListener);

		searchView = (SearchView) searchItem.getActionView();

		searchView.setOnQueryTextListener(queryListener);

		return true;
	}

	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data)
	{
		// Request 0 is the ConfirmDeleteDialog started by confirmDelete. This code assumes
		// allFiles, filteredFiles and searchView are already set, clears both lists, and reads the
		// listing again for the current mode.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			allFiles.clear();

			filteredFiles.clear();

			if (mode == 0)
				allFiles = FileUtils.listUserFiles(this);

			else if (mode == 1)
				allFiles = FileUtils.listBsbFiles(this);

			else if (mode == 2)
				allFiles = FileUtils.listUserFilesChecked(this);

			else
				allFiles = FileUtils.listPdbFiles(this);

			if (!allFiles.isEmpty())
			{
				// Reuses the text still in the search box, so the refreshed list keeps the same
				// filter as before the dialog.
				String filterValue = searchView.getQuery().toString();

				if (!TextUtils.isEmpty(filterValue))
				{
					String keyword = filterValue.toLowerCase();

					for (Iterator it = allFiles.iterator(); it.hasNext();)
					{
						String fileName = (String) it.next();

						if (fileName.toLowerCase().contains(keyword))
							filteredFiles.add(fileName);
					}
				}

				else
					filteredFiles = new ArrayList(allFiles);

				fileAdapter = new FileListAdapter(
					this,
					getThisContext(),
					R.layout.simple_item,
					filteredFiles);

				listView.setAdapter(fileAdapter);

				showContent(filteredFiles.size() > 0);
			}

			else
				showContent(false);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();

		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
		{
			AdapterView.AdapterContextMenuInfo listContextInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

			String fileName = (String) filteredFiles.get(listContextInfo.position);

			switch (item.getItemId())
			{
				case 0:
					confirmDelete(fileName);
					break;
			}
		}

		return false;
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
						.setTitle(R.string.text_import)
						.setMessage(
							getString(
								R.string.text_pick_file_hint_import,
								settings.getDirectoryName()))
						.setNeutralButton(R.string.text_ok, null)
						.create();

				break;
		}

		// Ids other than 0 fall through to the base class.
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = true;

		switch (item.getItemId())
		{
			case R.id.menu_help:
				// In mode 3, help names the ebook directory in a long toast. In mode 2, it shows
				// the import dialog and makes sure the template file exists. In other modes, it
				// names the file directory in a short toast.
				if (mode == 3)
				{
					Toast.makeText(
						this,
						getString(
							R.string.text_pick_file_hint_ebook,
							settings.getEbookDirectoryName()),
						Toast.LENGTH_LONG)
						.show();
				}

				else if (mode == 2)
				{
					showDialog(0);

					createTemplate();
				}

				else
				{
					Toast.makeText(
						this,
						getString(
							R.string.text_pick_file_hint,
							settings.getDirectoryName()),
						Toast.LENGTH_SHORT)
						.show();
				}

				break;

			default:
				returnValue = false;
				break;
		}

		return returnValue;
	}

	@Override
	protected void onDestroy()
	{
		if (listView != null)
		{
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
            // Undoes the registerForContextMenu call made in onCreate.
            unregisterForContextMenu(listView);
		}

		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested()
	{
		// Returning false stops the search key from starting a search; filtering goes only through
		// the action-bar SearchView.
		return false;
	}
}
