/*
 * Publishes one content URI for each collection path that the provider's matcher registers, all
 * under the same authority. Callers read the book collection, the distinct-value lists, the
 * statistics join and the price total through these URIs. A single book is addressed by appending
 * its id to booksUri, as insert does when it returns a new row.
 */
package com.raldavik.bookshelf2.provider;

import android.net.Uri;

public final class ProviderUris {

    public static final Uri booksUri = Uri.parse("content://com.raldavik.bookshelf2/books"); 
    public static final Uri authorUri = Uri.parse("content://com.raldavik.bookshelf2/author");
    public static final Uri publisherUri = Uri.parse("content://com.raldavik.bookshelf2/publisher");
    public static final Uri seriesUri = Uri.parse("content://com.raldavik.bookshelf2/series");
    public static final Uri categoryUri = Uri.parse("content://com.raldavik.bookshelf2/category");
    public static final Uri locationUri = Uri.parse("content://com.raldavik.bookshelf2/location");
    public static final Uri borrowerUri = Uri.parse("content://com.raldavik.bookshelf2/borrower");
    public static final Uri ownerUri = Uri.parse("content://com.raldavik.bookshelf2/owner");
    /**
     * Every write that changes rows also notifies this URI; a query against it passes the pivot
     * column as the selection and the owner as the sort order.
     */
    public static final Uri statisticsUri = Uri.parse("content://com.raldavik.bookshelf2/statistics");
    public static final Uri totalPriceUri = Uri.parse("content://com.raldavik.bookshelf2/total_price");
}
