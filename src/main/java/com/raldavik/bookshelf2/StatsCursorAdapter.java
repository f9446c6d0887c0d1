/*
 * Shows one row per group of a statistics cursor. Each row has the group value, total and rated
 * counts, and, when any book is rated, the max, min and average rating. The row views are found
 * once in newView, cached in a StatsViewHolder tag, and read back in bindView. Cursor swaps and
 * content changes refresh the activity's content visibility and title. Filtering re-queries the
 * provider with the activity's current column and condition. Tapping a row opens the lite list
 * limited to that group.
 */
package com.raldavik.bookshelf2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

class StatsCursorAdapter extends ResourceCursorAdapter implements AdapterView.OnItemClickListener {

    final GatherStatisticsActivity activity;
    
    /**
     * "0.##" drops trailing zeros, so 4.0 shows as "4", 3.5 as "3.5" and 3.456 as "3.46".
     */
    private DecimalFormat ratingFormat = new DecimalFormat("0.##");

    public StatsCursorAdapter(GatherStatisticsActivity gatherStatisticsActivity, Context context, int layout, Cursor c) {
        super(context, layout, c);
        this.activity = gatherStatisticsActivity;
    }
    
    /**
     * Columns other than author, publisher and series get no label, so a blank group value then
     * shows as empty text.
     */
    private String emptyLabel() {
        String label = null;
        if ("author".equals(activity.column)) {
            label = activity.getString(R.string.text_without_author);
        }
        else if ("publisher".equals(activity.column)) {
            label = activity.getString(R.string.text_without_publisher);
        }
        else if ("series".equals(activity.column)) {
            label = activity.getString(R.string.text_without_series);
        }
        return label;
    }

    private void setStatsVisibility(StatsViewHolder holder, int visibility) {
        holder.maxMinView.setVisibility(visibility);
        holder.avgView.setVisibility(visibility);
        holder.ratingBar.setVisibility(visibility);
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        StatsViewHolder holder = (StatsViewHolder)view.getTag();
        // Cursor columns by index: 1 is the group value, 2 the total count, 3 the rated count (may
        // be null), 4 the average, 5 the max and 6 the min rating.
        String basis = cursor.getString(1);
        if (TextUtils.isEmpty(basis)) {
            basis = emptyLabel();
        }
        holder.titleView.setText(basis);

        int totalCount = cursor.getInt(2);
        int ratingCount = 0;
        if (!cursor.isNull(3)) {
            ratingCount = cursor.getInt(3);
        }
        String count = activity.getString(R.string.text_count, totalCount, ratingCount);
        holder.countView.setText(count);
        
        String maxMin;
        float avgRating = 0;
        // The rating views are hidden when no book in the group is rated; a null rated count
        // counts as zero.
        if (ratingCount > 0) {
            setStatsVisibility(holder, View.VISIBLE);

            int maxRating = cursor.getInt(5);
            int minRating = cursor.getInt(6);
            avgRating = cursor.getFloat(4);
            
            maxMin = activity.getString(R.string.text_max_min, maxRating, minRating);
            holder.maxMinView.setText(maxMin);
            
            String avg = activity.getString(R.string.text_avg, ratingFormat.format(avgRating));
            holder.avgView.setText(avg);
            holder.ratingBar.setRating(avgRating);
        }
        else {
            setStatsVisibility(holder, View.GONE);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        
        // Visibility and title follow the new cursor's row count, so a swap to an empty result
        // hides the content.
        activity.setContentVisible(cursor.getCount() > 0);
        activity.setTitleText(activity.buildTitle());
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View view = super.newView(ctx, cursor, parent);
        
        // The holder caches the row's child views so bindView avoids repeated findViewById
        // lookups.
        StatsViewHolder holder = new StatsViewHolder(this);
        holder.titleView = (TextView)view.findViewById(R.id.basis);
        holder.countView = (TextView)view.findViewById(R.id.count);
        holder.maxMinView = (TextView)view.findViewById(R.id.text_max_min);
        holder.avgView = (TextView)view.findViewById(R.id.text_avg);
        holder.ratingBar = (RatingBar)view.findViewById(R.id.rating_avg);
        
        view.setTag(holder);
        return view;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();

        activity.setContentVisible(getCount() > 0);
        activity.setTitleText(activity.buildTitle());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tapped row's group value becomes the "condition" extra; activity.condition is passed
        // as "owner".
        Cursor c = (Cursor)getItem(position);
        String condition = null;
        if (c != null) {
            condition = c.getString(1);
        }
        
        Intent suggestionIntent = new Intent(activity.getThisContext(), ListBooksActivityLite.class);
        suggestionIntent.putExtra("owner", activity.condition);
        suggestionIntent.putExtra("column", activity.column);
        suggestionIntent.putExtra("condition", condition);
        activity.startActivity(suggestionIntent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The constraint is ignored, so the query depends only on the activity's column and
        // condition at the time the filter runs.
        return activity.provider.queryRecords(activity.column, activity.condition);
    }
    
}
