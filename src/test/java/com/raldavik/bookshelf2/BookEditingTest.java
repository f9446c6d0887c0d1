/*
 * Drives the screens end to end under Robolectric: the main list, the book view, the editor and
 * the delete confirmation are started from the intents each one sends, clicked as a user would,
 * and the stored rows are checked through BookDataHelper. Results between screens go through the
 * recorded results, which the tests hand back with receiveResult. Private helpers open the view
 * for a stored book, pick a date through the real picker dialog, type into fields and read the
 * single stored row.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/** Jobs 3 to 7, 24 and 25: adding, viewing, editing, importing, deleting and sharing a book. */
public class BookEditingTest extends AppTestCase {

    @Test
    public void addBookFromTheMainListSavesItAndShowsIt() {
        ListBooksActivity main = startMain();
        // The fab of the main list starts the editor with no book, so the save below inserts a
        // row.
        main.findViewById(R.id.fab).performClick();
        EditBookActivity edit = follow(main, EditBookActivity.class);
        type(edit, R.id.input_title, "Dune");
        type(edit, R.id.input_author, "Herbert");
        type(edit, R.id.input_price, "12.5");
        // Saving starts the view and finishes the editor; nothing sets the owner here, so it comes
        // from the stored user name.
        edit.findViewById(R.id.fab).performClick();

        ViewBookActivity view = follow(edit, ViewBookActivity.class);
        assertTrue(edit.isFinishing());
        assertEquals("Dune", text(view, R.id.content_title));
        Book stored = only();
        assertEquals("Herbert", stored.author);
        // The text 12.5 is stored as the number 12.5 in the default locale.
        assertEquals(12.5, stored.price, 0);
        assertEquals("me", stored.owner);
    }

    @Test
    public void tapOnARowShowsTheBooksDetails() {
        Book dune = book("Dune", "Herbert", 4);
        dune.publisher = "Chilton";
        dune.comment = "Spice";
        add(dune);
        ListBooksActivity main = startMain();
        ListView list = main.findViewById(android.R.id.list);
        // populateItems creates the row views, which the list would otherwise lack until laid out.
        shadowOf(list).populateItems();
        // The single book is at child and position 1, so one row precedes the books; the click
        // passes the book's id.
        list.performItemClick(list.getChildAt(1), 1, dune.bookId);

        ViewBookActivity view = follow(main, ViewBookActivity.class);
        assertEquals("Dune", text(view, R.id.content_title));
        assertEquals("Herbert", text(view, R.id.content_author));
        assertEquals("Chilton", text(view, R.id.content_publisher));
        assertEquals("Spice", text(view, R.id.content_comment));
        // The owner row is hidden for a book whose owner is the current user.
        assertEquals(View.GONE, view.findViewById(R.id.layout_owner).getVisibility());
    }

    @Test
    public void editFromTheViewUpdatesTheRowAndTheView() {
        Book dune = book("Dune", "Herbert", 4);
        dune.price = 12.5;
        long id = add(dune);
        ViewBookActivity view = open(id);
        view.findViewById(R.id.fab).performClick();
        // The view starts the editor for a result; the recorded intent carries the book and is
        // needed again when the result is handed back.
        ShadowActivity.IntentForResult asked = shadowOf(view).getNextStartedActivityForResult();
        // A locale with a decimal comma: the price field must still hold what the save reads back.
        Locale before = Locale.getDefault();
        // Only the editor's creation runs under the German locale; finally restores the default
        // even if setup throws, so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        EditBookActivity edit;
        try {
            edit = Robolectric.buildActivity(EditBookActivity.class, asked.intent).setup().get();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("Dune", ((EditText) edit.findViewById(R.id.input_title)).getText().toString());
        type(edit, R.id.input_title, "Dune Messiah");
        // Saving an edit sets a result for the view instead of starting a new one.
        edit.findViewById(R.id.fab).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // receiveResult hands the editor's result to the view, which must then show the new title.
        shadowOf(view).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Dune Messiah", text(view, R.id.content_title));
        Book stored = only();
        // Same id and still one row, so the edit updated in place; the price read back from the
        // field is still 12.5.
        assertEquals(id, stored.bookId);
        assertEquals("Dune Messiah", stored.title);
        assertEquals("Herbert", stored.author);
        assertEquals(12.5, stored.price, 0);
    }

    @Test
    public void insertToMineFromTheContextMenuAddsMyCopyAndKeepsTheOthers() {
        Book theirs = book("Emma", "Austen", 3);
        theirs.owner = "Bob";
        long id = add(theirs);
        ListBooksActivity main = startMain();
        ListView list = main.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // A long click opens the row's context menu as an AlertDialog.
        list.getChildAt(1).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // View, then insert to mine (no e-book, not mine), then delete.
        assertEquals(app.getString(R.string.text_insert_to_mine),
                menu.getListView().getAdapter().getItem(1).toString());
        // Item 1 starts the editor on a copy of Bob's book for the current user, titled as an
        // insert.
        shadowOf(menu).clickOnItem(1);

        EditBookActivity edit = follow(main, EditBookActivity.class);
        assertEquals(app.getString(R.string.text_insert_book), edit.getActionBar().getTitle().toString());
        // Saving as is inserts a new row rather than changing Bob's.
        edit.findViewById(R.id.fab).performClick();
        follow(edit, ViewBookActivity.class);
        // Bob's row keeps its owner, and mode 2 with me finds exactly one copy.
        assertEquals("Bob", books.getBook(id).owner);
        Cursor rows = books.queryBooks(2, "me", null, 0);
        assertEquals(1, rows.getCount());
        rows.close();
        // settle lets the main list's refreshed count, now 2, reach its title.
        settle();
        assertEquals(app.getString(R.string.text_list_title) + " (2)", main.getActionBar().getTitle().toString());
    }

    @Test
    public void deleteFromTheViewMenuRemovesTheRowAndClosesTheView() {
        long id = add(book("Dune", "Herbert", 4));
        ViewBookActivity view = open(id);
        // The menu item starts the confirmation activity for a result instead of deleting at once.
        shadowOf(view).clickMenuItem(R.id.menu_delete);
        ShadowActivity.IntentForResult asked = shadowOf(view).getNextStartedActivityForResult();
        ConfirmDeleteDialog confirm = Robolectric.buildActivity(ConfirmDeleteDialog.class, asked.intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the deletion run before the row count is read.
        settle();

        // The confirmation finishes after its OK, and the table is empty.
        assertTrue(confirm.isFinishing());
        assertEquals(0, count());
        // Passing the confirmation's result code back to the view makes the view finish too.
        shadowOf(view).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(view.isFinishing());
    }

    @Test
    public void datesArePickedShownStoredAndClearedByLongClick() {
        // Started without an intent, so the editor begins a new book.
        EditBookActivity edit = Robolectric.buildActivity(EditBookActivity.class).setup().get();
        type(edit, R.id.input_title, "Dune");
        TextView publish = edit.findViewById(R.id.input_publish_date);
        TextView read = edit.findViewById(R.id.input_read_date);
        // Calendar.AUGUST is 7, zero-based; the button shows 1965/8/1, with the month one-based
        // and no padding.
        pickDate(publish, 1965, Calendar.AUGUST, 1);
        assertEquals("1965/8/1", publish.getText().toString());
        pickDate(read, 2001, Calendar.MARCH, 4);
        assertEquals("2001/3/4", read.getText().toString());
        // A long click on a date opens a menu whose first item clears it.
        read.performLongClick();
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.text_delete), clear.getListView().getAdapter().getItem(0).toString());
        shadowOf(clear).clickOnItem(0);
        // After clearing, the button shows the select prompt again.
        assertEquals(app.getString(R.string.text_select), read.getText().toString());
        edit.findViewById(R.id.fab).performClick();

        Book stored = only();
        // The expected value is built as the set listener builds it, a cleared calendar, so local
        // midnight of the day.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1965, Calendar.AUGUST, 1);
        assertEquals(c.getTimeInMillis(), stored.publishDate);
        // A cleared read date is stored as -1.
        assertEquals(-1, stored.readDate);
    }

    @Test
    public void shareSendsTheBookAsText() {
        Book dune = book("Dune", "Herbert", 4);
        dune.comment = "Spice";
        ViewBookActivity view = open(add(dune));
        // Share starts a plain-text ACTION_SEND intent directly, not for a result.
        shadowOf(view).clickMenuItem(R.id.menu_share);

        Intent sent = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The text is the title, Rating: with the number, and the comment, one per line; the
        // author is not included.
        assertEquals("Dune\nRating: 4\nSpice", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTitleIsRefusedWithAnError() {
        EditBookActivity edit = Robolectric.buildActivity(EditBookActivity.class).setup().get();
        type(edit, R.id.input_author, "Herbert");
        // Saving with only an author puts an error on the title field.
        edit.findViewById(R.id.fab).performClick();

        EditText title = edit.findViewById(R.id.input_title);
        assertEquals(app.getString(R.string.error_input_empty), String.valueOf(title.getError()));
        // The editor stays open and no row is written.
        assertTrue(!edit.isFinishing());
        assertEquals(0, count());
    }

    @Test
    public void priceOrReadingTimeThatIsNoNumberIsRefused() {
        EditBookActivity edit = Robolectric.buildActivity(EditBookActivity.class).setup().get();
        type(edit, R.id.input_title, "Dune");
        // A decimal comma in the default locale is no number to the save.
        type(edit, R.id.input_price, "12,5");
        edit.findViewById(R.id.fab).performClick();
        EditText price = edit.findViewById(R.id.input_price);
        assertEquals(app.getString(R.string.error_input_format), String.valueOf(price.getError()));
        assertEquals(0, count());

        // The price is emptied before the reading time gets a word, so the next refusal is checked
        // on that field.
        type(edit, R.id.input_price, "");
        type(edit, R.id.input_read_time, "two");
        edit.findViewById(R.id.fab).performClick();
        EditText readTime = edit.findViewById(R.id.input_read_time);
        assertEquals(app.getString(R.string.error_input_format), String.valueOf(readTime.getError()));
        // Neither refusal closes the editor or writes a row.
        assertTrue(!edit.isFinishing());
        assertEquals(0, count());
    }

    @Test
    public void coverClickOpensTheCoverPicker() throws Exception {
        // A real 8 by 8 PNG at the user file path, named as coverPath, so the editor has an image
        // to load.
        File file = new File(FileUtils.getUserFilePath(app, "dune.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Book dune = book("Dune", "Herbert", 4);
        dune.coverPath = "dune.png";
        // The book is read back from the database before going in the intent, so the extra carries
        // its stored id.
        Intent intent = new Intent(app, EditBookActivity.class).putExtra("book", books.getBook(add(dune)));
        EditBookActivity edit = Robolectric.buildActivity(EditBookActivity.class, intent).setup().get();
        View cover = edit.findViewById(R.id.cover_image);
        // With the file present the cover view is shown.
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();

        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ListFilesActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Request code 0, mode 0 and the book's title as keyword are what the picker is asked
        // with.
        assertEquals(0, asked.requestCode);
        assertEquals(0, asked.intent.getIntExtra("mode", -1));
        assertEquals("Dune", asked.intent.getStringExtra("keyword"));
    }

    /** The view screen as a row click or a save opens it. */
    private ViewBookActivity open(long id) {
        // getBook reads the full stored row, so the view gets every field the test set.
        Intent intent = new Intent(app, ViewBookActivity.class).putExtra("book", books.getBook(id));
        return Robolectric.buildActivity(ViewBookActivity.class, intent).setup().get();
    }

    private void pickDate(TextView button, int year, int month, int day) {
        button.performClick();
        // The picker is the latest dialog; updateDate then the positive button runs the date set
        // listener like a user's choice.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs any work the listener posted before the caller checks the button text.
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int count() {
        // Mode 0 with an empty value counts every row that is not cached.
        Cursor rows = books.queryBooks(0, "", null, 0);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /** The one stored book. */
    private Book only() {
        Cursor rows = books.queryBooks(0, "", null, 0);
        // Fails unless exactly one row is stored, then loads that row into a Book.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        Book book = new Book();
        book.loadFromCursor(rows);
        rows.close();
        return book;
    }
}
