/*
 * Drives ListBooksActivity through its options menu and the dialogs each menu item opens, then
 * checks the visible rows, the action bar title and the saved preferences. Each test seeds books
 * with the base class's book and add helpers, starts the main screen, and calls settle() after
 * every click so that the next dialog or list update is in place before the next lookup. Dialogs
 * are always found through ShadowAlertDialog.getLatestAlertDialog, so each step depends on the
 * dialog the step before it opened. The helpers read the state back: titles skips the list's
 * header rows, highlighted looks for background spans, and filterBy chains the two filter dialogs.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.raldavik.bookshelf2.model.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8, 9, 10, 11, 16 and 18: search, sort, filter, cost, batch rename and statistics. */
public class ListControlsTest extends AppTestCase {

    @Test
    public void searchNarrowsTheListAndHighlightsTitleAndPublisherMatches() {
        prefs.setSortMode(2); // by publisher, so the keyword also matches the publisher
        add(book("Dune", "Herbert", 4, "Chilton"));
        add(book("Emma", "Austen", 3, "Penguin"));
        add(book("Walden", "Thoreau", 2, "Ticknor"));
        ListBooksActivity main = startMain();

        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so that the
        // SearchView of menu_search can be reached directly.
        Menu menu = new PopupMenu(main, main.findViewById(android.R.id.list)).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onSearchRequested();
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("en", false);
        settle();

        ListView list = main.findViewById(android.R.id.list);
        // Dune drops out because neither Dune, Herbert nor Chilton contains "en". In publisher
        // order, Penguin sorts before Ticknor, so Emma comes before Walden.
        assertEquals(Arrays.asList("Emma", "Walden"), titles(main));
        // Child 0 is the header, so child 1 is Emma. "Emma" has no "en", so only its
        // sort_condition view may carry a highlight.
        assertEquals(true, highlighted(list.getChildAt(1).findViewById(R.id.sort_condition)));
        assertEquals(false, highlighted(list.getChildAt(1).findViewById(R.id.title)));
        // Walden matches on its own title, so its title view carries the span.
        assertEquals(true, highlighted(list.getChildAt(2).findViewById(R.id.title)));

        main.onSearchRequested(); // closing the search shows every book again
        settle();
        // The full list is back in publisher order: Chilton, Penguin, Ticknor.
        assertEquals(Arrays.asList("Dune", "Emma", "Walden"), titles(main));
    }

    @Test
    public void sortByRatingPutsTheHigherRatedFirstAndIsSaved() {
        add(book("Dune", "Herbert", 2));
        add(book("Emma", "Austen", 5));
        ListBooksActivity main = startMain();

        menu(main, R.id.menu_sort);
        // The sixth sort choice is expected to be rating, stored as sort mode 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        settle();

        // Rating 5 beats 2, so Emma leads even though Dune comes first by title.
        assertEquals(Arrays.asList("Emma", "Dune"), titles(main));
        assertEquals(5, prefs.getSortMode());
    }

    @Test
    public void filterDialogsNarrowTheListAndTitleIt() {
        Book dune = book("Dune", "Herbert", 4);
        dune.category = "Novel";
        add(dune);
        Book emma = book("Emma", "Austen", 3);
        emma.borrower = "Bob";
        add(emma);
        Book ulysses = book("Ulysses", "Joyce", 3);
        ulysses.owner = "Ann";
        add(ulysses);
        ListBooksActivity main = startMain();

        // Category list, first entry: only Dune has the category "Novel", which gives "Novel (1)".
        shadowOf(filterBy(main, 0)).clickOnItem(0);
        settle();
        assertEquals("Novel (1)", title(main));
        assertEquals("Novel", prefs.getFilterCondition());
        // The neutral button of the category list selects books with no category: Emma and
        // Ulysses, so the count is 2.
        filterBy(main, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("No category (2)", title(main));
        // Ulysses is the only book owned by Ann.
        shadowOf(filterBy(main, 1)).clickOnItem(0);
        settle();
        assertEquals("Books of Ann (1)", title(main));
        // The neutral button of the owner list gives "My books": Dune and Emma.
        filterBy(main, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("My books (2)", title(main));
        // Borrower list, first entry: Bob has borrowed only Emma.
        shadowOf(filterBy(main, 2)).clickOnItem(0);
        settle();
        assertEquals("Bob (1)", title(main));
        assertEquals(Arrays.asList("Emma"), titles(main));

        menu(main, R.id.menu_filter);
        // The positive button of the first filter dialog clears the filter and stores filter mode
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("All books (3)", title(main));
        assertEquals(0, prefs.getFilterMode());
    }

    @Test
    public void costShowsTotalAndAverageOfTheListedBooks() {
        Book dune = book("Dune", "Herbert", 4);
        dune.price = 10;
        add(dune);
        Book emma = book("Emma", "Austen", 3);
        emma.price = 20.5;
        add(emma);
        ListBooksActivity main = startMain();

        menu(main, R.id.menu_cost);
        // The total is 10 + 20.5 = 30.50 and the average is 30.50 / 2 = 15.25, both shown with two
        // decimals.
        assertEquals("Total: 30.50\nAverage: 15.25",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void batchRenameRenamesTheValueInEveryBook() {
        // add returns the row id, which the test later uses to reload each book from storage.
        long dune = add(book("Dune", "Herbert", 4));
        long messiah = add(book("Dune Messiah", "Herbert", 3));
        long emma = add(book("Emma", "Austen", 3));
        ListBooksActivity main = startMain();

        menu(main, R.id.menu_batch_rename);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // author
        settle();
        ShadowAlertDialog values = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The click below assumes that entry 1 of the author values is Herbert.
        assertEquals("Herbert", values.getItems()[1].toString());
        values.clickOnItem(1);
        settle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        Button ok = input.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText name = input.findViewById(R.id.input_text);
        // OK stays disabled while the name field is empty.
        assertEquals(false, ok.isEnabled());
        name.setText("F");
        // Typing and then clearing checks that the button is disabled again, not only off at the
        // start.
        name.setText("");
        assertEquals(false, ok.isEnabled());
        name.setText("Frank Herbert");
        assertEquals(true, ok.isEnabled());
        ok.performClick();
        settle();

        // Both Herbert books take the new name, and the Austen book is left alone.
        assertEquals("Frank Herbert", books.getBook(dune).author);
        assertEquals("Frank Herbert", books.getBook(messiah).author);
        assertEquals("Austen", books.getBook(emma).author);
    }

    @Test
    public void statisticsByAuthorCountRowsAndListTheBooksOfARow() {
        add(book("Dune", "Herbert", 4));
        add(book("Dune Messiah", "Herbert", 0));
        add(book("Emma", "Austen", 3));
        ListBooksActivity main = startMain();

        menu(main, R.id.menu_stat);
        // This is the statistics activity that the menu item started.
        GatherStatisticsActivity stats = follow(main, GatherStatisticsActivity.class);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // author
        settle();
        ListView rows = stats.findViewById(android.R.id.list);
        // populateItems lays out the adapter's rows, so that getChildAt returns views.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getCount());
        assertEquals("Herbert", text(rows.getChildAt(0).findViewById(R.id.basis)));
        // Herbert has two books, but only Dune is counted as rated, because Dune Messiah has
        // rating 0.
        assertEquals("2 books, 1 rated", text(rows.getChildAt(0).findViewById(R.id.count)));

        shadowOf(rows).performItemClick(0);
        ListBooksActivityLite lite = follow(stats, ListBooksActivityLite.class);
        // Clicking a row opens the lite list, titled with that row's value and the number of its
        // books.
        assertEquals("Herbert (2)", lite.getActionBar().getTitle().toString());
    }

    private Book book(String title, String author, int rating, String publisher) {
        Book book = book(title, author, rating);
        book.publisher = publisher;
        return book;
    }

    private static void menu(ListBooksActivity main, int id) {
        // A RoboMenuItem carries only the id, which is all that onOptionsItemSelected needs here.
        main.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    /** Opens the filter dialog, picks category (0), owner (1) or borrower (2), returns the next dialog. */
    private static AlertDialog filterBy(ListBooksActivity main, int which) {
        menu(main, R.id.menu_filter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(ListBooksActivity main) {
        return main.getActionBar().getTitle().toString();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Returns false for plain text. Returns true only for a Spanned that has at least one
     * BackgroundColorSpan anywhere in it.
     */
    private static boolean highlighted(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class).length > 0;
    }

    /** The titles the main list shows, below its header row. */
    private static List<String> titles(ListBooksActivity main) {
        ListView list = main.findViewById(android.R.id.list);
        // Without this call the ListView has no child rows to read.
        shadowOf(list).populateItems();
        List<String> titles = new ArrayList<>();
        // Starting at the header count makes the index match the first book row, whatever number
        // of headers the list has.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i).findViewById(R.id.title)));
        }
        return titles;
    }
}
