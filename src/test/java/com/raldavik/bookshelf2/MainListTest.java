/*
 * Checks the first start and the main list of ListBooksActivity. On the first launch, the name the
 * user types becomes the user name and the owner of books that have none. The main list shows
 * every book under a header row, with the count in the title and borrowed books drawn in blue.
 */
package com.raldavik.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavik.bookshelf2.dialog.InputUserNameDialog;
import com.raldavik.bookshelf2.model.Book;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the first run and the main list. */
public class MainListTest extends AppTestCase {

    @Test
    public void firstRunAsksTheUserNameAndGivesItToBooksWithNoOwner() {
        // With the first-launch flag set, startMain leads to InputUserNameDialog.
        prefs.setFirstLaunch(true);
        Book orphan = book("Orphan", "A", 1);
        // A null owner makes this book the one that should receive the typed name.
        orphan.owner = null;
        add(orphan);

        ListBooksActivity main = startMain();
        InputUserNameDialog dialog = follow(main, InputUserNameDialog.class);
        EditText name = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.input_name);
        name.setText("Ann");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // getUserName returns a CharSequence, hence the toString before comparing.
        assertEquals("Ann", prefs.getUserName().toString());
        assertEquals("Ann", books.getBook(orphan.bookId).owner);
        // Confirming the name also finishes the dialog activity.
        assertEquals(true, dialog.isFinishing());
    }

    @Test
    public void mainListShowsTheBooksWithTheCountInTheTitle() {
        add(book("Dune", "Herbert", 4));
        Book lent = book("Emma", "Austen", 3);
        lent.borrower = "Bob";
        add(lent);

        ListBooksActivity main = startMain();
        // The title is the list title text followed by the book count in brackets.
        assertEquals(getString(R.string.text_list_title) + " (2)", main.getActionBar().getTitle().toString());
        ListView list = main.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // The header row comes first; rows are sorted by title.
        TextView dune = list.getChildAt(1).findViewById(R.id.title);
        TextView emma = list.getChildAt(2).findViewById(R.id.title);
        assertEquals("Dune", dune.getText().toString());
        assertEquals("Emma", emma.getText().toString());
        // Only the lent book is drawn in the default colour of list_text_blue; the book that is
        // not lent must differ from it.
        int blue = app.getColorStateList(R.color.list_text_blue).getDefaultColor();
        assertEquals(blue, emma.getCurrentTextColor());
        assertEquals(false, blue == dune.getCurrentTextColor());
    }

    private String getString(int id) {
        return app.getString(id);
    }
}
