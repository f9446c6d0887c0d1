/*
 * Runs BookDataHelper and the content provider against a real SQLite database under Robolectric,
 * checking the rules a change to the queries must keep: keyword and filter values taken literally,
 * empty and null filter values alike, cached rows kept out of the list and totals, per-owner
 * statistics, bound selection arguments, the main list's fallback when a filter value is gone, and
 * upgrades from older schemas. Each test stores rows with add and reads results through the cursor
 * helpers at the end.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.provider.ContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules of BookDataHelper on the real provider and database, and the main list's filter check. */
public class BookDataHelperTest extends AppTestCase {

    @Test
    public void keywordAndFilterValueMatchPercentUnderscoreBangAndQuotesLiterally() {
        // Each pair of titles differs only where a LIKE wildcard or a special character sits, so a
        // keyword treated as a pattern would match both.
        for (String title : new String[] { "50% off", "50 off", "a_b", "axb", "Go!", "Go on", "It's" }) {
            add(book(title, "", 1));
        }
        Book irish = book("Ulysses", "Joyce", 1);
        irish.owner = "O'Brien";
        add(irish);

        // Taken as a pattern, 50% would also match 50 off; only the literal percent sign may
        // count.
        assertEquals(Arrays.asList("50% off"), titles(books.queryBooks(0, null, "50%", 0)));
        // An underscore wildcard would let axb match too.
        assertEquals(Arrays.asList("a_b"), titles(books.queryBooks(0, null, "a_b", 0)));
        // The lower-case keyword must find Go! and nothing else, so case is ignored and the bang
        // is a plain character.
        assertEquals(Arrays.asList("Go!"), titles(books.queryBooks(0, null, "go!", 0)));
        // A single quote in the keyword must neither break the statement nor be dropped.
        assertEquals(Arrays.asList("It's"), titles(books.queryBooks(0, null, "it's", 0)));
        // Mode 2 filters on owner, and the quote in O'Brien is kept literally there too.
        assertEquals(Arrays.asList("Ulysses"), titles(books.queryBooks(2, "O'Brien", null, 0)));
    }

    @Test
    public void emptyFilterValueMatchesEmptyAndNullAlike() {
        // Three category states, an empty string, unset and a real value, with prices that let the
        // sum tell which rows were counted.
        Book empty = book("Empty", "A", 1);
        empty.category = "";
        empty.price = 2;
        add(empty);
        Book none = book("None", "A", 1);
        none.price = 3;
        add(none);
        Book novel = book("Novel", "A", 1);
        novel.category = "Novel";
        novel.price = 7;
        add(novel);

        // Mode 1 with an empty value selects Empty and None but not Novel; the total is 2 + 3 = 5,
        // without Novel's 7.
        assertEquals(Arrays.asList("Empty", "None"), titles(books.queryBooks(1, "", null, 0)));
        assertEquals(5.0, books.getTotalPrice(1, ""), 0.001);
    }

    @Test
    public void cachedRowsAreKeptApartFromTheList() {
        add(book("Mine", "A", 1));
        Book restored = book("Restored", "A", 1);
        // cached = 1 marks a row kept apart from the user's list.
        restored.cached = 1;
        add(restored);

        assertEquals(Arrays.asList("Mine"), titles(books.queryBooks(0, null, null, 0)));
        assertEquals(Arrays.asList("Restored"), titles(books.queryCachedBooks(null, null, 0)));
        // Returns the number of rows deleted, here the single cached one, and leaves Mine in
        // place.
        assertEquals(1, books.deleteCachedBooks());
        assertEquals(Arrays.asList("Mine"), titles(books.queryBooks(0, null, null, 0)));
    }

    @Test
    public void totalPriceSkipsUnpricedAndCachedBooks() {
        Book priced = book("Priced", "A", 1);
        priced.price = 4;
        add(priced);
        add(book("Unpriced", "A", 1)); // price -1
        Book restored = book("Restored", "A", 1);
        restored.price = 100;
        restored.cached = 1;
        add(restored);

        // Only Priced counts: 4, not 4 + (-1) + 100 = 103.
        assertEquals(4.0, books.getTotalPrice(0, null), 0.001);
    }

    @Test
    public void statisticsCountPerOwnerAndRejectAnUnknownColumn() {
        // Ratings 4 and 2 for Herbert and 0 for Austen, spread over the owners me and Ann.
        add(book("Dune", "Herbert", 4));
        Book messiah = book("Dune Messiah", "Herbert", 2);
        messiah.owner = "Ann";
        add(messiah);
        Book emma = book("Emma", "Austen", 0);
        emma.owner = "Ann";
        add(emma);

        // Each row is basis, total, rated, average: Herbert has 2 books, both rated, averaging (4
        // + 2) / 2 = 3.0; Emma's 0 does not count as a rating, so Austen shows 1 0 0.0. Row order
        // is part of the assertion.
        assertEquals(Arrays.asList("Herbert 2 2 3.0", "Austen 1 0 0.0"), stats(books.queryRecords("author", null)));
        // With owner Ann only Dune Messiah is left for Herbert, so 1 1 2.0.
        assertEquals(Arrays.asList("Herbert 1 1 2.0", "Austen 1 0 0.0"), stats(books.queryRecords("author", "Ann")));
        // A column text that is no known column name is refused with an exception rather than
        // going into the statement.
        assertThrows(IllegalArgumentException.class, () -> books.queryRecords("1) OR (1", null));
    }

    @Test
    public void authorAndPublisherListsBindTheirSelectionArguments() {
        Book dune = book("Dune", "Herbert", 4);
        dune.publisher = "Chilton";
        add(dune);
        Book emma = book("Emma", "Austen", 3);
        emma.publisher = "Murray";
        add(emma);
        String[][] asked = { { "author", "Austen" }, { "publisher", "Murray" } };
        for (String[] column : asked) {
            // The author and publisher URIs are queried through the resolver with a ? selection
            // and its argument; exactly one row, whose first column holds the asked value, must
            // come back.
            Cursor c = app.getContentResolver().query(Uri.parse("content://com.raldavik.bookshelf2/" + column[0]),
                    null, column[0] + " = ?", new String[] { column[1] }, null);
            assertEquals(column[0], 1, c.getCount());
            c.moveToFirst();
            assertEquals(column[1], c.getString(0));
            c.close();
        }
    }

    @Test
    public void mainListFallsBackToNoFilterWhenItsValueIsGone() {
        add(book("Dune", "Herbert", 4));
        // Types 1 to 3 each get a value no book has.
        for (int type = 1; type <= 3; type++) {
            prefs.setFilter(type, "Gone");
            // A fresh main list each round; its title shows no filter and the count 1 of all
            // books.
            assertEquals("All books (1)", startMain().getActionBar().getTitle().toString());
            // The fallback is written back to the preferences, not only shown: mode 0 and an empty
            // condition.
            assertEquals(0, prefs.getFilterMode());
            assertEquals("", prefs.getFilterCondition());
        }
        prefs.setFilter(2, ""); // an owner filter without an owner
        assertEquals("All books (1)", startMain().getActionBar().getTitle().toString());
        assertEquals(0, prefs.getFilterMode());
        prefs.setFilter(2, "me"); // an owner still there is kept
        // The title switches to the owner-filter wording while still counting the one book.
        assertEquals("My books (1)", startMain().getActionBar().getTitle().toString());
    }

    @Test
    public void upgradeFromVersions7To11KeepsTheRowsAndAddsTheColumns() {
        // Columns newer schemas have, in order: version 7 has none of them, 10 the first, 11 all
        // four, as present says.
        String[] added = { "ebook_path TEXT", "location TEXT", "borrower TEXT", "tag TEXT" };
        int[] versions = { 7, 10, 11 };
        int[] present = { 0, 1, 4 };
        for (int i = 0; i < versions.length; i++) {
            // Each round starts from a deleted file, so nothing from the previous round's upgrade
            // carries over.
            app.deleteDatabase("books.db");
            File path = app.getDatabasePath("books.db");
            // The databases directory may not exist before anything has opened a database, and
            // openOrCreateDatabase needs it.
            path.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
            // The books table of an older version: no volume column, and only the first present[i]
            // of the added columns.
            StringBuilder sql = new StringBuilder("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT NOT NULL, outline TEXT, publisher TEXT, author TEXT, series TEXT, isbn TEXT, "
                    + "price REAL, rating INTEGER, comment TEXT, publish_date LONG, read_date LONG, read_time REAL, "
                    + "create_time LONG NOT NULL, last_modify_time LONG NOT NULL, cover_path TEXT, owner TEXT, "
                    + "category TEXT, cache INTEGER DEFAULT 0");
            for (int c = 0; c < present[i]; c++) {
                sql.append(", ").append(added[c]);
            }
            old.execSQL(sql.append(")").toString());
            old.execSQL("INSERT INTO books (title, author, owner, create_time, last_modify_time) "
                    + "VALUES (?, ?, ?, 1, 1)", new Object[] { "Old", "Herbert", "me" });
            // The stored version number is what makes the next open by the app see 7, 10 or 11 and
            // take its upgrade path.
            old.setVersion(versions[i]);
            old.close();

            // A new provider opens the old file; the insert below is the first write after the
            // upgrade.
            Robolectric.setupContentProvider(ContentProvider.class);
            Book lent = book("New", "Austen", 3);
            lent.ebookPath = "new.pdb";
            lent.borrower = "Bob";
            lent.volume = "2";
            // E-book path, borrower and volume are written and read back; volume is in no old
            // schema, so each upgrade must add it.
            Book stored = books.getBook(add(lent));
            // Both the row written before the upgrade and the one after must be listed.
            assertEquals("v" + versions[i], Arrays.asList("New", "Old"), titles(books.queryBooks(0, null, null, 0)));
            assertEquals("new.pdb Bob 2", stored.ebookPath + " " + stored.borrower + " " + stored.volume);
        }
    }

    /**
     * Column 1 of a book cursor is read as the title; the cursor is drained and then closed.
     */
    private static List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(1));
        }
        cursor.close();
        return titles;
    }

    /** Statistics rows as "basis total rated average". */
    private static List<String> stats(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns 1 to 4 in order; total and rated are read as int and the average as double,
            // so 3.0 prints with its decimal.
            rows.add(cursor.getString(1) + " " + cursor.getInt(2) + " " + cursor.getInt(3) + " " + cursor.getDouble(4));
        }
        cursor.close();
        return rows;
    }
}
