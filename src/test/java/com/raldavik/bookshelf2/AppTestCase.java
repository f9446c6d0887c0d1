/*
 * Base of the Robolectric tests: before each test it makes storage available, runs AsyncTask work
 * on the thread that starts it, and stores a user name with the first-run flags off. Helpers build
 * and store books, start the main list, follow the intent one activity started into the next, and
 * drain pending looper work. prefs and books are built over the same application the screens use,
 * so a row written with add is what those screens then read.
 */
package com.raldavik.bookshelf2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the app's tests: a mounted external storage, AsyncTasks run in place, and a
 * user who has passed the first run, unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected AppPreferences prefs;
    protected BookDataHelper books;

    @Before
    public void setUpApp() {
        // Set before any activity starts, so code that checks the storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runnable::run executes each task's background part on the calling thread, so no task
        // waits on a thread pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        books = new BookDataHelper(app);
        // The same name book() writes as owner; the editor test also expects it as the owner of a
        // book saved from the screen.
        prefs.setUserName("me");
        // Both first-run flags off keep the main list from taking a first-launch path at start.
        prefs.setFirstLaunch(false);
        prefs.setFirstLaunchV21(false);
    }

    /** Runs the main looper until the work posted by background threads (filters, Picasso) is in. */
    protected static void settle() {
        // Twenty rounds with a short real sleep give threads outside the loopers time to post
        // their results; the count is a fixed bound, not a wait for a condition.
        for (int i = 0; i < 20; i++) {
            // Background loopers (the list filter's thread) are run to idle first, so their
            // results are posted before the main looper runs.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last main idle runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only title, author, rating, owner and the two times are set; every other field keeps what
     * new Book() gives it.
     */
    protected Book book(String title, String author, int rating) {
        Book book = new Book();
        book.title = title;
        book.author = author;
        book.rating = rating;
        book.owner = "me";
        // One clock read serves both, so create and last modify time are equal.
        book.createTime = book.lastModifyTime = System.currentTimeMillis();
        return book;
    }

    protected long add(Book book) {
        // The new id is written back into the book, so a test can later use book.bookId, as a row
        // click does.
        book.bookId = books.insertBook(book);
        return book.bookId;
    }

    /** The main list as the launcher starts it. */
    protected ListBooksActivity startMain() {
        // setup runs the activity through create, start and resume; settle then lets the list
        // query finish before a test reads rows or the title.
        ListBooksActivity activity = Robolectric.buildActivity(ListBooksActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one asked for, with the intent it gave. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so a second follow on the same
        // activity without a new start fails the null check.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the very intent the old activity sent, so its extras arrive as they would in
        // the app.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
    }
}
