/*
 * Parcelable creator for Book: reading is handed to the Book(Parcel) constructor, so field order
 * lives there.
 */
package com.raldavik.bookshelf2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Book from the fields that Book.writeToParcel wrote.
 */
final class BookCreator implements Parcelable.Creator<Book> {
    BookCreator() {
    }

    @Override
    public Book createFromParcel(Parcel source) {
        return new Book(source);
    }

    @Override
    public Book[] newArray(int size) {
        // Elements start null, as in any new array.
        return new Book[size];
    }
}
