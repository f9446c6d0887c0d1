/*
 * Row click handler for ListDialogFragment that sends the request code, the tapped position and
 * the matching string from the fragment's items to a host activity implementing ListItemListener.
 */
package com.raldavik.bookshelf2.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class ListItemClickListener implements DialogInterface.OnClickListener
{
	final ListDialogFragment fragment;

	ListItemClickListener(final ListDialogFragment item)
	{
		fragment = item;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		Activity activity = fragment.getActivity();
		if(activity != null && activity instanceof ListItemListener)
		{
			((ListItemListener)activity).onItemSelected(fragment.requestCode, i, fragment.items[i]);
		}
	}
}
