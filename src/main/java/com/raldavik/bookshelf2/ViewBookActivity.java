/*
 * Shows one book's details read-only, taking the book from the "book" parcelable extra and
 * finishing at once with a message when it is absent. onCreate sets the owned flag, which decides
 * whether a floating edit-icon button is shown, whether the owner row appears and whether the
 * import menu item is offered; displayBook then fills every section and finally calls loadCover.
 * Editing and deleting go through child activities started for a result: request code 0 is the
 * editor, whose returned book replaces the field and is shown again, and request code 1 is the
 * delete confirmation, whose OK closes this screen. A field holding -1 or an empty string counts
 * as unset, and its row is hidden.
 */
package com.raldavik.bookshelf2;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavik.bookshelf2.util.BookParser;
import com.raldavik.bookshelf2.util.FileUtils;
import com.raldavik.bookshelf2.util.IntentHelper;
import com.raldavik.bookshelf2.util.ThumbnailCache;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.dialog.ConfirmDeleteDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// Show book's detailed information
public class ViewBookActivity extends BaseActivity {
  /**
   * The book being shown; it is replaced when the editor returns a result, and its coverPath is
   * blanked when the cover file is missing or cannot be decoded.
   */
  private Book book;
  /**
   * Set once in onCreate from BookParser.isOwner and read by displayBook and onPrepareOptionsMenu.
   */
  private boolean owned;
  /**
   * Assigned in displayBook, which must run before openEditor reads the view's visibility.
   */
  private ImageView coverImage;

  // Initialize all the fields
  private void displayBook() {
    setTitleText(book.title);
    // Month and day are not zero padded, while the year is written in full.
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d");
    // Keeps at most two decimals and drops trailing zeros, so 12.0 shows as 12, 12.5 as 12.5 and
    // 3.14159 as 3.14.
    final DecimalFormat decimalFormat = new DecimalFormat("0.##");
    // Display title
    TextView element = (TextView) findViewById(R.id.content_title);
    element.setText(book.title);
    // Display author
    if (!TextUtils.isEmpty(book.author)) {
      findViewById(R.id.subtitle_author).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_author);
      element.setText(book.author);
      element.setVisibility(View.VISIBLE);
    } else {
      // Label and content are hidden together, so no empty heading is left showing.
      findViewById(R.id.subtitle_author).setVisibility(View.GONE);
      findViewById(R.id.content_author).setVisibility(View.GONE);
    }
    // Display publisher
    if (!TextUtils.isEmpty(book.publisher)) {
      findViewById(R.id.subtitle_publisher).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_publisher);
      element.setText(book.publisher);
      element.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.subtitle_publisher).setVisibility(View.GONE);
      findViewById(R.id.content_publisher).setVisibility(View.GONE);
    }
    // Display publish date, series, category, isbn and price
    final View[] dynamicFrameLayouts = {
        findViewById(R.id.layout_dynamic_1_2),
        findViewById(R.id.layout_dynamic_3_4),
        findViewById(R.id.layout_dynamic_5_6),
    };
    // The six slots are filled in order, and each frame layout holds two consecutive slots, so
    // slot i lives in frame i / 2.
    final View[] dynamicLinearLayouts = {
        findViewById(R.id.layout_dynamic_1),
        findViewById(R.id.layout_dynamic_2),
        findViewById(R.id.layout_dynamic_3),
        findViewById(R.id.layout_dynamic_4),
        findViewById(R.id.layout_dynamic_5),
        findViewById(R.id.layout_dynamic_6),
    };
    final TextView[] dynamicSubtitles = {
        (TextView) findViewById(R.id.subtitle_dynamic_1),
        (TextView) findViewById(R.id.subtitle_dynamic_2),
        (TextView) findViewById(R.id.subtitle_dynamic_3),
        (TextView) findViewById(R.id.subtitle_dynamic_4),
        (TextView) findViewById(R.id.subtitle_dynamic_5),
        (TextView) findViewById(R.id.subtitle_dynamic_6),
    };
    final TextView[] dynamicContents = {
        (TextView) findViewById(R.id.content_dynamic_1),
        (TextView) findViewById(R.id.content_dynamic_2),
        (TextView) findViewById(R.id.content_dynamic_3),
        (TextView) findViewById(R.id.content_dynamic_4),
        (TextView) findViewById(R.id.content_dynamic_5),
        (TextView) findViewById(R.id.content_dynamic_6),
    };
    // counter is the next free slot, so the fields that are present pack into the lowest slots
    // with no gaps; with no publish date but a series and an ISBN, the series takes slot 0 and the
    // ISBN slot 1, both in frame 0.
    int counter = 0;
    // Display publish date
    if (book.publishDate != -1L) {
      // Frames and slots are made visible explicitly because an earlier call of displayBook, after
      // an edit, may have hidden them in the loop below.
      dynamicFrameLayouts[counter / 2].setVisibility(View.VISIBLE);
      dynamicLinearLayouts[counter].setVisibility(View.VISIBLE);
      dynamicSubtitles[counter].setText(R.string.text_subtitle_publish_date);
      dynamicContents[counter].setText(dateFormat.format(
          new Date(book.publishDate)));
      ++counter;
    }
    // Display series
    if (!TextUtils.isEmpty(book.series)) {
      dynamicFrameLayouts[counter / 2].setVisibility(View.VISIBLE);
      dynamicLinearLayouts[counter].setVisibility(View.VISIBLE);
      dynamicSubtitles[counter].setText(R.string.text_subtitle_series);
      dynamicContents[counter].setText(book.series);
      ++counter;
    }
    // Display category
    if (!TextUtils.isEmpty(book.category)) {
      dynamicFrameLayouts[counter / 2].setVisibility(View.VISIBLE);
      dynamicLinearLayouts[counter].setVisibility(View.VISIBLE);
      dynamicSubtitles[counter].setText(R.string.text_subtitle_category);
      dynamicContents[counter].setText(book.category);
      ++counter;
    }
    // Display isbn
    if (!TextUtils.isEmpty(book.isbn)) {
      dynamicFrameLayouts[counter / 2].setVisibility(View.VISIBLE);
      dynamicLinearLayouts[counter].setVisibility(View.VISIBLE);
      dynamicSubtitles[counter].setText(R.string.text_subtitle_isbn);
      dynamicContents[counter].setText(book.isbn);
      ++counter;
    }
    // Display price
    if (book.price != -1.0) {
      dynamicFrameLayouts[counter / 2].setVisibility(View.VISIBLE);
      dynamicLinearLayouts[counter].setVisibility(View.VISIBLE);
      dynamicSubtitles[counter].setText(R.string.text_subtitle_price);
      dynamicContents[counter].setText(decimalFormat.format(book.price));
      ++counter;
    }
    // Hide rest of the dynamic fields
    for (int position = counter; position < dynamicLinearLayouts.length;
        ++position) {
      // Only an even position also hides its frame, since then both slots of that frame are empty;
      // with counter 3, slot 3 hides alone and frame 1 stays visible for slot 2, then slot 4 hides
      // along with frame 2, and slot 5 hides as well.
      dynamicLinearLayouts[position].setVisibility(View.GONE);
      // Hide parent if both children disappeared
      if ((position % 2) == 0) {
        dynamicFrameLayouts[position / 2].setVisibility(View.GONE);
      }
    }
    // Display outline
    if (!TextUtils.isEmpty(book.outline)) {
      findViewById(R.id.layout_outline).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_outline);
      element.setText(book.outline);
    } else {
      findViewById(R.id.layout_outline).setVisibility(View.GONE);
    }
    // Display ebook path
    if (!TextUtils.isEmpty(book.ebookPath)) {
      findViewById(R.id.layout_ebook).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_ebook);
      element.setText(book.ebookPath);
    } else {
      findViewById(R.id.layout_ebook).setVisibility(View.GONE);
    }
    // Display read date and time
    boolean hasReadInfo = false;
    // The read section as a whole is shown only when the read date, the read time or both are set,
    // as tracked in hasReadInfo.
    if (book.readDate != -1L) {
      hasReadInfo = true;
      findViewById(R.id.layout_read_date).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_read_date);
      element.setText(dateFormat.format(new Date(book.readDate)));
    } else {
      findViewById(R.id.layout_read_date).setVisibility(View.GONE);
    }
    if (book.readTime != -1.0) {
      hasReadInfo = true;
      findViewById(R.id.layout_read_time).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_read_time);
      element.setText(decimalFormat.format(book.readTime));
    } else {
      findViewById(R.id.layout_read_time).setVisibility(View.GONE);
    }
    if (!hasReadInfo) {
      findViewById(R.id.layout_read_info).setVisibility(View.GONE);
    } else {
      findViewById(R.id.layout_read_info).setVisibility(View.VISIBLE);
    }
    // Display rating
    RatingBar bar = (RatingBar) findViewById(R.id.content_rating);
    // The rating is always applied, because it has no unset value that hides it.
    bar.setRating(book.rating);
    // Display comment
    if (!TextUtils.isEmpty(book.comment)) {
      findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_comment);
      element.setText(book.comment);
    } else {
      findViewById(R.id.layout_comment).setVisibility(View.GONE);
    }
    // Display physical location book
    if (!TextUtils.isEmpty(book.location)) {
      findViewById(R.id.layout_location).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_location);
      element.setText(book.location);
    } else {
      findViewById(R.id.layout_location).setVisibility(View.GONE);
    }
    // Display borrower
    if (!TextUtils.isEmpty(book.borrower)) {
      findViewById(R.id.layout_borrower).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_borrower);
      element.setText(book.borrower);
    } else {
      findViewById(R.id.layout_borrower).setVisibility(View.GONE);
    }
    // Display owner
    if (!owned) {
      // The owner row appears only for books the current user does not own.
      findViewById(R.id.layout_owner).setVisibility(View.VISIBLE);
      element = (TextView) findViewById(R.id.content_owner);
      element.setText(book.owner);
    } else {
      findViewById(R.id.layout_owner).setVisibility(View.GONE);
    }
    // Display last modified time
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/M/d H:mm");
    String text = timeFormat.format(new Date(book.lastModifyTime));
    element = (TextView) findViewById(R.id.last_modified_time);
    element.setText(getString(R.string.text_last_modified_time, text));
    // The cover view is looked up again on each call, before loadCover uses it.
    coverImage = (ImageView) findViewById(R.id.cover_image);
    loadCover();
  }

  // Open the editor activity to edit the content
  private void openEditor(Book fill) {
    // The editor replies through onActivityResult with request code 0.
    Intent intent = new Intent(this, EditBookActivity.class);
    intent.putExtra("book", fill);
    ActivityOptions options;
    // The cover takes part in the transition under the name "cover" only while it is visible;
    // otherwise a plain scene transition runs.
    if (coverImage.getVisibility() == View.VISIBLE) {
      options = ActivityOptions.makeSceneTransitionAnimation(this, coverImage,
          "cover");
    } else {
      options = ActivityOptions.makeSceneTransitionAnimation(this);
    }
    startActivityForResult(intent, 0, options.toBundle());
  }

  // Load book's cover image from local storage
  private void loadCover() {
    // Load cover if path not empty and sd card available and file exists
    if (!TextUtils.isEmpty(book.coverPath)) {
      // Each failed check hides the cover and, except when the path is empty, shows a toast naming
      // the cause.
      if (FileUtils.isExternalStorageMounted()) {
        final String fullPath =
            FileUtils.getUserFilePath(this, book.coverPath);
        if (FileUtils.fileExists(fullPath)) {
          // The image is scaled to fit the cover dimension limit, and a null bitmap is treated as
          // an unsupported image.
          final Bitmap bitmap = ThumbnailCache.getScaledBitmap(fullPath,
              getResources().getDimensionPixelSize(
                  R.dimen.view_cover_rect_limit));
          if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
            coverImage.setVisibility(View.VISIBLE);
            // Make view size match bitmap
            final ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            coverImage.requestLayout();
          } else {
            // Unable to load cover
            book.coverPath = "";
            coverImage.setVisibility(View.GONE);
            Toast.makeText(getThisContext(), R.string.text_cover_not_supported,
                Toast.LENGTH_SHORT).show();
          }
        } else {
          // Can't find cover file at local storage
          book.coverPath = "";
          coverImage.setVisibility(View.GONE);
          Toast.makeText(getThisContext(), R.string.text_cover_not_found,
              Toast.LENGTH_SHORT).show();
        }
      } else {
        // Can't find cover if sd card not available
        coverImage.setVisibility(View.GONE);
        // Unlike the other failures, this branch leaves coverPath unchanged and uses a longer
        // toast.
        Toast.makeText(getThisContext(), R.string.text_cover_no_sd,
            Toast.LENGTH_LONG).show();
      }
    } else {
      // Path empty (no cover)
      coverImage.setVisibility(View.GONE);
    }
  }

  // Edit book
  final void editBook() {
    // Passes the book itself, while the import menu item passes book.copy() instead.
    openEditor(book);
  }

  // Open the confirmation dialog to check whether user really want to delete
  private void confirmDelete() {
    // Request code 1 links the dialog's OK result to the finish in onActivityResult.
    Intent intent = new Intent(this, ConfirmDeleteDialog.class);
    intent.putExtra("book", book);
    // Delete if confirmed in dialog
    startActivityForResult(intent, 1);
  }

  // Called when editor changed book info or dialog requested for delete
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent intent) {
    // Any result other than OK, such as a cancelled editor, is ignored, and the shown book stays
    // the same.
    if (Activity.RESULT_OK == resultCode) {
      if (0 == requestCode) { // Response from editor
        // A null intent or a missing book only logs a message and keeps the current display.
        if (intent != null && intent.getParcelableExtra("book")
            != null) {
          book = intent.getParcelableExtra("book");
          // displayBook runs again against the same views, which is why each section sets its
          // visibility both ways.
          displayBook();
        } else {
          Log.d("KAIM", "No data returned");
        }
      } else if (1 == requestCode) { // Response from delete confirmation
        // A confirmed delete only closes this screen here; nothing in this method removes the
        // book.
        finish();
      }
    }
  }

  // Finish with transition animation
  @Override
  public void onBackPressed() {
    // Runs the reverse shared-element transition before finishing, instead of finishing at once.
    finishAfterTransition();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view);
    book = getIntent().getParcelableExtra("book");
    // Nothing below can run without a book, so the activity ends after a short message.
    if (book == null) {
      Toast.makeText(this, R.string.text_book_not_found, Toast.LENGTH_SHORT)
          .show();
      finish();
    } else {
      owned = BookParser.isOwner(this, book);
      if (owned) {
        // The edit button is only made visible and wired up for owners.
        ImageView fab = (ImageView) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_edit);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new EditBookClickListener(this));
      }
      displayBook();
    }
  }

  // Inflate menu
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.view_book, menu);
    return true;
  }

  // Respond menu item clicked
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // consumed starts true, and only the default branch clears it, so unknown items go back to the
    // framework as unhandled.
    boolean consumed = true;
    switch (item.getItemId()) {
      case R.id.menu_import:
        // Import opens the editor with book.copy() rather than with the shown book itself.
        openEditor(book.copy());
        break;
      case R.id.menu_delete:
        confirmDelete();
        break;
      case R.id.menu_share:
        IntentHelper.shareBook(this, book);
        break;
      case R.id.menu_read:
        // The read item is hidden by onPrepareOptionsMenu when ebookPath is empty, so this branch
        // is reached only with a path set.
        IntentHelper.openUserReader(this, book.ebookPath);
        break;
      default:
        consumed = false;
    }
    return consumed;
  }

  // Hide import item if user is owner and read item if ebook path is empty
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs before the menu is shown, so visibility follows the owned flag and the ebook path of
    // the current book, which can change after the editor returns.
    if (owned) {
      menu.findItem(R.id.menu_import).setVisible(false);
    } else {
      menu.findItem(R.id.menu_import).setVisible(true);
    }
    if (TextUtils.isEmpty(book.ebookPath)) {
      menu.findItem(R.id.menu_read).setVisible(false);
    } else {
      menu.findItem(R.id.menu_read).setVisible(true);
    }
    return super.onPrepareOptionsMenu(menu);
  }
}
