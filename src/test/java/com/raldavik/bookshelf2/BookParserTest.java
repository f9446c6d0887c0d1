/*
 * Checks the parsing and conversion rules that import, restore and backup rely on, each against a
 * fixed expected result. parseBookFile reads a text file of "key = value" records, each closed by
 * "finish". highlightMatches is checked for where its spans land. Book is sent through a Parcel,
 * through JSON and through the database, to see which fields and -1 markers survive each route.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.BookParser;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The rules under import, restore and backup: the text format, highlighting and Book's round trips. */
public class BookParserTest extends AppTestCase {

    /**
     * The first line is trimmed and split at its first '=' only, which gives the title "a = b".
     * The bad price, rating, date and time values leave the earlier good values in place. The
     * record holding only an author yields no book, and the last record has no "finish", so only
     * two books come back.
     */
    @Test
    public void importFormatSplitsAtTheFirstEqualsAndKeepsFieldsOnBadValues() throws Exception {
        // The user directory may not exist yet. The two empty files give the record titled Pic a
        // cover to find, and Pic.jpg is chosen even though Pic.png also exists.
        new File(FileUtils.getUserDir(app)).mkdirs();
        new File(FileUtils.getUserFilePath(app, "Pic.png")).createNewFile();
        new File(FileUtils.getUserFilePath(app, "Pic.jpg")).createNewFile();
        FileUtils.writeLines(app, "in.txt", new ArrayList<>(Arrays.asList(
                "  title = a = b  ", "Title = ignored", "= nothing", "no equals sign",
                "price = 2.5", "price = cheap", "rating = 4", "rating = x",
                "read date = 2010/01/02", "read date = yesterday", "read time = 1.5", "read time = ?",
                "finish", "",
                "author = untitled", "finish",
                "title = Pic", "owner = Bob", "finish",
                "title = no finish")));

        ArrayList<Book> parsed = BookParser.parseBookFile(app, "in.txt");
        assertEquals(2, parsed.size());
        Book first = parsed.get(0);
        assertEquals("a = b", first.title);
        assertEquals(2.5, first.price, 0);
        assertEquals(4, first.rating);
        // readDate is held as epoch milliseconds, compared here against the same date parsed with
        // the "yyyy/MM/dd" pattern.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2010/01/02").getTime(), first.readDate);
        assertEquals(1.5, first.readTime, 0);
        // Owner and cached never appear in the file, so these lines check the defaults given to
        // imported books. No cover is set, because no file is named after "a = b".
        assertEquals("me", first.owner);
        assertEquals(1, first.cached);
        assertNull(first.coverPath);
        Book pic = parsed.get(1);
        assertEquals("Bob", pic.owner);
        assertEquals("Pic.jpg", pic.coverPath);
        // A missing file gives null rather than an empty list.
        assertNull(BookParser.parseBookFile(app, "missing.txt"));
    }

    @Test
    public void highlightMatchesMarksEveryCaseInsensitiveOverlappingMatch() {
        // Matching "AA" against "aAa.txt" without regard to case finds matches at 0 and 1. These
        // overlap, yet each gets its own foreground and background span, and the first covers 0 to
        // 2.
        SpannableString s = BookParser.highlightMatches("aAa.txt", "AA", 1, 2);
        ForegroundColorSpan[] fg = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, fg.length);
        assertArrayEquals(new int[] {0, 1}, new int[] {s.getSpanStart(fg[0]), s.getSpanStart(fg[1])});
        assertEquals(2, s.getSpanEnd(fg[0]));
        assertEquals(2, s.getSpans(0, s.length(), BackgroundColorSpan.class).length);
        // An empty pattern adds no span of any kind, and the call still returns.
        assertEquals(0, BookParser.highlightMatches("abc", "", 1, 2).getSpans(0, 3, Object.class).length);
    }

    @Test
    public void parcelKeepsMarkersAndTags() {
        // The fields this helper leaves unset must come back from the parcel as -1 markers, not 0.
        Book book = book("T", "A", 3);
        book.tags = new ArrayList<>(Arrays.asList("x", "y"));
        Book back = parcel(book);
        assertEquals(-1, back.price, 0);
        assertEquals(-1, back.publishDate);
        assertEquals(-1, back.readTime, 0);
        assertEquals(Arrays.asList("x", "y"), back.tags);
        assertEquals("A", back.author);
        // A null tags list must come back null, not empty.
        book.tags = null;
        assertNull(parcel(book).tags);
    }

    /**
     * toJson drops fields that hold a marker or null, so publish_date and owner are absent from
     * the text. readJson then fills owner from its first argument.
     */
    @Test
    public void jsonRoundTripLeavesMarkersOutAndFallsBackToTheReader() throws Exception {
        Book book = book("T", "A", 3);
        book.owner = null;
        book.price = 9.5;
        book.tags = new ArrayList<>(Arrays.asList("x", "y"));
        String json = book.toJson().toString();
        assertFalse(json.contains("publish_date"));
        assertFalse(json.contains("owner"));

        Book back = new Book();
        // readJson returns true on success. The missing read date comes back as -1, and cached is
        // set to 1.
        assertTrue(back.readJson("Reader", json));
        assertEquals("Reader", back.owner);
        assertEquals(9.5, back.price, 0);
        assertEquals(-1, back.readDate);
        assertEquals(Arrays.asList("x", "y"), back.tags);
        assertEquals(1, back.cached);
        // A record with no title, or one with no rating, is refused with false.
        assertFalse(new Book().readJson("me", "{\"rating\":1}"));
        assertFalse(new Book().readJson("me", "{\"title\":\"T\"}"));
    }

    @Test
    public void cursorRoundTripKeepsMarkersAndTags() {
        Book book = book("T", "A", 3);
        book.tags = new ArrayList<>(Arrays.asList("x", "y"));
        // add stores the book and returns its row id, and getBook reads that row back through a
        // cursor.
        Book back = books.getBook(add(book));
        assertEquals(-1, back.price, 0);
        assertEquals(-1, back.readDate);
        assertEquals(-1, back.readTime, 0);
        assertEquals(Arrays.asList("x", "y"), back.tags);
        // A book stored without tags reads back with null tags, not an empty list.
        assertNull(books.getBook(add(book("U", "A", 1))).tags);
    }

    /**
     * Writes into and reads from one Parcel. setDataPosition(0) rewinds before the read; without
     * it, createFromParcel would start at the end of the data. recycle hands the Parcel back once
     * the copy is built.
     */
    private static Book parcel(Book book) {
        Parcel p = Parcel.obtain();
        book.writeToParcel(p, 0);
        p.setDataPosition(0);
        Book back = (Book) Book.CREATOR.createFromParcel(p);
        p.recycle();
        return back;
    }
}
