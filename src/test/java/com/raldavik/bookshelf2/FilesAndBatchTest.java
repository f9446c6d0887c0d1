/*
 * Drives the main list's file and batch screens end to end under Robolectric. Each test starts a
 * screen from a main menu item, follows the activity it started, taps rows, and confirms with a
 * menu item or the floating button. It then checks the database, the written file, or the alert
 * message. A picker's result reaches the main list only when the test passes it back through
 * receiveResult, and settle() is called after each action before anything is asserted. addThree
 * fills the ids field, which the tests that call it read afterwards.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12-15, 17 and 26: backup, restore, import, batch modify, delete books, delete a file. */
public class FilesAndBatchTest extends AppTestCase {

    @Test
    public void backupWritesTheChosenBooksToABsbFile() throws Exception {
        // Stores A, B and C, with their row ids kept in ids.
        addThree();
        ListBooksActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backup));
        BackupBooksActivity backup = follow(main, BackupBooksActivity.class);
        menu(backup, R.id.menu_select_all);
        // After select all, tapping row 1 deselects B, so the backup holds only A and C.
        tap(backup, 1);
        menu(backup, R.id.menu_ok);

        // The backup has one line per chosen book, each line the book's toJson text, in list
        // order.
        ArrayList<String> lines = FileUtils.readLines(app, backup.backupFileName);
        assertEquals(Arrays.asList(books.getBook(ids[0]).toJson().toString(),
                books.getBook(ids[2]).toJson().toString()), lines);
        assertTrue(backup.backupFileName.endsWith(".bsb"));
        // The success message includes the name of the backup file.
        message(app.getString(R.string.text_backup_successfully, backup.backupFileName));
    }

    @Test
    public void restoreStoresOnlyTheChosenBooks() {
        add(book("Mine", "M", 1));
        ArrayList<String> lines = new ArrayList<>();
        for (String title : new String[] {"R1", "R2", "R3"})
            lines.add(book(title, "A", 2).toJson().toString());
        // This line has no rating, which readJson refuses, so the restore screen lists only the
        // three good lines.
        lines.add("{\"title\":\"NoRating\"}");
        FileUtils.writeLines(app, "r.bsb", lines);
        ListBooksActivity main = startMain();
        pick(main, open(main, R.id.menu_restore), "r.bsb");

        RestoreBooksActivity restore = follow(main, RestoreBooksActivity.class);
        assertEquals(3, restore.itemCount);
        // Rows 0 and 2 are chosen, so R1 and R3 join the existing Mine and R2 is not stored.
        tap(restore, 0, 2);
        menu(restore, R.id.menu_ok);
        message(app.getString(R.string.text_restore_successfully));
        assertEquals("Mine,R1,R3", stored());
        // No cached rows may be left once the restore is confirmed.
        assertEquals(0, count(books.queryCachedBooks("", null, 0)));
    }

    @Test
    public void importHelpWritesTheTemplateAndTheChosenRecordsAreStored() {
        // template.txt is deleted so that only the help item below can have created it.
        prefs.setFirstLaunchV83(false);
        new File(FileUtils.getUserFilePath(app, "template.txt")).delete();
        FileUtils.writeLines(app, "mine.txt", new ArrayList<>(Arrays.asList(
                "title = Dune", "author = Herbert", "finish", "title = Emma", "finish")));
        ListBooksActivity main = startMain();
        ListFilesActivity files = open(main, R.id.menu_import);
        files.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        assertTrue(new File(FileUtils.getUserFilePath(app, "template.txt")).exists());
        // Picking hands the file back to the main list, which then starts the import screen.
        pick(main, files, "mine.txt");

        ImportBooksActivity imports = follow(main, ImportBooksActivity.class);
        // Only row 0, Dune, is chosen, so Emma is not stored, while Dune's author from the file
        // comes through.
        tap(imports, 0);
        menu(imports, R.id.menu_ok);
        message(app.getString(R.string.text_import_successfully));
        assertEquals("Dune", stored());
        assertEquals("Herbert", books.getBook(idOf("Dune")).author);
    }

    @Test
    public void batchModifySetsTheCategoryOfTheChosenBooksOnly() {
        addThree();
        ListBooksActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_batch_modify));
        BatchModifyActivity batch = follow(main, BatchModifyActivity.class);
        tap(batch, 0, 1);
        menu(batch, R.id.menu_ok);
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 3 of the field list is the choice that sets category, as the assertions below
        // show, and it opens a text-input dialog.
        choices.performItemClick(null, 3, 3);
        settle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.input_text)).setText("SF");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("SF", books.getBook(ids[0]).category);
        assertEquals("SF", books.getBook(ids[1]).category);
        // The unchosen C keeps its null category, and the screen finishes once the change is
        // applied.
        assertNull(books.getBook(ids[2]).category);
        assertTrue(batch.isFinishing());
    }

    @Test
    public void deleteBooksRemovesOnlyTheChosenOnes() {
        addThree();
        ListBooksActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        DeleteBooksActivity delete = follow(main, DeleteBooksActivity.class);
        tap(delete, 0, 2);
        // The floating button deletes the chosen rows, A and C, without a confirmation step.
        delete.findViewById(R.id.fab).performClick();
        settle();
        assertEquals("B", stored());
        assertTrue(delete.isFinishing());
    }

    @Test
    public void fileDeletedFromThePickerIsGoneFromDiskAndList() {
        FileUtils.writeLines(app, "old.bsb", new ArrayList<>());
        FileUtils.writeLines(app, "keep.bsb", new ArrayList<>());
        ListBooksActivity main = startMain();
        ListFilesActivity files = open(main, R.id.menu_restore);
        // The position in filteredFiles is also used as the child index of the laid-out list.
        int pos = files.filteredFiles.indexOf("old.bsb");
        ListView list = files.listView;
        // populateItems lays out the rows; without it getChildAt returns nothing under
        // Robolectric.
        shadowOf(list).populateItems();
        list.showContextMenuForChild(list.getChildAt(pos));
        // The context menu lists one item, Delete.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        settle();

        // The confirm dialog runs as an activity started by the picker, and its result code is
        // passed back below.
        ConfirmDeleteDialog confirm = follow(files, ConfirmDeleteDialog.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(FileUtils.getUserFilePath(app, "old.bsb")).exists());
        // The picker drops old.bsb from its list only after this result is passed back by hand.
        // keep.bsb stays listed.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent,
                shadowOf(confirm).getResultCode(), null);
        assertFalse(files.filteredFiles.contains("old.bsb"));
        assertTrue(files.filteredFiles.contains("keep.bsb"));
    }

    /** Harmless mistakes: confirming with nothing chosen, and files with no usable book. */
    @Test
    public void emptySelectionsAndUnusableFilesChangeNothing() {
        long kept = add(book("Kept", "K", 1));
        BackupBooksActivity backup = Robolectric.buildActivity(BackupBooksActivity.class).setup().get();
        settle();
        // Backup with nothing chosen finishes the screen and writes no file.
        menu(backup, R.id.menu_ok);
        assertTrue(backup.isFinishing());
        assertNull(backup.backupFileName);

        BatchModifyActivity batch = Robolectric.buildActivity(BatchModifyActivity.class).setup().get();
        settle();
        // Batch modify with nothing chosen finishes without asking which field to change.
        menu(batch, R.id.menu_ok);
        assertTrue(batch.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DeleteBooksActivity delete = Robolectric.buildActivity(DeleteBooksActivity.class).setup().get();
        settle();
        // Delete with nothing chosen leaves its screen open.
        menu(delete, R.id.menu_ok);
        assertFalse(delete.isFinishing());

        Book pending = book("Pending", "P", 1);
        // A leftover cached row must be cleared even when the restore is confirmed with nothing
        // chosen, while the ordinary row Kept stays.
        pending.cached = 1;
        add(pending);
        RestoreBooksActivity restore = Robolectric.buildActivity(RestoreBooksActivity.class).setup().get();
        settle();
        menu(restore, R.id.menu_ok);
        assertTrue(restore.isFinishing());
        assertEquals(0, count(books.queryCachedBooks("", null, 0)));
        assertEquals("Kept", books.getBook(kept).title);

        // Neither file has a record with a title, so nothing can be read, and each route shows its
        // own failure message.
        FileUtils.writeLines(app, "bad.bsb", new ArrayList<>(Arrays.asList("{\"rating\":1}")));
        FileUtils.writeLines(app, "bad.txt", new ArrayList<>(Arrays.asList("author = x", "finish")));
        ListBooksActivity main = startMain();
        pick(main, open(main, R.id.menu_restore), "bad.bsb");
        message(app.getString(R.string.text_restore_failed));
        pick(main, open(main, R.id.menu_import), "bad.txt");
        message(app.getString(R.string.text_import_failed));
        assertEquals("Kept", stored());
    }

    /** A directory name that names a plain file lists no files instead of crashing. */
    @Test
    public void directoryThatIsAPlainFileListsNothing() throws Exception {
        // createNewFile makes "plain" a regular file, and both directory settings then point at
        // it. resetUserDir drops the directory worked out earlier so the new setting takes effect.
        // The reset in finally keeps later tests from inheriting it.
        File plain = new File(FileUtils.getExternalDir(), "plain");
        plain.getParentFile().mkdirs();
        plain.createNewFile();
        prefs.setDirectoryName("plain");
        prefs.setEbookDirectoryName("plain");
        FileUtils.resetUserDir();
        try {
            ListBooksActivity main = startMain();
            assertTrue(open(main, R.id.menu_restore).filteredFiles.isEmpty());
            assertTrue(FileUtils.listUserFiles(app).isEmpty());
            assertTrue(FileUtils.listPdbFiles(app).isEmpty());
            assertTrue(FileUtils.listDirectories(plain.getPath()).isEmpty());
        } finally {
            FileUtils.resetUserDir();
        }
    }

    /**
     * Row ids of A, B and C, in that order.
     */
    private final long[] ids = new long[3];

    private void addThree() {
        String[] titles = {"A", "B", "C"};
        for (int i = 0; i < 3; i++)
            ids[i] = add(book(titles[i], "Au", 3));
    }

    /**
     * Sends the menu item as if the user chose it.
     */
    private static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    /** Taps the rows at the given positions of a select screen. */
    private static void tap(BaseSelectActivity activity, int... positions) {
        // Rows are laid out first so each tap has a child view, and the adapter's item id is
        // passed as a real click would pass it.
        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        for (int p : positions)
            list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
    }

    /**
     * The menu item starts the file picker, which follow returns.
     */
    private ListFilesActivity open(ListBooksActivity main, int menuId) {
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        return follow(main, ListFilesActivity.class);
    }

    /** Taps the named file and hands the picker's result back to the main list. */
    private static void pick(ListBooksActivity main, ListFilesActivity files, String name) {
        // The file's position in filteredFiles is used as both position and id. The picker's
        // result code and intent are then delivered to the main list's pending request, as the
        // system would deliver them.
        int pos = files.filteredFiles.indexOf(name);
        files.listView.performItemClick(null, pos, pos);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        settle();
    }

    private static void message(String expected) {
        // Compares against the message of the most recent alert.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expected, shadowOf(dialog).getMessage().toString());
    }

    /** Titles of the main list, in its order. */
    private String stored() {
        // Column 1 of queryBooks holds the title, and column 0 holds the row id, as idOf shows.
        Cursor c = books.queryBooks(0, "", null, 0);
        ArrayList<String> titles = new ArrayList<>();
        while (c.moveToNext())
            titles.add(c.getString(1));
        c.close();
        return String.join(",", titles);
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private long idOf(String title) {
        // The title goes in the third argument. It must match a row, because moveToFirst's result
        // is not checked before the id is read.
        Cursor c = books.queryBooks(0, "", title, 0);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }
}
