/*
 * Lets the user pick a directory under external storage and returns it to the caller as a path
 * relative to the storage root. onCreate builds the list with a "back to parent" header row, sets
 * rootPath and currentPath to the external directory, and starts DirectoryLoadTask with this
 * activity. loadDirectories fills the list for currentPath, or shows the no-SD message when
 * storage isn't mounted. The OK and Cancel menu items end the activity through confirmSelection
 * and cancelSelection.
 */
package com.raldavik.bookshelf2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ListDirectoriesActivity extends BaseActivity
{
	ListView listView;
	TextView emptyView;
	DirectoryListAdapter directoryAdapter;
	ArrayList directories;
	String rootPath;
	String currentPath;

	/**
	 * Clears the previous list object before taking a fresh listing of currentPath, and builds a
	 * new adapter each time rather than updating the old one.
	 */
	final void loadDirectories()
	{
		if (FileUtils.isExternalStorageMounted())
		{
			if (directories != null)
				directories.clear();

			directories = FileUtils.listDirectories(currentPath);

			directoryAdapter = new DirectoryListAdapter(
				this,
				this,
				R.layout.simple_item,
				directories);

			listView.setAdapter(directoryAdapter);
		}

		else
		{
			emptyView.setText(R.string.text_no_sd);

			showContent(false);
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

	private void confirmSelection()
	{
		// Confirming while still at the root counts as no choice, so the caller gets
		// RESULT_CANCELED.
		if (!currentPath.equals(rootPath))
		{
			Intent intent = new Intent();

			String choice = currentPath;

			// Return the chosen path relative to the storage root
			if (choice.startsWith(rootPath))
				choice = choice.substring(rootPath.length());

			// For root "/mnt/sdcard" and current path "/mnt/sdcard/books/new", the prefix strip
			// leaves "/books/new" and this step gives "books/new".
			if (choice.startsWith(File.separator))
				choice = choice.substring(1);

			intent.putExtra("file_path", choice);

			setResult(RESULT_OK, intent);
		}

		else
			setResult(RESULT_CANCELED);

		finish();
	}

	private void cancelSelection()
	{
		setResult(RESULT_CANCELED);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select);

		setTitleRes(R.string.text_pick_directory);

		emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setText(R.string.text_no_directories);
		emptyView.setVisibility(View.GONE);

		listView = (ListView) findViewById(android.R.id.list);

		LayoutInflater inflater = getLayoutInflater();

		View header = inflater.inflate(R.layout.simple_item_layout, null);
		TextView text1 = (TextView) header.findViewById(android.R.id.text1);
		text1.setText(R.string.text_back_to_parent);
		// The header is added before any adapter is set, which older ListView versions require; it
		// takes list position 0, so directory rows start at position 1.
		listView.addHeaderView(header);

		rootPath = FileUtils.getExternalDir();

		currentPath = rootPath;

		new DirectoryLoadTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.list_directories, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		if (listView != null)
		{
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;

		switch (item.getItemId())
		{
			case R.id.menu_ok:
				confirmSelection();
				break;

			case R.id.menu_cancel:
				cancelSelection();
				break;
			
			default:
				ret = false;
				break;
		}

		return ret;
	}

	@Override
	public boolean onSearchRequested()
	{
		return false;
	}
}
