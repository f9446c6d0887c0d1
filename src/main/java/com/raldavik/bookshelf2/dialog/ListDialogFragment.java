/*
 * DialogFragment that shows a list of strings and reports the tapped item to its host activity
 * through ListItemListener. newInstance puts the request code, title resource id and item array
 * into the arguments. onCreate reads them back, and onCreateDialog builds an AlertDialog whose
 * rows call ListItemClickListener.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class ListDialogFragment extends DialogFragment
{
//////////////////////////////////////////////////////////////////////////////// Constants

	private static final String TAG = ListDialogFragment.class.getSimpleName();

//////////////////////////////////////////////////////////////////////////////// Member Variables

	int requestCode;
	private String title;
	String[] items;
	private DialogInterface.OnClickListener itemListener = new ListItemClickListener(this);

//////////////////////////////////////////////////////////////////////////////// Factory Methods

	public static ListDialogFragment newInstance(int request, int titleId, ArrayList items)
	{
		// The raw list must hold only Strings; any other element makes toArray throw
		// ArrayStoreException.
		return newInstance(request, titleId, (String[])items.toArray(new String[items.size()]));
	}

	public static ListDialogFragment newInstance(int request, int titleId, String[] items)
	{
		ListDialogFragment fragment = new ListDialogFragment();
		Bundle args = new Bundle();
		args.putInt("request", request);
		args.putInt("title_id", titleId);
		args.putStringArray("item_array", items);
		fragment.setArguments(args);
		return fragment;
	}

//////////////////////////////////////////////////////////////////////////////// Methods

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		requestCode = args.getInt("request");
		int titleId = args.getInt("title_id");
		// A title id of 0 or below leaves the dialog untitled.
		if(titleId > 0)
			title = getString(titleId);
		// Kept in a field so the click listener can map the tapped position back to its text.
		items = args.getStringArray("item_array");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, itemListener).create();
		if(!TextUtils.isEmpty(title))
			dialog.setTitle(title);
		return dialog;
	}
}
