/*
 * Callback for the host activity of InputTextDialogFragment; request is the code given to
 * newInstance.
 */
package com.raldavik.bookshelf2.dialog;

public interface InputTextListener
{
	void onTextEntered(int request, String name);
	void onTextCancelled(int request);
}
