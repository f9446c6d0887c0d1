/*
 * Stores the day chosen in the publish date picker into the edited book and shows it on the
 * publish date button.
 */
package com.raldavik.bookshelf2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class PublishDateSetListener implements DatePickerDialog.OnDateSetListener {
  final EditBookActivity activity;

  PublishDateSetListener(EditBookActivity act) {
    activity = act;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // The button shows the date in the activity's format, which readInput parses back.
    Calendar c = Calendar.getInstance();
    // clear() zeroes every field first, so the value is local midnight of the picked day; month is
    // zero-based, as the picker gives it.
    c.clear();
    c.set(year, month, day);
    activity.book.publishDate = c.getTimeInMillis();
    activity.publishDateButton.setText(activity.df.format(new Date(activity.book.publishDate)));
  }
}
