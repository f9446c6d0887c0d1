package com.raldavik.bookshelf2;

import android.view.View;
import android.widget.ArrayAdapter;

/**
 * When the series field gains focus, rebuilds its suggestion list from the series that match the
 * current author and publisher input.
 */
class SuggestionFocusListener implements View.OnFocusChangeListener {
  final EditBookActivity activity;

  SuggestionFocusListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      // The query reruns on every focus gain, so the suggestions reflect any author or publisher
      // edits made since the last one.
      ArrayAdapter<String> series =
          new ArrayAdapter<String>(activity.getThisContext(),
              R.layout.simple_item, activity.dao.searchSeries(
                  activity.authorInput.getText(),
                  activity.publisherInput.getText()));
      activity.seriesInput.setAdapter(series);
    }
  }
}
