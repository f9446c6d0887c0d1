/*
 * Lists every column of the books table in creation order, so the provider can check that a column
 * name given by a caller is real before it puts that name into SQL.
 */
package com.raldavik.bookshelf2.provider;

public final class BookColumns {

    public static final String[] columns = {
    	"_id",
        "title",
        "outline", 
        "publisher", 
        "author", 
        "series",
        "isbn",
        "price",
        "rating",
        "comment",
        "publish_date",
        "read_date",
        "read_time",
        "create_time", 
        "last_modify_time",
        "cover_path",
        "ebook_path",
        "owner",
        "category",
        "cache",
        "location",
        "borrower",
        "tag",
        "volume"
    };
}
