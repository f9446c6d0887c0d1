package com.raldavik.bookshelf2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * Loads value lists from the DAO for the auto-complete inputs. Adapters are built in the
 * background and attached on the UI thread through publishProgress, one input at a time.
 */
class LoadFilterListsTask extends AsyncTask<Void, Object, Void> {
    
    final EditBookActivity activity;
    
    LoadFilterListsTask(EditBookActivity editBookActivity) {
        super();
        
        this.activity = editBookActivity;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        activity.a_list = activity.dao.getAuthors();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.a_list);
        publishProgress(activity.authorInput, adapter1);
        
        activity.p_list = activity.dao.getPublishers();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.p_list);
        publishProgress(activity.publisherInput, adapter2);
        
        // Series gets no adapter here; its list only controls the drop-down visibility.
        activity.s_list = activity.dao.searchSeries(null, null);
        
        activity.c_list = activity.dao.getCategories();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.c_list);
        publishProgress(activity.categoryInput, adapter3);

        // The locations list is not kept on the activity, so it has no drop-down toggle.
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.dao.getLocations());
        publishProgress(activity.locationInput, adapter4);
        
        activity.b_list = activity.dao.getBorrowers();
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.b_list);
        publishProgress(activity.borrowerInput, adapter5);
        
        return null;
    }
    
    /**
     * params[0] is the input view and params[1] is its adapter, in the order passed to
     * publishProgress.
     */
    @Override
    protected void onProgressUpdate(Object... params) {
        ((AutoCompleteTextView)params[0]).setAdapter((ArrayAdapter<?>)params[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // A drop-down is shown only when its list is non-null and non-empty; otherwise its
        // visibility is left unchanged.
        if (activity.a_list != null && !activity.a_list.isEmpty()) {
            activity.authorDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.p_list != null && !activity.p_list.isEmpty()) {
            activity.publisherDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.s_list != null && !activity.s_list.isEmpty()) {
            activity.seriesDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.c_list != null && !activity.c_list.isEmpty()) {
            activity.categoryDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.b_list != null && !activity.b_list.isEmpty()) {
            activity.borrowerDropDown.setVisibility(View.VISIBLE);
        }
    }
    
}
