/*
 * Holds one book record and converts it between four forms: an Android Parcel, a database Cursor
 * row read by column position, a JSON object, and ContentValues for writing a row. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel carries no
 * field names. Numeric fields use -1 as their unset value (rating and cached use 0), and a null
 * Cursor column or JSON entry leaves the field at that value. The tag list is flattened to one
 * ';'-joined string in every serialized form and rebuilt by parseTags.
 */
package com.raldavik.bookshelf2.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Book implements Parcelable {
    /**
     * Parcelable requires this public static field, and Android finds it by name to rebuild a Book
     * from a Parcel.
     */
    public static final Creator CREATOR = new BookCreator();
    public long bookId = -1;
    public String title;
    public String outline;
    /**
     * These three start as empty strings, so a null Cursor column or JSON entry leaves them empty
     * rather than null; toJson treats empty like null and omits the key.
     */
    public String publisher = "";
    public String author = "";
    public String series = "";
    public String isbn;
    /**
     * -1 marks an unknown value here and in the date and time fields below. toJson compares
     * against -1 exactly and omits the key, while toContentValues stores the -1 as it is.
     */
    public double price = -1.0d;
    public int rating = 0;
    public long publishDate = -1;
    public long readDate = -1;
    public double readTime = -1;
    public long createTime = -1;
    public long lastModifyTime = -1;
    public String comment;
    public String coverPath;
    public String ebookPath;
    public String owner;
    public String category;
    /**
     * readJson sets this to 1, and toContentValues stores it under the key "cache", which differs
     * from the field name.
     */
    public int cached = 0;
    public String location;
    public String borrower;
    /**
     * Stays null when no tags were parsed, because parseTags never creates an empty list. A
     * non-null empty list is still written out as an empty string.
     */
    public ArrayList tags;
    public String volume;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other misaligns every later read.
     */
    Book(Parcel parcel) {
        this.bookId = parcel.readLong();
        this.title = parcel.readString();
        this.outline = parcel.readString();
        this.publisher = parcel.readString();
        this.author = parcel.readString();
        this.series = parcel.readString();
        this.isbn = parcel.readString();
        this.price = parcel.readDouble();
        this.rating = parcel.readInt();
        this.publishDate = parcel.readLong();
        this.readDate = parcel.readLong();
        this.readTime = parcel.readDouble();
        this.createTime = parcel.readLong();
        this.lastModifyTime = parcel.readLong();
        this.comment = parcel.readString();
        this.coverPath = parcel.readString();
        this.ebookPath = parcel.readString();
        this.owner = parcel.readString();
        this.category = parcel.readString();
        this.cached = parcel.readInt();
        this.location = parcel.readString();
        this.borrower = parcel.readString();
        // The tags arrive as one joined string, and an empty string leaves tags null, which
        // matches what writeToParcel writes for a null list.
        parseTags(parcel.readString());
        this.volume = parcel.readString();
    }

    @Override  // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override  // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookId);
        dest.writeString(this.title);
        dest.writeString(this.outline);
        dest.writeString(this.publisher);
        dest.writeString(this.author);
        dest.writeString(this.series);
        dest.writeString(this.isbn);
        dest.writeDouble(this.price);
        dest.writeInt(this.rating);
        dest.writeLong(this.publishDate);
        dest.writeLong(this.readDate);
        dest.writeDouble(this.readTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.lastModifyTime);
        dest.writeString(this.comment);
        dest.writeString(this.coverPath);
        dest.writeString(this.ebookPath);
        dest.writeString(this.owner);
        dest.writeString(this.category);
        dest.writeInt(this.cached);
        dest.writeString(this.location);
        dest.writeString(this.borrower);
        String strTags;
        // A null list is written as "" so that the reader's parseTags keeps tags null; a list [sf,
        // classic] is written as "sf;classic".
        if(this.tags == null)
            strTags = "";
        else
            strTags = TextUtils.join(";", tags);
        dest.writeString(strTags);
        dest.writeString(this.volume);
    }

    public Book() {
    }

    // Tags are stored as a single ';'-separated string.
    private void parseTags(String strTags) {
        // Null or empty input leaves tags untouched. Otherwise "a;b" becomes the mutable list [a,
        // b]. String.split drops trailing empty pieces, so "a;;" gives [a], while ";a" gives ["",
        // a]. A tag must not contain ';' if it is to come back as one tag.
        if(!TextUtils.isEmpty(strTags))
            this.tags = new ArrayList(Arrays.asList(strTags.split(";")));
    }

    /**
     * Copies only the descriptive fields, so the result is a new unsaved record. bookId, readDate,
     * readTime and the create and modify times keep their -1 defaults, rating and cached are 0,
     * and comment, owner, location, borrower and tags stay null.
     */
    public Book copy() {
        Book newBook = new Book();
        newBook.title = this.title;
        newBook.outline = this.outline;
        newBook.publisher = this.publisher;
        newBook.author = this.author;
        newBook.series = this.series;
        newBook.isbn = this.isbn;
        newBook.price = this.price;
        newBook.publishDate = this.publishDate;
        newBook.coverPath = this.coverPath;
        newBook.ebookPath = this.ebookPath;
        newBook.category = this.category;
        newBook.volume = this.volume;
        return newBook;
    }

    /**
     * Maps columns by fixed position, so the query must return them in this order: 0 id, 1 title,
     * 2 to 12 outline through read time, 13 and 14 the create and modify times, 15 to 18 cover
     * path through category, and 20 to 23 location, borrower, tags and volume. The first four
     * reads always run. Every other column overwrites its field only when it is non-null, so a
     * null column keeps the field's current value.
     */
    public void loadFromCursor(Cursor cursor) {
        this.bookId = cursor.getLong(0);
        this.title = cursor.getString(1);
        this.createTime = cursor.getLong(13);
        this.lastModifyTime = cursor.getLong(14);
        if(!cursor.isNull(2))
            this.outline = cursor.getString(2);
        if(!cursor.isNull(3))
            this.publisher = cursor.getString(3);
        if(!cursor.isNull(4))
            this.author = cursor.getString(4);
        if(!cursor.isNull(5))
            this.series = cursor.getString(5);
        if(!cursor.isNull(6))
            this.isbn = cursor.getString(6);
        if(!cursor.isNull(7))
            this.price = cursor.getDouble(7);
        if(!cursor.isNull(8))
            this.rating = cursor.getInt(8);
        if(!cursor.isNull(9))
            this.comment = cursor.getString(9);
        if(!cursor.isNull(10))
            this.publishDate = cursor.getLong(10);
        if(!cursor.isNull(11))
            this.readDate = cursor.getLong(11);
        if(!cursor.isNull(12))
            this.readTime = cursor.getDouble(12);
        if(!cursor.isNull(15))
            this.coverPath = cursor.getString(15);
        if(!cursor.isNull(16))
            this.ebookPath = cursor.getString(16);
        if(!cursor.isNull(17))
            this.owner = cursor.getString(17);
        if(!cursor.isNull(18))
            this.category = cursor.getString(18);
        if(!cursor.isNull(20))
            this.location = cursor.getString(20);
        if(!cursor.isNull(21))
            this.borrower = cursor.getString(21);
        if(!cursor.isNull(22))
            parseTags(cursor.getString(22));
        if(!cursor.isNull(23))
            this.volume = cursor.getString(23);
    }

    /**
     * Returns false if jsonStr is not valid JSON or lacks a usable "title" or "rating". Fields
     * assigned before the failing key keep their new values, so a false result can leave the book
     * partly updated. A key that is missing or JSON null leaves its field unchanged, except owner,
     * which falls back to ownerName.
     */
    public boolean readJson(String ownerName, String jsonStr) {
        boolean result = true;
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.title = json.getString("title");
            this.rating = json.getInt("rating");
            this.cached = 1;
            if(!json.isNull("outline"))
                this.outline = json.getString("outline");
            if(!json.isNull("publisher"))
                this.publisher = json.getString("publisher");
            if(!json.isNull("author"))
                this.author = json.getString("author");
            if(!json.isNull("series"))
                this.series = json.getString("series");
            if(!json.isNull("isbn"))
                this.isbn = json.getString("isbn");
            if(!json.isNull("price"))
                this.price = json.getDouble("price");
            if(!json.isNull("comment"))
                this.comment = json.getString("comment");
            if(!json.isNull("publish_date"))
                this.publishDate = json.getLong("publish_date");
            if(!json.isNull("read_date"))
                this.readDate = json.getLong("read_date");
            if(!json.isNull("read_time"))
                this.readTime = json.getDouble("read_time");
            if(!json.isNull("cover_path"))
                this.coverPath = json.getString("cover_path");
            if(!json.isNull("ebook_path"))
                this.ebookPath = json.getString("ebook_path");
            if(!json.isNull("owner"))
                this.owner = json.getString("owner");
            else
                this.owner = ownerName;
            if(!json.isNull("category"))
                this.category = json.getString("category");
            if(!json.isNull("create_time"))
                this.createTime = json.getLong("create_time");
            if(!json.isNull("last_modify_time"))
                this.lastModifyTime = json.getLong("last_modify_time");
            if(!json.isNull("location"))
                this.location = json.getString("location");
            if(!json.isNull("borrower"))
                this.borrower = json.getString("borrower");
            if(!json.isNull("tag"))
                parseTags(json.getString("tag"));
            if(!json.isNull("volume"))
                this.volume = json.getString("volume");
            return result;
        } catch(JSONException e) {
            Log.d("KAIM", e.getMessage(), e);
            result = false;
            return result;
        }
    }

    /**
     * Puts every field under its column name, including nulls and -1 placeholders. bookId is left
     * out, so the values carry no row id. Null tags become "", which loadFromCursor later reads
     * back as no tags.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("title", this.title);
        values.put("outline", this.outline);
        values.put("publisher", this.publisher);
        values.put("author", this.author);
        values.put("series", this.series);
        values.put("isbn", this.isbn);
        values.put("rating", this.rating);
        values.put("comment", this.comment);
        values.put("cover_path", this.coverPath);
        values.put("ebook_path", this.ebookPath);
        values.put("owner", this.owner);
        values.put("category", this.category);
        values.put("price", this.price);
        values.put("publish_date", this.publishDate);
        values.put("read_date", this.readDate);
        values.put("read_time", this.readTime);
        values.put("create_time", this.createTime);
        values.put("last_modify_time", this.lastModifyTime);
        values.put("cache", this.cached);
        values.put("location", this.location);
        values.put("borrower", this.borrower);
        String strTag = this.tags == null?"":TextUtils.join(";", this.tags);
        values.put("tag", strTag);
        values.put("volume", this.volume);
        return values;
    }

    /**
     * Builds a sparse object. title and rating are always present, string fields only when
     * non-empty, tags whenever the list is non-null (even if it is empty), and numeric fields only
     * when they are not -1. bookId and cached are never written. For example, a book with a title
     * and a price of 12.5 yields title, rating 0 and price 12.5.
     */
    public JSONObject toJson() {
        HashMap map = new HashMap();
        map.put("title", this.title);
        map.put("rating", this.rating);
        if(!TextUtils.isEmpty(this.outline))
            map.put("outline", this.outline);
        if(!TextUtils.isEmpty(this.publisher))
            map.put("publisher", this.publisher);
        if(!TextUtils.isEmpty(this.author))
            map.put("author", this.author);
        if(!TextUtils.isEmpty(this.series))
            map.put("series", this.series);
        if(!TextUtils.isEmpty(this.isbn))
            map.put("isbn", this.isbn);
        if(!TextUtils.isEmpty(this.comment))
            map.put("comment", this.comment);
        if(!TextUtils.isEmpty(this.coverPath))
            map.put("cover_path", this.coverPath);
        if(!TextUtils.isEmpty(this.ebookPath))
            map.put("ebook_path", this.ebookPath);
        if(!TextUtils.isEmpty(this.owner))
            map.put("owner", this.owner);
        if(!TextUtils.isEmpty(this.category))
            map.put("category", this.category);
        if(!TextUtils.isEmpty(this.location))
            map.put("location", this.location);
        if(!TextUtils.isEmpty(this.borrower))
            map.put("borrower", this.borrower);
        if(this.tags != null)
            map.put("tag", TextUtils.join(";", this.tags));
        if(!TextUtils.isEmpty(this.volume))
            map.put("volume", this.volume);
        if(this.price != -1)
            map.put("price", this.price);
        if(this.publishDate != -1)
            map.put("publish_date", this.publishDate);
        if(this.readDate != -1)
            map.put("read_date", this.readDate);
        if(this.readTime != -1)
            map.put("read_time", this.readTime);
        if(this.createTime != -1)
            map.put("create_time", this.createTime);
        if(this.lastModifyTime != -1)
            map.put("last_modify_time", this.lastModifyTime);
        return new JSONObject(map);
    }
}
