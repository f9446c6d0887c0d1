/*
 * Fills the edit screen's auto-complete inputs and drop-down buttons from the database.
 * doInBackground loads each value list through the dao and builds an ArrayAdapter for it. It sends
 * a (view, adapter) pair through publishProgress so the view receives its adapter on the UI
 * thread. onPostExecute then shows each drop-down button whose list came back non-empty.
 */
package com.raldavik.bookshelf2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

class LoadFilterListsTask extends AsyncTask<Void, Object, Void> {
    
    final EditBookActivity activity;
    
    LoadFilterListsTask(EditBookActivity editBookActivity) {
        super();
        
        this.activity = editBookActivity;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        activity.authorList = activity.dao.getAuthors();
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.authorList);
        // Progress values must always be sent as the input view first and the adapter second,
        // because onProgressUpdate casts them in that order.
        publishProgress(activity.authorInput, adapter1);
        
        activity.publisherList = activity.dao.getPublishers();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.publisherList);
        publishProgress(activity.publisherInput, adapter2);
        
        // The series list is stored for the drop-down check but no auto-complete adapter is
        // published for it.
        activity.seriesList = activity.dao.searchSeries(null, null);
        
        activity.categoryList = activity.dao.getCategories();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.categoryList);
        publishProgress(activity.categoryInput, adapter3);

        // Location values feed only the adapter; no list field keeps them and no drop-down button
        // is shown for them.
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.dao.getLocations());
        publishProgress(activity.locationInput, adapter4);
        
        activity.borrowerList = activity.dao.getBorrowers();
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(activity, R.layout.simple_item, activity.borrowerList);
        publishProgress(activity.borrowerInput, adapter5);
        
        return null;
    }
    
    @Override
    protected void onProgressUpdate(Object... params) {
        ((AutoCompleteTextView)params[0]).setAdapter((ArrayAdapter<?>)params[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // A drop-down button stays hidden when its list is null or empty.
        if (activity.authorList != null && !activity.authorList.isEmpty()) {
            activity.authorDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.publisherList != null && !activity.publisherList.isEmpty()) {
            activity.publisherDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.seriesList != null && !activity.seriesList.isEmpty()) {
            activity.seriesDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.categoryList != null && !activity.categoryList.isEmpty()) {
            activity.categoryDropDown.setVisibility(View.VISIBLE);
        }
        if (activity.borrowerList != null && !activity.borrowerList.isEmpty()) {
            activity.borrowerDropDown.setVisibility(View.VISIBLE);
        }
    }
    
}
