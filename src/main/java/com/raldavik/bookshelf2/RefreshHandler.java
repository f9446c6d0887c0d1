/*
 * A handler that redraws the list: a message whose what equals activity.refreshMessage makes the
 * adapter notify that its data changed. It does nothing when getAdapter returns null, and other
 * messages go to the default Handler handling.
 */
package com.raldavik.bookshelf2;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler
{
    final BookListActivity activity;

    protected RefreshHandler(BookListActivity bookactivity)
    {
        super();
        activity = bookactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == activity.refreshMessage)
        {
            if (activity.getAdapter() != null)
            {
                activity.getAdapter().notifyDataSetChanged();
            }

        } else
        {
            super.handleMessage(msg);
        }
    }
}
