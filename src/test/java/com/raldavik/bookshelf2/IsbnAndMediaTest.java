/*
 * Tests the edit screen's ISBN lookup, barcode scan, cover and e-book features against a local
 * IsbnSearchSite that serves one catalogued book and its cover. startSite writes a tab-separated
 * catalogue line and a PNG into a temporary folder, starts the site, and points the
 * pref_search_site preference at its address. stopSite shuts the site down after each test. setUp
 * zeroes BaseActivity.lastActivityTime and empties the user and e-book folders, because both keep
 * their files from test to test and the picker checks expect exact listings. Screen results are
 * delivered back by hand through receiveResult.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.stub.IsbnSearchSite;
import com.raldavik.bookshelf2.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 20 to 23: ISBN lookup, barcode scan, cover and e-book on the edit screen. */
public class IsbnAndMediaTest extends AppTestCase {
    /**
     * The ISBN of the only book in the catalogue, used by the lookups, scans and duplicate checks
     * below.
     */
    private static final String DUNE = "9789570000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private IsbnSearchSite site;

    @Before
    public void setUp() {
        // Zeroed because a lookup soon after another is refused, as the stopped-site test shows.
        BaseActivity.lastActivityTime = 0;
        // The user and e-book folders are kept by path across tests: start them empty.
        for (String dir : new String[] {FileUtils.getPdbDir(prefs), FileUtils.getUserDir(prefs)}) {
            File[] files = new File(dir).listFiles();
            // listFiles returns null when the folder is absent, so an empty array is used instead.
            // Subfolders are left in place.
            for (File f : files == null ? new File[0] : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
            // Creates the folder in case it was missing, so later writes into it succeed.
            new File(dir).mkdirs();
        }
    }

    @After
    public void stopSite() {
        // site is null when the test never started it or has already stopped it.
        if (site != null) {
            site.stop();
        }
    }

    @Test
    public void longClickOnCataloguedIsbnFillsTheFormAndCover() throws IOException {
        startSite();
        EditBookActivity edit = edit();
        lookUp(edit, DUNE);

        assertEquals("Dune", edit.titleInput.getText().toString());
        assertEquals("Herbert", edit.authorInput.getText().toString());
        assertEquals("Ace", edit.publisherInput.getText().toString());
        // The catalogue date "2001-02-03" is shown without leading zeros.
        assertEquals("2001/2/3", edit.publishDateButton.getText().toString());
        // The downloaded cover is saved in the user folder as the title plus ".jpg".
        assertTrue(new File(FileUtils.getUserFilePath(prefs, "Dune.jpg")).isFile());
        assertCoverShown(edit);
    }

    @Test
    public void isbnNotInCatalogueShowsNoBookFound() throws IOException {
        startSite();
        EditBookActivity edit = edit();
        edit.isbnInput.setText("12345678");
        // For "12345678" the long click is not consumed, so no lookup menu opens.
        assertEquals(false, edit.isbnInput.performLongClick());

        // A well-formed ISBN that is not in the catalogue shows the no-book message and leaves the
        // title empty.
        lookUp(edit, "9789570000002");
        assertEquals(app.getString(R.string.error_no_book_information), message());
        assertEquals("", edit.titleInput.getText().toString());
    }

    @Test
    public void stoppedSiteFailsAndARetryWithin19sIsBlocked() throws IOException {
        startSite();
        site.stop();
        // Cleared so that stopSite does not stop the site a second time.
        site = null;
        EditBookActivity edit = edit();
        lookUp(edit, DUNE);
        assertEquals(app.getString(R.string.error_connection_fail), message());

        // A retry straight after the failure is refused with the blocked message instead of being
        // sent.
        lookUp(edit, DUNE);
        assertEquals(app.getString(R.string.text_auto_download_blocked), message());
    }

    @Test
    public void scannedCodeFillsIsbnAndWarnsOfABookIAlreadyOwn() {
        // With auto-download off, a scan only fills the ISBN and checks for an owned copy. The
        // warning dialog takes the ISBN as its title.
        prefs.setAutoDownload(false);
        Book owned = book("Dune", "Herbert", 3);
        owned.isbn = DUNE;
        add(owned);
        EditBookActivity edit = edit();
        scan(edit, DUNE, "EAN_13");

        assertEquals(DUNE, edit.isbnInput.getText().toString());
        assertEquals(app.getString(R.string.text_duplicate_book), message());
        assertEquals(DUNE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void scannedEan13WithAutoDownloadLooksUpOrAsksAboutADuplicate() throws IOException {
        startSite();
        EditBookActivity edit = edit();
        scan(edit, DUNE, "EAN_13");
        assertEquals("Herbert", edit.authorInput.getText().toString());

        Book owned = book("Dune", "Herbert", 3);
        owned.isbn = DUNE;
        add(owned);
        EditBookActivity again = edit();
        // Zeroing the time lets this second scan reach the duplicate check. Confirming the dialog
        // then runs the lookup, which fills the title.
        BaseActivity.lastActivityTime = 0;
        scan(again, DUNE, "EAN_13");
        assertEquals(app.getString(R.string.text_duplicate_book), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Dune", again.titleInput.getText().toString());
    }

    @Test
    public void coverPickedFromTheUserDirectoryIsShownAndSavedThenRemoved() throws IOException {
        writePng(new File(FileUtils.getUserFilePath(prefs, "dune.png")));
        // notes.txt shows that the cover picker lists image files only, since pick expects exactly
        // one file.
        new File(FileUtils.getUserFilePath(prefs, "notes.txt")).createNewFile();
        EditBookActivity edit = edit();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cover));
        // The cover picker uses mode 0 and request 0. An empty title is filled with the file name
        // minus its extension.
        pick(edit, 0, 0, "dune.png");
        assertEquals("dune", edit.titleInput.getText().toString());
        assertCoverShown(edit);

        edit.findViewById(R.id.fab).performClick();
        // Saving starts the next screen with the saved book in the "book" extra, and its bookId
        // finds the stored row.
        Book saved = shadowOf(edit).getNextStartedActivity().getParcelableExtra("book");
        assertEquals("dune.png", books.getBook(saved.bookId).coverPath);

        Intent editIntent = new Intent(app, EditBookActivity.class).putExtra("book", books.getBook(saved.bookId));
        EditBookActivity again = Robolectric.buildActivity(EditBookActivity.class, editIntent).setup().get();
        assertCoverShown(again);
        // Choosing the cover item while a cover is shown removes it, and saving then stores ""
        // rather than null.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cover));
        assertEquals(View.GONE, again.findViewById(R.id.cover_image).getVisibility());
        again.findViewById(R.id.fab).performClick();
        assertEquals("", books.getBook(saved.bookId).coverPath);
    }

    @Test
    public void cameraPhotoIsSavedAsTitleAndIsbnJpg() {
        EditBookActivity edit = edit();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_camera));
        // The camera needs a title first. Without one, the title field shows an error and no
        // camera is started.
        assertNotNull(edit.titleInput.getError());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        edit.titleInput.setText("Dune");
        edit.isbnInput.setText("123");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_camera));
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo comes back as a bitmap in the "data" extra and is saved as title_isbn.jpg,
        // here Dune_123.jpg.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));

        assertTrue(new File(FileUtils.getUserFilePath(prefs, "Dune_123.jpg")).isFile());
        assertCoverShown(edit);
    }

    @Test
    public void mainListRowShowsTheCoverThumbnail() throws IOException {
        writePng(new File(FileUtils.getUserFilePath(prefs, "dune.png")));
        Book dune = book("Dune", "Herbert", 3);
        dune.coverPath = "dune.png";
        add(dune);
        ListView list = startMain().findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // The book's row is child 1 of the laid-out list.
        ImageView cover = list.getChildAt(1).findViewById(R.id.cover_image);
        // The thumbnail loads later, so the main looper is advanced 250 ms at a time, at most 40
        // times (10 s), until a drawable appears.
        for (int i = 0; i < 40 && cover.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void ebookPickedIsStoredAndReadOpensTheReader() throws IOException {
        new File(FileUtils.getPdbDir(prefs), "dune.pdb").createNewFile();
        // dune.txt shows that the e-book picker, mode 3 and request 1, lists only .pdb files.
        new File(FileUtils.getPdbDir(prefs), "dune.txt").createNewFile();
        EditBookActivity edit = edit();
        edit.findViewById(R.id.input_ebook).performClick();
        pick(edit, 3, 1, "dune.pdb");
        assertEquals("dune.pdb", ((TextView) edit.findViewById(R.id.text_ebook)).getText().toString());

        edit.titleInput.setText("Dune");
        edit.findViewById(R.id.fab).performClick();
        ViewBookActivity view = follow(edit, ViewBookActivity.class);
        // Only the file name is stored as ebookPath.
        assertEquals("dune.pdb", books.getBook(view.getIntent().<Book>getParcelableExtra("book").bookId).ebookPath);
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_read));
        Intent reader = shadowOf(view).getNextStartedActivity();
        // Read starts the reader through its pdb view action, passing the file name and the e-book
        // directory name as extras.
        assertEquals("com.raldavik.bookreader.pdb.action.VIEW", reader.getAction());
        assertEquals("dune.pdb", reader.getStringExtra("file_name"));
        assertEquals(prefs.getEbookDirectoryName(), reader.getStringExtra("repository_path"));
    }

    /** Runs the file picker the edit screen asked for: it must list only the one file, which is picked. */
    private void pick(EditBookActivity edit, int mode, int request, String only) {
        // The request code and mode extra are checked first. The picker is then built from that
        // same intent, so it lists what the edit screen asked for. Clicking its only row finishes
        // it, and its result intent is delivered back with RESULT_OK.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        assertEquals(mode, asked.intent.getIntExtra("mode", -1));
        ListFilesActivity picker = Robolectric.buildActivity(ListFilesActivity.class, asked.intent).setup().get();
        settle();
        assertEquals(Arrays.asList(only), picker.filteredFiles);
        ListView list = picker.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private EditBookActivity edit() {
        return Robolectric.buildActivity(EditBookActivity.class).setup().get();
    }

    private void lookUp(EditBookActivity edit, String isbn) {
        edit.isbnInput.setText(isbn);
        assertTrue(edit.isbnInput.performLongClick());
        // Item 0 of the menu opened by the long click starts the lookup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
    }

    private void scan(EditBookActivity edit, String code, String format) {
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_barcode));
        ShadowActivity.IntentForResult scanner = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        // The code and its format arrive in the extras read from a scanner result.
        shadowOf(edit).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format));
        settle();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must still be showing, so a dismissed earlier dialog cannot match.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static void assertCoverShown(EditBookActivity edit) {
        ImageView cover = edit.findViewById(R.id.cover_image);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertNotNull(cover.getDrawable());
    }

    /** The stand-in site with one catalogued book and its cover, pointed at by the setting. */
    private void startSite() throws IOException {
        writePng(tmp.newFile("dune.png"));
        File catalogue = tmp.newFile("books.txt");
        Files.write(catalogue.toPath(),
                (DUNE + "\tDune\tHerbert\tAce\t2001-02-03\tdune.png\n").getBytes(StandardCharsets.UTF_8));
        site = IsbnSearchSite.start(0, catalogue);
        // commit writes the preference at once, before any edit screen reads the address.
        app.getSharedPreferences("BookShelf", 0).edit().putString("pref_search_site", site.baseAddress()).commit();
    }

    private static Bitmap bitmap() {
        // A solid 40 by 60 bitmap, used as camera data and, encoded as PNG, as cover files.
        Bitmap bm = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        return bm;
    }

    private static void writePng(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
