/*
 * Dialog callback that sets the grouping column from the choice, then re-runs the activity's
 * filter with a null constraint to refresh the results.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class FilterSelectListener implements DialogInterface.OnClickListener {
    
    final GatherStatisticsActivity activity;
    
    FilterSelectListener(GatherStatisticsActivity gatherStatisticsActivity) {
        this.activity = gatherStatisticsActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.column = activity.groupColumns[which];
        activity.filter.filter(null);
    }

}
