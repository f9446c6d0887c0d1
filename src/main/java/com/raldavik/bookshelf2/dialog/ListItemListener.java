/*
 * Host activity callback for ListDialogFragment, receiving the request code, position and item
 * text.
 */
package com.raldavik.bookshelf2.dialog;

public interface ListItemListener
{
	void onItemSelected(int request, int position, String item);
}
