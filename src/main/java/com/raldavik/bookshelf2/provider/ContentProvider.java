/*
 * Serves one SQLite table, books, through content URIs under a single authority: a static
 * UriMatcher turns each path into an int code, and query, insert, update, delete and getType
 * switch on that code. onCreate opens one writable database through DatabaseHelper, which calls
 * back into buildCreateTableSql for the schema, and every later call shares that handle. Besides
 * plain row access, query builds raw SQL for sorted distinct-value lists of one column, a
 * per-group rating statistics join and a price total. Each write that changes rows notifies both
 * the request URI and the statistics URI, and query registers its URI on the returned cursor so
 * those notifications reach it.
 */
package com.raldavik.bookshelf2.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * The superclass has the same simple name as this class, so it is written fully qualified.
 */
public class ContentProvider extends android.content.ContentProvider {
    

    private static final String TAG = "ContentProvider";
    
    /**
     * Set once in onCreate and shared by every operation afterwards; it is null until onCreate has
     * run.
     */
    private SQLiteDatabase database;

    /* URI matcher */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * Match codes: 1x for book rows, 2x for distinct-value lists of one column, 30 for statistics
     * and 40 for the price total; they only need to differ from each other.
     */
    private static final int BOOKS = 10;
    private static final int SINGLE_BOOK = 11;
    
    private static final int AUTHOR = 20;
    private static final int PUBLISHER = 21;
    private static final int SERIES = 22;
    private static final int CATEGORY = 23;
    private static final int LOCATION = 24;
    private static final int BORROWER = 25;
    private static final int OWNER = 26;
    
    private static final int STATS = 30;
    private static final int TOTAL_PRICE = 40;

    static {
        uriMatcher.addURI("com.raldavik.bookshelf2", "books", BOOKS);
        // The # wildcard matches a numeric segment, which query, update and delete then parse as
        // the row id.
        uriMatcher
                .addURI("com.raldavik.bookshelf2", "books/#",
                        SINGLE_BOOK);
        uriMatcher.addURI("com.raldavik.bookshelf2", "author", AUTHOR);
        uriMatcher.addURI("com.raldavik.bookshelf2", "publisher",
                PUBLISHER);
        uriMatcher.addURI("com.raldavik.bookshelf2", "series", SERIES);
        uriMatcher.addURI("com.raldavik.bookshelf2", "category", CATEGORY);
        uriMatcher.addURI("com.raldavik.bookshelf2", "location", LOCATION);
        uriMatcher.addURI("com.raldavik.bookshelf2", "borrower", BORROWER);
        uriMatcher.addURI("com.raldavik.bookshelf2", "owner", OWNER);
        uriMatcher.addURI("com.raldavik.bookshelf2", "statistics", STATS);
        uriMatcher.addURI("com.raldavik.bookshelf2", "total_price", TOTAL_PRICE);
    }

    /**
     * getWritableDatabase creates or migrates the file inside this call, so any DatabaseHelper
     * migration has finished before the first query reaches the shared handle.
     */
    @Override
    public boolean onCreate() {
        // Create a new database helper instance
        Log.d(TAG, "Provider onCreate");
        // Passing this lets the helper call buildCreateTableSql; version 12 is the schema version
        // that onUpgrade walks an older file up to.
        DatabaseHelper dbHelper = new DatabaseHelper(this, getContext(), "books.db", null,
                12);

        database = dbHelper.getWritableDatabase();

        return (database != null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        // A null URI yields a null cursor instead of an exception; a URI that matches no code also
        // falls through the switch and returns null.
        if (uri == null) {
            return c;
        }

        switch (uriMatcher.match(uri)) {
            case BOOKS:
                c = database.query("books", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SINGLE_BOOK:
                // For books/42 the path segments are books and 42, so index 1 gives id 42; the
                // caller's selection, arguments and sort order are ignored and only the projection
                // is used.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                c = database.query("books", projection, idSelection(id),
                        null, null, null, null);
                break;
            case AUTHOR:
                // selection is appended after WHERE as written and selectionArgs bind to its ?
                // marks; the cursor has one column named after the table column, with each
                // distinct value once, NULL included.
                c = database.rawQuery(distinctValuesQuery("author", selection), selectionArgs);
                break;
            case PUBLISHER:
                c = database.rawQuery(distinctValuesQuery("publisher", selection),
                        selectionArgs);
                break;
            case SERIES:
                c = database.rawQuery(distinctValuesQuery("series", selection),
                        selectionArgs);
                break;
            case CATEGORY:
                c = database.rawQuery(distinctValuesQuery("category", selection),
                        selectionArgs);
                break;
            case LOCATION:
                c = database.rawQuery(distinctValuesQuery("location", selection),
                        selectionArgs);
                break;
            case BORROWER:
                c = database.rawQuery(distinctValuesQuery("borrower", selection),
                        selectionArgs);
                break;
            case OWNER:
                c = database.rawQuery(distinctValuesQuery("owner", selection),
                		selectionArgs);
                break;
            case STATS:
                // Here the parameters change meaning: selection names the pivot column and
                // sortOrder is an owner filter. The owner is bound twice because statisticsQuery
                // puts one ? in each subquery; for owner x the arguments are x and x, and with no
                // owner both marks are left out, so the arguments are null.
                String[] ownerArgs = TextUtils.isEmpty(sortOrder) ? null
                        : new String[] { sortOrder, sortOrder };
                c = database.rawQuery(statisticsQuery(selection, sortOrder), ownerArgs);
                break;
            case TOTAL_PRICE:
                // No arguments are bound, so the selection must contain no ? marks; the cursor
                // holds one row with one column, which SQLite's SUM returns as NULL when no row
                // matches.
                c = database.rawQuery(priceSumQuery(selection), null);
                break;
        }

        // Lets observers of this URI see the notifyChange calls made by the write methods below.
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri notifyUri = null;
        long rowId = 0;

        // Only the books collection accepts inserts; any other URI leaves rowId at 0 and returns
        // null.
        switch (uriMatcher.match(uri)) {
            case BOOKS:
                notifyUri = ProviderUris.booksUri;
                rowId = insertBook(values);
                break;
        }

        Uri rowUri = null;
        // SQLiteDatabase.insert returns -1 on failure, so rowId > 0 treats that case and the
        // unmatched 0 the same way: no URI is returned and nothing is notified.
        if (rowId > 0 && notifyUri != null) {
            rowUri = ContentUris.withAppendedId(notifyUri, rowId);
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.notifyChange(uri, null, false);
            // Statistics are computed from the book rows, so they are notified as well; the
            // distinct-value URIs are not.
            contentResolver.notifyChange(ProviderUris.statisticsUri, null, false);
        }

        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;

        switch (uriMatcher.match(uri)) {
            case BOOKS:
                // A null selection deletes every row of the table.
                rowsAffected = database.delete("books", selection,
                        selectionArgs);
                break;
            case SINGLE_BOOK:
                // For books/# the last segment is the same id that query reads with get(1).
                long id = Long.parseLong(uri.getLastPathSegment());
                rowsAffected = database.delete("books", idSelection(id), null);
                break;
        }

        if (rowsAffected > 0) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.notifyChange(uri, null, false);
            contentResolver.notifyChange(ProviderUris.statisticsUri, null, false);
        }

        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;

        switch (uriMatcher.match(uri)) {
            case BOOKS:
                result = updateBooks(values, selection, selectionArgs);
                break;
            case SINGLE_BOOK:
                long id = Long.parseLong(uri.getLastPathSegment());
                // Unlike the collection path through updateBooks, this path never stamps
                // last_modify_time.
                result = updateById(id, values);
                break;
        }

        if (result > 0) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.notifyChange(uri, null, false);
            contentResolver.notifyChange(ProviderUris.statisticsUri, null, false);
        }

        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go in one transaction, so they commit together; if an exception escapes before
        // setTransactionSuccessful, endTransaction rolls everything back.
        database.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // Only last_modify_time is filled in here; create_time and title are taken as
                // given, and the URI is not matched, so every row goes to books.
                if (!cv.containsKey("last_modify_time")) {
                    cv.put("last_modify_time", System.currentTimeMillis());
                }
                database.insert("books", "title", cv);
            }
            database.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
        } finally {
            database.endTransaction();
        }

        // The count returned is the length of the input array, not a tally of the insert results.
        return values.length;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType = null;

        // Only the two book URIs have a MIME type; the distinct-value, statistics and total URIs
        // return null.
        switch (uriMatcher.match(uri)) {
            case BOOKS:
                mimeType = "vnd.android.cursor.dir/books";
                break;
            case SINGLE_BOOK:
                mimeType = "vnd.android.cursor.item/book";
                break;
        }

        return mimeType;
    }

    private int updateById(long id, ContentValues values) {
        int rows = 0;

        // An id of 0 or less, or null values, writes nothing and reports 0 rows.
        if (id > 0 && values != null) {
            // Removing _id keeps the primary key from being overwritten; this removal changes the
            // caller's ContentValues object.
            if (values.containsKey("_id")) {
                values.remove("_id");
            }
            rows = database.update("books", values, idSelection(id), null);
        }

        return rows;
    }

    private String idSelection(long id) {
        // The id is already a parsed long, so it goes into the clause as text with no argument to
        // bind; for 42 the clause is _id = 42.
        return "_id" + " = " + id;
    }

    private int updateBooks(ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;

        if (values != null) {
            if (values.containsKey("_id")) {
                values.remove("_id");
            }

            // The current time in milliseconds is stamped unless the caller gave one or the change
            // touches cache or owner; any update that includes either of those columns leaves the
            // modification time as it was.
            if (!values.containsKey("last_modify_time")
                    && !values.containsKey("cache")
                    && !values.containsKey("owner")) {
                values.put("last_modify_time", System.currentTimeMillis());
            }

            result = database.update("books", values, selection, selectionArgs);
        }
        return result;
    }

    private long insertBook(ContentValues values) {
        long rowId = 0;
        // title is NOT NULL in the schema, so a row without one is refused before reaching the
        // database and 0 is returned. create_time and last_modify_time are also NOT NULL and are
        // not filled in here, so the caller must supply them or the insert returns -1.
        if (values != null && values.containsKey("title")) {
            rowId = database.insert("books", "title", values);
        } else {
        	Log.w(TAG, "No values when insert.");
        }

        return rowId;
    }
    
    /**
     * Package-private so DatabaseHelper can call it. The column order matches BookColumns.columns;
     * SQLite gives the declared type LONG numeric affinity.
     */
    final String buildCreateTableSql() {
        StringBuilder builder = new StringBuilder("CREATE TABLE ");
        builder.append("books").append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("title").append(" TEXT NOT NULL, ")
                .append("outline").append(" TEXT, ")
                .append("publisher").append(" TEXT, ")
                .append("author").append(" TEXT, ")
                .append("series").append(" TEXT, ")
                .append("isbn").append(" TEXT, ")
                .append("price").append(" REAL, ")
                .append("rating").append(" INTEGER, ")
                .append("comment").append(" TEXT, ")
                .append("publish_date").append(" LONG, ")
                .append("read_date").append(" LONG, ")
                .append("read_time").append(" REAL, ")
                .append("create_time").append(" LONG NOT NULL, ")
                .append("last_modify_time").append(" LONG NOT NULL, ")
                .append("cover_path").append(" TEXT, ")
                .append("ebook_path").append(" TEXT, ")
                .append("owner").append(" TEXT, ")
                .append("category").append(" TEXT, ")
                .append("cache").append(" INTEGER DEFAULT 0, ")
                .append("location").append(" TEXT, ")
                .append("borrower").append(" TEXT, ")
                .append("tag").append(" TEXT, ")
                .append("volume").append(" TEXT);");
        
        return builder.toString();
    }

    private String priceSumQuery(String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT SUM(").append("price").append(")");
        builder.append(" FROM ").append("books");
        if (!TextUtils.isEmpty(selection)) {
            builder.append(" WHERE ").append(selection);
        }

        return builder.toString();
    }

    /**
     * column always comes from a literal in query, while selection is appended as the caller
     * passed it.
     */
    private String distinctValuesQuery(String column, String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT ").append(column);
        builder.append(" FROM ").append("books");
        if (!TextUtils.isEmpty(selection)) {
            builder.append(" WHERE ").append(selection);
        }
        // NOCASE affects only the sort order; DISTINCT still compares values with case, so Foo and
        // foo both appear.
        builder.append(" ORDER BY ").append(column).append(" COLLATE NOCASE ASC");
        return builder.toString();
    }

    private boolean isBookColumn(String name) {
        for (String column : BookColumns.columns) {
            if (column.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String statisticsQuery(String pivot, String owner) {
        // A column name cannot be a bound parameter, so pivot is checked against BookColumns
        // before it is spliced in; a null or unknown name throws out of query.
        if (!isBookColumn(pivot)) {
            throw new IllegalArgumentException("Unknown column: " + pivot);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("a._id").append(", ")
                .append("a.basis").append(", ")
                .append("a.count_total").append(", ")
                .append("b.count_rating").append(", ")
                .append("b.rating_avg").append(", ")
                .append("b.rating_max").append(", ")
                .append("b.rating_min").append(" FROM ");

        // Begin of sub-query A: total count per basis.
        builder.append("(");
        // _id is a bare column next to GROUP BY, so SQLite takes it from one book in each group
        // and gives every result row an _id.
        builder.append("SELECT ").append("_id").append(", ")
                .append("COUNT(").append("_id").append(") AS ")
                .append("count_total").append(", ")
                .append(pivot).append(" AS ").append("basis")
                .append(" FROM ").append("books");
        if (!TextUtils.isEmpty(owner)) {
            builder.append(" WHERE ").append("owner")
                    .append(" = ?");
        }
        builder.append(" GROUP BY ").append(pivot);
        builder.append(")");
        builder.append(" AS ").append("a");
        // End of sub-query A

        builder.append(" LEFT JOIN ");

        // Begin of sub-query B: rating figures per basis.
        builder.append("(");
        builder.append("SELECT COUNT(").append("_id").append(") AS ")
                .append("count_rating").append(", ")
                .append("AVG(").append("rating").append(") AS ")
                .append("rating_avg").append(", ")
                .append("MAX(").append("rating").append(") AS ")
                .append("rating_max").append(", ")
                .append("MIN(").append("rating").append(") AS ")
                .append("rating_min").append(", ")
                .append(pivot).append(" AS ").append("basis")
                .append(" FROM ").append("books");
        // Subquery B counts only books rated above 0, so count_rating may be smaller than
        // count_total; a group with no rated books gets NULLs from the LEFT JOIN.
        builder.append(" WHERE ").append("rating").append(" > 0");
        if (!TextUtils.isEmpty(owner)) {
            builder.append(" AND ").append("owner")
                    .append(" = ?");
        }
        builder.append(" GROUP BY ").append(pivot);
        builder.append(")");
        builder.append(" AS ").append("b");
        // End of sub-query B

        builder.append(" ON ").append("a.basis").append(" = ")
                .append("b.basis");

        // SQLite sorts NULL lowest, so groups without ratings come last. For example, averages of
        // 4.5, 3 and none order those groups in that sequence, and equal averages fall back to the
        // basis name, ignoring case.
        builder.append(" ORDER BY ").append("b.rating_avg").append(" DESC, ")
                .append("a.basis")
                .append(" COLLATE NOCASE ASC");

        return builder.toString();
    }
}
