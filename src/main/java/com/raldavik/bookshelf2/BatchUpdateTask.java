/*
 * Runs a batch field update in the background for the books selected in BatchModifyActivity, then
 * closes that activity. The action code picks the field: authors (2), publishers (3), series (4)
 * or categories (5). The matching repository setter receives activity.selectedIds and value.
 * doInBackground and onPostExecute only forward to runInBackground and onTaskFinished, which do
 * the work.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * 数据批处理
 */
class BatchUpdateTask extends AsyncTask
{
    final BatchModifyActivity activity;
    private int action;
    private String value;

    public BatchUpdateTask(BatchModifyActivity activity,
                           int action, String value)
    {
        super();
        this.activity = activity;
        this.action = action;
        this.value = value;
    }

    /**
     * A null or empty value, or any action outside 2 to 5, writes nothing, but the task still
     * completes. It always returns null, so onTaskFinished receives null.
     */
    protected Boolean runInBackground(Object... objects)
    {
        switch (action)
        {
            case 2:
                if (!TextUtils.isEmpty(value))
                {
                    activity.repository.setAuthors(activity.selectedIds,
                            value);
                }
                break;

            case 3:
                if (!TextUtils.isEmpty(value))
                {
                    activity.repository.setPublishers(
                            activity.selectedIds, value);
                }
                break;

            case 4:
                if (!TextUtils.isEmpty(value))
                {
                    activity.repository.setSeries(activity.selectedIds,
                            value);
                }
                break;

            case 5:
                if (!TextUtils.isEmpty(value))
                {
                    activity.repository.setCategories(
                            activity.selectedIds, value);
                }
                break;
        }
        return null;
    }

    protected void onTaskFinished(Boolean aBoolean)
    {
        // Runs on the UI thread after the background step, whether or not anything was written.
        activity.finish();
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return runInBackground(objects);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        onTaskFinished((Boolean) o);
    }
}
