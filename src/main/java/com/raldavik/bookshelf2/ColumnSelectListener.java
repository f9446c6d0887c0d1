/*
 * Dialog callback that makes the chosen entry of groupColumns the grouping column, then reloads
 * the statistics on the activity.
 */
package com.raldavik.bookshelf2;

import android.content.DialogInterface;

class ColumnSelectListener implements DialogInterface.OnClickListener {

    final GatherStatisticsActivity activity;
    
    ColumnSelectListener(GatherStatisticsActivity gatherStatisticsActivity) {
        this.activity = gatherStatisticsActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.column = activity.groupColumns[which];
        activity.loadStatistics();
    }

}
