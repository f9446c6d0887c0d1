/*
 * A cursor adapter that draws each book row from fixed column indexes and hands searching back to
 * its BookListActivity. newView builds each row once and stores a BookViewHolder in the tag.
 * bindView then fills the row from the cursor, the activity's sortType and searchMode, and the
 * query text. A filter request calls runQueryOnBackgroundThread, which uses the activity's
 * queryCursor. New cursors go through changeCursor to onCursorUpdated, and content changes reach
 * onDataRefresh; subclasses implement both hooks.
 */
package com.raldavik.bookshelf2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.AppPreferences;
import com.raldavik.bookshelf2.util.BookParser;
import com.raldavik.bookshelf2.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BookListAdapter extends ResourceCursorAdapter
{
    protected int coverSizeLimit = 0;
    protected int highlightColor = 0;
    protected int whiteColor = 0;
    protected ColorStateList blueTextColor;
    protected ColorStateList primaryTextColor;
    protected SimpleDateFormat dateFormat;
    protected Resources resources;
    protected AppPreferences settings;
    final BookListActivity activity;

    protected abstract void onDataRefresh();

    protected abstract void onCursorUpdated(Cursor cursor);

    public BookListAdapter(BookListActivity activity, Context context, int layout, Cursor cursor)
    {
        // autoRequery is true, so the adapter watches the cursor's content and calls
        // onContentChanged when it changes.
        super(context, layout, cursor, true);
        this.activity = activity;
        resources = context.getResources();
        coverSizeLimit = resources.getDimensionPixelSize(R.dimen.list_item_cover_rect_limit);
        whiteColor = resources.getColor(android.R.color.white);
        highlightColor = resources.getColor(R.color.smart_search_background);

        primaryTextColor = resources.getColorStateList(R.color.list_text_primary);
        blueTextColor = resources.getColorStateList(R.color.list_text_blue);

        // The pattern does not zero-pad the month or day, and it formats in the device's default
        // time zone.
        dateFormat = new SimpleDateFormat("yyyy/M/d");
        settings = new AppPreferences(context);
    }

    /**
     * Hides the sort line. An author line left INVISIBLE, because there are no authors, then
     * becomes GONE, so a row with neither line closes up.
     */
    protected void hideSortCondition(BookViewHolder holder)
    {
        holder.sortView.setVisibility(View.GONE);

        if (holder.authorView.getVisibility() == View.INVISIBLE)
        {
            holder.authorView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the extra text for the current sort, or null to hide it. Title (0), author (1),
     * rating (5) and any unknown value give null. Dates are millisecond values in column 11 (read)
     * or 10 (publish). A NULL column or the value -1 also gives null, so the line is hidden.
     */
    protected String getSortText(Cursor cursor)
    {
        String sortText = null;
        switch (activity.sortType)
        {
            case 2: // publisher
                sortText = cursor.getString(3);
                break;
            case 3: // series
                sortText = cursor.getString(5);
                break;
            case 4: // category
                sortText = cursor.getString(18);
                break;

            case 6:
            case 7: // read date

                if (cursor.isNull(11))
                    break;

                long readDate = cursor.getLong(11);
                if (readDate != -1)
                    sortText = dateFormat.format(new Date(readDate));

                break;

            case 8:
            case 9: // publish date

                if (cursor.isNull(10))
                    break;

                long publishDate = cursor.getLong(10);
                if (publishDate != -1)
                    sortText = dateFormat.format(new Date(publishDate));

                break;

            default:
                break;
        }
        return sortText;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // The holder comes from newView; a view built any other way would fail this cast.
        BookViewHolder holder = (BookViewHolder) view.getTag();

        CharSequence constraint = activity.searchView != null ? activity.searchView.getQuery() : null;

        // A non-empty borrower in column 21 marks a lent book, shown with a blue title.
        String borrower = cursor.getString(21);
        if (TextUtils.isEmpty(borrower))
        {
            holder.titleView.setTextColor(primaryTextColor);
        } else
        {
            holder.titleView.setTextColor(blueTextColor);
        }

        String title = cursor.getString(1);
        // Matches are highlighted only while search is expanded and the query is not empty; the
        // author line uses the same rule.
        if (activity.searchMode != 0 && !TextUtils.isEmpty(constraint))
        {
            holder.titleView.setText(BookParser.highlightMatches(title, constraint, whiteColor, highlightColor));
        } else
        {
            holder.titleView.setText(title);
        }


        int rating = cursor.getInt(8);
        holder.ratingBar.setRating(rating);


        // INVISIBLE rather than GONE keeps the author line's space; hideSortCondition turns it
        // GONE only when the sort line is hidden as well.
        if (!cursor.isNull(4))
        {
            String authors = cursor.getString(4);
            if (!TextUtils.isEmpty(authors))
            {
                holder.authorView.setVisibility(View.VISIBLE);
                if (activity.searchMode != 0 && !TextUtils.isEmpty(constraint))
                {
                    holder.authorView.setText(BookParser.highlightMatches(authors, constraint, whiteColor, highlightColor));
                } else
                {
                    holder.authorView.setText(authors);
                }

            } else
            {
                holder.authorView.setVisibility(View.INVISIBLE);
            }

        } else
        {
            holder.authorView.setVisibility(View.INVISIBLE);
        }

        // The author sort (1) adds no line, since the author already has its own line.
        if (activity.sortType != 1)
        {
            String sortText = getSortText(cursor);

            if (TextUtils.isEmpty(sortText))
            {
                hideSortCondition(holder);
            } else
            {
                holder.sortView.setVisibility(View.VISIBLE);

                // The sort line is highlighted only for publisher and series sorts, the same two
                // fields the search hint names.
                if (activity.searchMode == 1 && !TextUtils.isEmpty(constraint)
                        && (activity.sortType == 2 || activity.sortType == 3))
                {
                    holder.sortView.setText(BookParser.highlightMatches(sortText,
                            constraint, whiteColor, highlightColor));
                } else
                {
                    holder.sortView.setText(sortText);
                }
            }
        } else
        {
            hideSortCondition(holder);
        }

        // Column 15 holds a cover file name, turned into a path by FileUtils. Picasso loads it off
        // the UI thread and scales it to fit within coverSizeLimit. With no cover the image is
        // cleared, so a reused row cannot keep an older cover.
        String cover = cursor.getString(15);
        if (!TextUtils.isEmpty(cover))
        {
            String path = FileUtils.getUserFilePath(settings, cover);
            Picasso.with(activity).load(new File(path))
                    .placeholder(null)
                    .resize(coverSizeLimit, coverSizeLimit).centerInside()
                    .into(holder.coverImage);

        } else
        {
            holder.coverImage.setImageDrawable(null);
        }
    }

    @Override
    public void changeCursor(Cursor cursor)
    {
        // CursorAdapter.changeCursor swaps the cursor and closes the old one; the hook runs
        // afterwards so subclasses see the new cursor.
        super.changeCursor(cursor);
        onCursorUpdated(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // The super call inflates the layout given to the constructor; the lookups happen once per
        // row view and are then reused through the tag.
        View view = super.newView(context, cursor, parent);
        BookViewHolder holder = new BookViewHolder();
        holder.coverImage = (ImageView) view.findViewById(R.id.cover_image);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.sortView = (TextView) view.findViewById(R.id.sort_condition);
        holder.authorView = (TextView) view.findViewById(R.id.author);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void onContentChanged()
    {
        // Reached through the content observer that autoRequery registers; the subclass decides
        // how to refresh.
        super.onContentChanged();
        onDataRefresh();
    }

    /**
     * 获取列表项对象
     * @param pos 索引
     * @return book object
     */
    public Book getBook(int pos)
    {
        // getItem returns the cursor moved to pos. The Book is filled from that row and is null
        // when there is no cursor.
        Cursor cursor = (Cursor) getItem(pos);

        if (cursor != null)
        {
            Book localBook = new Book();
            localBook.loadFromCursor(cursor);
            return localBook;
        } else
        {
            return null;
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        // CursorAdapter's filter calls this off the UI thread, so queryCursor must not touch
        // views.
        return activity.queryCursor(constraint);
    }
}
