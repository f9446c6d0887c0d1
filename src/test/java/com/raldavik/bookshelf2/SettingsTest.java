/*
 * Exercises the settings screen and the dialog activities it starts: the auto-download toggle, the
 * book and eBook directory names, and the user name. Settings rows are tapped by position, and
 * dialogs are driven through the latest AlertDialog's buttons and its input_name field. Results
 * between activities are passed back by hand with giveResult, in the order callee, then caller.
 * Because FileUtils keeps the user directory in a static field, the After hook resets it so that
 * the tests do not depend on each other.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.raldavik.bookshelf2.dialog.InputDirectoryNameDialog;
import com.raldavik.bookshelf2.dialog.InputDirectoryNameEbookDialog;
import com.raldavik.bookshelf2.dialog.InputUserNameDialog;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 19: the settings screen and its dialogs. */
public class SettingsTest extends AppTestCase {

    /** The user directory is kept in a static field; the next test starts from the default name. */
    @After
    public void forgetTheUserDirectory() {
        FileUtils.resetUserDir();
    }

    @Test
    public void settingsStoreTheDirectoriesAndToggleAutoDownload() {
        // The folder must exist so that the directory picker can list it.
        File shelf = new File(FileUtils.getExternalDir(), "Shelf");
        shelf.mkdirs();
        SettingsActivity settings = openSettings();

        // Row 3 toggles auto download; the first tap turns it off, so it starts on.
        tapPref(settings, 3);
        assertFalse(prefs.isAutoDownload());
        tapPref(settings, 3);
        assertTrue(prefs.isAutoDownload());
        // Turning it back on shows this alert.
        assertEquals(app.getString(R.string.text_auto_download_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tapPref(settings, 1);
        InputDirectoryNameDialog dir = follow(settings, InputDirectoryNameDialog.class);
        button(DialogInterface.BUTTON_NEUTRAL);
        ListDirectoriesActivity picker = follow(dir, ListDirectoriesActivity.class);
        // The picker's rows are offset by one from its directories list, so the index is shifted
        // to match the row.
        int pos = picker.directories.indexOf(shelf.getAbsolutePath()) + 1;
        picker.listView.performItemClick(null, pos, pos);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        // Robolectric does not deliver activity results on its own. The picker's result goes to
        // the directory dialog, and that dialog's result goes to settings.
        giveResult(dir, picker);
        button(DialogInterface.BUTTON_POSITIVE);
        giveResult(settings, dir);
        // The preference keeps only the folder name, while getUserDir returns the full path under
        // the external directory.
        assertEquals("Shelf", prefs.getDirectoryName());
        assertEquals(shelf.getAbsolutePath(), FileUtils.getUserDir(app));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Row 2 opens the eBook directory input, which accepts a nested relative path.
        tapPref(settings, 2);
        follow(settings, InputDirectoryNameEbookDialog.class);
        type("Shelf/eBooks");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Shelf/eBooks", prefs.getEbookDirectoryName());
    }

    @Test
    public void userNameOwningBooksIsSavedOnlyAfterTheDuplicateWarning() {
        long mine = add(book("Mine", "A", 1));
        Book bobs = book("Bobs", "B", 1);
        bobs.owner = "Bob";
        add(bobs);
        SettingsActivity settings = openSettings();
        tapPref(settings, 0);
        InputUserNameDialog dialog = follow(settings, InputUserNameDialog.class);
        // "Bob" already owns a book, so confirming it raises the duplicate-name warning.
        type("Bob");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.text_alert_duplicate_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancel on the warning goes back to the input with the typed name.
        button(DialogInterface.BUTTON_NEGATIVE);
        // The name is still unchanged after the cancel.
        assertEquals("me", prefs.getUserName().toString());
        // The first press resubmits the typed name and brings the warning back; the second press
        // accepts it.
        button(DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Bob", prefs.getUserName().toString());
        // The book owned under the old name moves to the new name.
        assertEquals("Bob", books.getBook(mine).owner);
        assertTrue(dialog.isFinishing());
    }

    /** Harmless mistakes: an unchanged or emptied name and a directory picked at the root. */
    @Test
    public void unchangedOrEmptyNamesKeepTheSettings() {
        Book orphan = book("Orphan", "A", 1);
        orphan.owner = null;
        add(orphan);
        InputUserNameDialog user = build(InputUserNameDialog.class);
        // Confirming the name without changing it finishes with RESULT_CANCELED and leaves the
        // ownerless book untouched.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(user).getResultCode());
        assertTrue(user.isFinishing());
        assertEquals(null, books.getBook(orphan.bookId).owner);

        build(InputDirectoryNameDialog.class);
        type("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty directory name disables OK.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        ListDirectoriesActivity picker = build(ListDirectoriesActivity.class);
        // OK with no directory picked cancels, and the stored name stays "MyBooks".
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals("MyBooks", prefs.getDirectoryName());
    }

    private SettingsActivity openSettings() {
        ListBooksActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        return follow(main, SettingsActivity.class);
    }

    private static <T extends Activity> T build(Class<T> type) {
        // setup() runs the activity through create, start and resume, so its dialog is already
        // showing.
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    /** Taps the preference row at the given position of the settings list. */
    private static void tapPref(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(android.R.id.list);
        // The position is passed as the id too; null stands for the clicked view.
        list.performItemClick(null, position, position);
        settle();
    }

    private static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    private static void type(String text) {
        // The same input_name field serves both the user-name and the directory-name dialogs.
        EditText input = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_name);
        input.setText(text);
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    private static void giveResult(Activity caller, Activity callee) {
        // This takes the request the caller recorded, so that the callee's result code and intent
        // reach the matching request.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }
}
