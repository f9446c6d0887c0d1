/*
 * Runs the screen that adds a new book or edits a stored one. onCreate reads the "book" intent
 * extra and picks one of three modes from it, binds the views, and copies any existing values into
 * the fields. Covers, e-book files, barcodes and camera photos come back through onActivityResult,
 * which dispatches on the request code and updates the shared Book object and the matching views.
 * saveBook validates the fields, copies them back into that Book with -1 for unset numbers and
 * dates, and then inserts or updates it through BookDataHelper before the activity finishes.
 * Numbered dialogs are built on demand in onCreateDialog, and separate listener classes receive
 * this activity and call back into its package-visible members.
 */
package com.raldavik.bookshelf2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavik.bookshelf2.dialog.ListDialogFragment;
import com.raldavik.bookshelf2.dialog.ListItemListener;
import com.raldavik.bookshelf2.model.Book;
import com.raldavik.bookshelf2.provider.BookDataHelper;
import com.raldavik.bookshelf2.util.AppPreferences;
import com.raldavik.bookshelf2.util.FileUtils;
import com.raldavik.bookshelf2.util.IntentHelper;
import com.raldavik.bookshelf2.util.ThumbnailCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click target for the five drop-down buttons and as the ListItemListener that
 * receives their choices, so both sides of each picker lead back here.
 */
public class EditBookActivity extends BaseActivity implements View.OnClickListener, ListItemListener
{
	/*
	 * Input fields
	 */
	private ImageView coverImage;
	EditText titleInput;
	AutoCompleteTextView authorInput;
	AutoCompleteTextView publisherInput;
	AutoCompleteTextView seriesInput;
	AutoCompleteTextView categoryInput;

	/**
	 * Each drop-down view gets this activity as its click listener in bindViews, and onClick tells
	 * them apart by view id.
	 */
	View authorDropDown;
	View publisherDropDown;
	View seriesDropDown;
	View categoryDropDown;
	Button publishDateButton;
	EditText outlineInput;
	EditText isbnInput;
	EditText priceInput;
	
	private TextView ebookText;
	private Button ebookButton;

	Button readDateButton;
	private EditText readTimeInput;
	private EditText commentInput;
	private RatingBar ratingBar;
	
	AutoCompleteTextView locationInput;
	AutoCompleteTextView borrowerInput;
	View borrowerDropDown;

	/*
	 * Data members
	 */
	
	Book book;
	/**
	 * Created once in onCreate and used for the insert, the update and the duplicate-ISBN lookup.
	 */
	BookDataHelper dao;
	AppPreferences settings;
	
	BookInfoFetchTask autoDownloadTask; // null if auto-download is not performed
	
	/**
	 * mode is set once in onCreate and later picks the insert or update branch of saveBook, and
	 * whether fillInput runs.
	 */
	private static final int MODE_IMPORT = 0;
	private static final int MODE_EDIT = 1;
	private static final int MODE_INSERT = 2;
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog for each one, and any id
	 * it does not know falls back to the superclass.
	 */
	static final int DIALOG_PUBLISH_DATE = 0;
	static final int DIALOG_READ_DATE = 1;
	static final int DIALOG_CLEAR_PUBLISH_DATE = 2;
	static final int DIALOG_CLEAR_READ_DATE = 3;
	static final int DIALOG_AUTO_DOWNLOAD_CONFIRM = 4;
	static final int DIALOG_AUTO_DOWNLOAD_BLOCKED = 5;
	static final int DIALOG_ISBN_FETCH = 6;
	static final int DIALOG_NO_BOOK_FOUND = 7;
	static final int DIALOG_CONNECTION_FAIL = 8;
	static final int DIALOG_DUPLICATE_BOOK = 9;
	static final int DIALOG_DUPLICATE_BOOK_ASK = 10;
	
	/**
	 * List ids travel into ListDialogFragment.newInstance and come back as listId in
	 * onItemSelected, which uses them to choose the field to fill.
	 */
	private static final int LIST_AUTHOR = 1;
	private static final int LIST_PUBLISHER = 2;
	private static final int LIST_SERIES = 3;
	private static final int LIST_CATEGORY = 4;
	private static final int LIST_BORROWER = 5;
	
	private int mode;
	
	/**
	 * Pixel limits read from dimension resources in onCreate. edit_limit scales the cover shown
	 * here, and both limits name the cached thumbnails that are dropped after a camera photo.
	 */
	private int edit_limit;
	private int view_limit;
	
	/**
	 * Suggestion lists that onClick hands to the drop-down dialogs, one list per picker.
	 */
	ArrayList authorList;
	ArrayList seriesList;
	ArrayList publisherList;
	ArrayList categoryList;
	ArrayList borrowerList;

	/**
	 * df sets the text of the date buttons and parses it back in readInput, so the display format
	 * and the parse format are always the same pattern.
	 */
	SimpleDateFormat df;
	DecimalFormat nf;
	/**
	 * These listeners are attached to the date pickers that onCreateDialog builds for
	 * DIALOG_PUBLISH_DATE and DIALOG_READ_DATE.
	 */
	private DatePickerDialog.OnDateSetListener publishDateListener = new PublishDateSetListener(this);
	private DatePickerDialog.OnDateSetListener readDateListener = new ReadDateSetListener(this);
	
	/**
	 * Set true in onCreate and set false when either duplicate-book dialog is built.
	 */
	boolean dialogPending;

	static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-M-d");
	
	/*
	 * Initialization
	 */
	
	/**
	 * Sets an error message on the field and focuses it
	 */
	private void showFieldError(EditText et, int res)
	{
		// Focusing the field after setting the error moves the user to the field that failed
		// validation.
		et.setError(getString(res));
		et.requestFocus();
	}
	
	/**
	 * Lets the listener classes start an auto download
	 */
	static void requestAutoDownload(EditBookActivity activity, String code)
	{
		// A static entry point that lets the listener classes, which hold only the activity
		// reference, reach the private startAutoDownload.
		activity.startAutoDownload(code);
	}
	
	/**
	 * Checks if user has set a value for the field and sets an error message if not; returns false if EditText is null.
	 */
	private boolean isFilled(EditText et)
	{
		// A null field counts as not filled but shows no error, because there is no view to mark.
		if(et != null)
		{
			if(!TextUtils.isEmpty(et.getText()))
			{
				return true;
			}
			else
			{
				showFieldError(et, R.string.error_input_empty);
			}
		}
		return false;
	}
	
	private void bindViews()
	{	
		// Every find-and-cast here assumes the edit layout holds these ids; a missing id would
		// cause a failure when the listener is attached on the next line.
		coverImage = (ImageView)findViewById(R.id.cover_image);
		coverImage.setOnClickListener(new CoverClickListener(this));
		
		titleInput = (EditText)findViewById(R.id.input_title);
		
		authorInput = (AutoCompleteTextView)findViewById(R.id.input_author);
		authorDropDown = findViewById(R.id.input_author_drop_down);
		authorDropDown.setOnClickListener(this);
		
		publisherInput = (AutoCompleteTextView)findViewById(R.id.input_publisher);
		publisherDropDown = findViewById(R.id.input_publisher_drop_down);
		publisherDropDown.setOnClickListener(this);
		
		seriesInput = (AutoCompleteTextView)findViewById(R.id.input_series);
		seriesInput.setOnFocusChangeListener(new SuggestionFocusListener(this));
		seriesDropDown = findViewById(R.id.input_series_drop_down);
		seriesDropDown.setOnClickListener(this);
		
		categoryInput = (AutoCompleteTextView)findViewById(R.id.input_category);
		categoryDropDown = findViewById(R.id.input_category_drop_down);
		categoryDropDown.setOnClickListener(this);
		
		publishDateButton = (Button)findViewById(R.id.input_publish_date);
		publishDateButton.setOnClickListener(new PublishDateClickListener(this));
		publishDateButton.setOnLongClickListener(new PublishDateLongClickListener(this));
		outlineInput = (EditText)findViewById(R.id.input_outline);
		// The outline and comment fields are switched to multi-line input here instead of being
		// set up in the layout.
		outlineInput.setSingleLine(false);
		
		isbnInput = (EditText)findViewById(R.id.input_isbn);
		isbnInput.setOnLongClickListener(new IsbnLongClickListener(this));
		isbnInput.setOnFocusChangeListener(new IsbnFocusListener(this));
		isbnInput.addTextChangedListener(new IsbnTextWatcher(this));
		
		priceInput = (EditText)findViewById(R.id.input_price);
		ebookText = (TextView)findViewById(R.id.text_ebook);
		ebookButton = (Button)findViewById(R.id.input_ebook);
		ebookButton.setOnClickListener(new EbookClickListener(this));
		
		readDateButton = (Button)findViewById(R.id.input_read_date);
		readDateButton.setOnClickListener(new ReadDateClickListener(this));
		readDateButton.setOnLongClickListener(new ReadDateLongClickListener(this));
		readTimeInput = (EditText)findViewById(R.id.input_read_time);
		commentInput = (EditText)findViewById(R.id.input_comment);
		commentInput.setSingleLine(false);
		ratingBar = (RatingBar)findViewById(R.id.input_rating);
		locationInput = (AutoCompleteTextView)findViewById(R.id.input_location);
		borrowerInput = (AutoCompleteTextView)findViewById(R.id.input_borrower);
		borrowerDropDown = findViewById(R.id.input_borrower_drop_down);
		borrowerDropDown.setOnClickListener(this);
		
		// The shared floating button is made visible and turned into the save action for this
		// screen.
		View fab = findViewById(R.id.fab);
		fab.setVisibility(View.VISIBLE);
		fab.setOnClickListener(new SaveClickListener(this));
		((ImageView)findViewById(R.id.fab)).setImageResource(R.drawable.ic_save);
		
		// Background processing
		new LoadFilterListsTask(this).execute();
	}
	
	/*
	 * Auto download ISBN 
	 */
	
	private void startAutoDownload(String code)
	{
		// An empty scan code or ISBN is ignored without showing any dialog.
		if(!TextUtils.isEmpty(code))
		{
			// A download starts only when more than 19000 ms have passed since lastActivityTime;
			// otherwise the user sees the blocked dialog and no task runs.
			if(System.currentTimeMillis() - lastActivityTime > 19000)
			{
				showDialog(DIALOG_ISBN_FETCH);
				
				// Keeps the running task in autoDownloadTask, and the progress dialog shown just
				// above can be cancelled through CancelLookupListener.
				autoDownloadTask = new BookInfoFetchTask(this);
				autoDownloadTask.execute(code);
			}
			else
			{
				showDialog(DIALOG_AUTO_DOWNLOAD_BLOCKED);
			}
		}
	}
	
	/*
	 * Input validation
	 */
	
	private boolean isValidNumber(EditText et)
	{
		if(et != null)
		{
			String text = et.getText().toString();
			// An empty field counts as valid because readInput stores -1 for it. Only text that
			// Double.parseDouble rejects, such as "12,5", gets the format error.
			if(!TextUtils.isEmpty(text))
			{
				try
				{
					Double.parseDouble(text);
				}
				catch (NumberFormatException e) 
				{
					showFieldError(et, R.string.error_input_format);
					return false;
				}
			}
			return true;
		}
		// As in isFilled, a null field returns false without showing an error.
		return false;
	}
	
	/**
	 * Opens image cover picker
	 */
	final void openCoverPicker()
	{
		Intent intent = new Intent(this, ListFilesActivity.class);
		// The mode extra tells ListFilesActivity what kind of file to list, and the keyword extra
		// pre-filters that list.
		intent.putExtra("mode", 0); // image
		// The book's stored title takes priority. The title typed in the field is used only when
		// the stored title is empty.
		if(!TextUtils.isEmpty(book.title))
		{
			intent.putExtra("keyword", book.title);
		}
		else
		{
			String input = titleInput.getText().toString();
			if(!TextUtils.isEmpty(input))
			{
				intent.putExtra("keyword", input);
			}
		}
		// Request code 0 sends the result to the cover-picker branch of onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens e-book file picker
	 */
	final void openEbookPicker()
	{
		Intent intent = new Intent(this, ListFilesActivity.class);
		intent.putExtra("mode", 3); // e-book
		if(!TextUtils.isEmpty(book.title))
		{
			intent.putExtra("keyword", book.title);
		}
		startActivityForResult(intent, 1);
	}
	
	/*
	 * Barcode scanning
	 */
	
	private static final int INTENT_CAMERA = 3;
	
	private void scanBarcode()
	{
		try
		{
			// Asks an installed barcode-scanner app for a one-dimensional scan. The result comes
			// back to onActivityResult under request code 2.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "ONE_D_MODE");
			startActivityForResult(intent, 2);
		}
		catch(ActivityNotFoundException e)
		{
			// When no app handles the scan intent, the user is sent to the market page of the
			// scanner package.
			Toast.makeText(this, R.string.text_install_barcode_scanner, Toast.LENGTH_SHORT).show();
			IntentHelper.openMarket(this, "com.google.zxing.client.android");
		}
	}
	
	/*
	 * Save book information
	 */
	
	/**
	 * Saves input to the database
	 */
	final void saveBook()
	{
		// Nothing is written and the screen stays open when validation fails; the first field that
		// failed shows an error and takes focus.
		if(validateInput())
		{
			readInput();
			
			// Imported and inserted books are both new rows, so both modes set the creation time
			// and the modification time to the same timestamp.
			if(mode == MODE_INSERT || mode == MODE_IMPORT)
			{
				book.lastModifyTime = book.createTime = System.currentTimeMillis();
				long _id = dao.insertBook(book);

				// The view screen opens only when the insert returned a positive row id. The
				// activity finishes in either case.
				if(_id > 0)
				{
					book.bookId = _id;
										
					Intent intent = new Intent(EditBookActivity.this, ViewBookActivity.class);
					intent.putExtra("book", book);
					startActivity(intent);
				}
			}
			else // EDIT MODE
			{
				// An edit keeps createTime and updates only lastModifyTime, then returns the
				// updated Book to the caller as the RESULT_OK data.
				book.lastModifyTime = System.currentTimeMillis();
				dao.updateBook(book);
				
				Intent intent = new Intent();
				intent.putExtra("book", book);
				setResult(RESULT_OK, intent);
			}
			
			finish();
		}
	}
	
	/**
	 * @return boolean field validation result
	 */
	private boolean validateInput()
	{
		// The checks short-circuit, so only the first invalid field gets an error and focus; with
		// an empty title, the price and reading time are not checked.
		return isFilled(titleInput) && isValidNumber(priceInput) && isValidNumber(readTimeInput);
	}
	
	/**
	 * Reads input from UI
	 */
	private void readInput()
	{
		book.title = titleInput.getText().toString();
		book.author = authorInput.getText().toString();
		book.publisher = publisherInput.getText().toString();
		book.series = seriesInput.getText().toString();
		book.category = categoryInput.getText().toString();
		book.outline = outlineInput.getText().toString();
		book.isbn = isbnInput.getText().toString();
		
		// The cast truncates a half-star rating, so 3.5 is stored as 3.
		book.rating = (int) ratingBar.getRating();
		book.comment = commentInput.getText().toString();
		// The owner is the current user name from preferences, and dao.hasBook uses that same name
		// in the duplicate check.
		book.owner = new AppPreferences(this).getUserName().toString();
		
		// The date buttons are compared against the text_select string; a match stores -1 for that
		// date.
		String none = getString(R.string.text_select);
		
		final CharSequence publishDate = publishDateButton.getText();
		if(!none.equals(publishDate))
		{
			try 
			{
				// Parsing the button text with df gives the time in milliseconds. If parsing
				// fails, the field keeps whatever value it had before.
				book.publishDate = df.parse(publishDate.toString()).getTime();
			} 
			catch (ParseException e)
			{
			}
		}
		else
		{
			book.publishDate = -1;
		}
		
		final CharSequence readDate = readDateButton.getText();
		if(!none.equals(readDate))
		{
			try 
			{
				book.readDate = df.parse(readDate.toString()).getTime();
			} 
			catch (ParseException e)
			{
			}
		}
		else
		{
			book.readDate = -1;
		}
		
		final CharSequence price = priceInput.getText();
		if(!TextUtils.isEmpty(price))
		{
			// parseDouble does not fail here because validateInput has already accepted this text.
			// An empty field is stored as -1, which fillInput reads as unset.
			book.price = Double.parseDouble(price.toString());
		}
		else
		{
			book.price = -1;
		}
		
		final CharSequence readTime = readTimeInput.getText();
		if(!TextUtils.isEmpty(readTime))
		{
			book.readTime = Double.parseDouble(readTime.toString());
		}
		else
		{
			book.readTime = -1;
		}
		
		book.location = locationInput.getText().toString();
		book.borrower = borrowerInput.getText().toString();
	}
	
	private void fillInput()
	{
		// Fills the views from book for edit and insert modes. Every field that is unset (-1 or
		// empty) is skipped, so its view keeps the layout's default text.
		titleInput.setText(book.title);
		// Puts the cursor at the end of the title. book.title must be non-null in edit and insert
		// modes.
		titleInput.setSelection(book.title.length());
		
		if(!TextUtils.isEmpty(book.author))
		{
			authorInput.setText(book.author);
		}
		
		if(!TextUtils.isEmpty(book.publisher))
		{
			publisherInput.setText(book.publisher);
		}
		
		if(!TextUtils.isEmpty(book.series))
		{
			seriesInput.setText(book.series);
		}
		
		if(!TextUtils.isEmpty(book.category))
		{
			categoryInput.setText(book.category);
		}
		
		// Dates are shown through df as year/month/day without zero padding, the same form
		// readInput parses back.
		if(book.publishDate != -1)
		{
			publishDateButton.setText(df.format(new Date(book.publishDate)));
		}
		
		if(!TextUtils.isEmpty(book.outline))
		{
			outlineInput.setText(book.outline);
		}
		
		if(!TextUtils.isEmpty(book.isbn))
		{
			isbnInput.setText(book.isbn);
		}
		
		// nf writes prices and reading times in a form that the parseDouble in readInput accepts
		// on save.
		if(book.price != -1)
		{
			priceInput.setText(nf.format(book.price));
		}
		
		if(!TextUtils.isEmpty(book.ebookPath))
		{
			ebookText.setText(book.ebookPath);
		}
		
		if(book.readDate != -1)
		{
			readDateButton.setText(df.format(new Date(book.readDate)));
		}
		
		if(book.readTime != -1)
		{
			readTimeInput.setText(nf.format(book.readTime));
		}
		
		// The rating is always set, because 0 is a valid value rather than an unset marker.
		ratingBar.setRating(book.rating);
		
		if(!TextUtils.isEmpty(book.comment))
		{
			commentInput.setText(book.comment);
		}
		
		if(!TextUtils.isEmpty(book.location))
		{
			locationInput.setText(book.location);
		}
		
		if(!TextUtils.isEmpty(book.borrower))
		{
			borrowerInput.setText(book.borrower);
		}
		
		// Runs last so a cover that can't be loaded can clear book.coverPath after the other
		// fields are filled.
		loadCover();
	}
	
	final void loadCover()
	{
		if(!TextUtils.isEmpty(book.coverPath))
		{
			// The stored path is relative; getUserFilePath turns it into a full path under the
			// user's folder.
			if(FileUtils.isExternalStorageMounted())
			{
				String fullPath = FileUtils.getUserFilePath(settings, book.coverPath);
				
				if(FileUtils.fileExists(fullPath))
				{
					// The bitmap is scaled to fit edit_limit, and the ImageView is then sized to
					// match the bitmap's width and height.
					Bitmap bm = ThumbnailCache.getScaledBitmap(fullPath, edit_limit);
					if(bm != null)
					{
						coverImage.setImageBitmap(bm);
						coverImage.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
						lp.width = bm.getWidth();
						lp.height = bm.getHeight();
						coverImage.requestLayout();
					}
					else
					{
						// A file that exists but could not be decoded loses its cover reference,
						// and the next save stores an empty coverPath.
						book.coverPath = "";
						coverImage.setVisibility(View.GONE);
						Toast.makeText(getThisContext(), R.string.text_cover_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					// A missing cover file is cleared the same way. When storage is unmounted,
					// book.coverPath is kept and only the view is hidden, so the reference survives until
					// the storage returns.
					book.coverPath = "";
					coverImage.setVisibility(View.GONE);
					Toast.makeText(getThisContext(), R.string.text_cover_not_found, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// Only the view is hidden when storage is missing.
				coverImage.setVisibility(View.GONE);
				Toast.makeText(getThisContext(), R.string.text_cover_no_sd, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// With no cover path, the image view is simply hidden.
			coverImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemSelected(int listId, int which, String value)
	{
		// Writes the chosen value into the field matching listId; an unknown listId changes
		// nothing.
		switch(listId)
		{
			case LIST_AUTHOR:
				// Passing false to setText skips autocomplete filtering, so no suggestion popup
				// opens over the chosen value. The cursor then goes to the end of the text.
				authorInput.setText(value, false);
				authorInput.setSelection(value.length());
				break;
			case LIST_PUBLISHER:
				publisherInput.setText(value, false);
				publisherInput.setSelection(value.length());
				break;
			case LIST_SERIES:
				seriesInput.setText(value, false);
				seriesInput.setSelection(value.length());
				break;
			case LIST_CATEGORY:
				categoryInput.setText(value, false);
				categoryInput.setSelection(value.length());
				break;
			case LIST_BORROWER:
				borrowerInput.setText(value, false);
				borrowerInput.setSelection(value.length());
				break;
		}
	}
	
	/*
	 * Activity callbacks
	 */

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled results and results without data are ignored for every request code.
		if(resultCode == RESULT_OK && data != null)
		{
			// Request codes 0, 1 and 2 match openCoverPicker, openEbookPicker and scanBarcode.
			// The camera uses INTENT_CAMERA, which is 3.
			if(requestCode == 0)
			{
				// cover picker
				book.coverPath = data.getStringExtra("file_name");
				loadCover();
				
				if(TextUtils.isEmpty(titleInput.getText()) && !TextUtils.isEmpty(book.coverPath))
				{
					// An empty title is filled from the cover file name without its extension, so
					// "Atlas.jpg" gives "Atlas".
					titleInput.setText(book.coverPath.substring(0, book.coverPath.lastIndexOf(".")));
				}
			}
			else if(requestCode == 1)
			{
				// e-book picker
				book.ebookPath = data.getStringExtra("file_name");
				ebookText.setText(book.ebookPath);
			}
			else if(requestCode == 2)
			{
				// barcode scanner
				String code = data.getStringExtra("SCAN_RESULT");
				String scanFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
				
				isbnInput.setText(code);
				// The duplicate check runs on every scan, using the scanned code and the current
				// user name.
				boolean exists = dao.hasBook(settings.getUserName().toString(), code);

				// Only EAN-13 scans trigger a download, and only when auto-download is on; a known
				// ISBN first shows the duplicate dialog that asks before going on.
				if(settings.isAutoDownload() && "EAN_13".equals(scanFormat))
				{
					if(exists)
					{
						showDialog(DIALOG_DUPLICATE_BOOK_ASK);
					}
					else
					{
						startAutoDownload(code);
					}
				}
				else
				{
					// In every other case a duplicate only shows an OK warning, and no download
					// runs.
					if(exists)
					{
						showDialog(DIALOG_DUPLICATE_BOOK);
					}
				}
			}
			else if(requestCode == INTENT_CAMERA)
			{
				// The camera returns its image in the "data" extra.
				Bitmap bm = (Bitmap)data.getExtras().get("data");
				if(bm != null)
				{
					// The file name is built from the title, plus an underscore and the ISBN when
					// one is entered; "Atlas" with ISBN 12345 gives "Atlas_12345.jpg".
					StringBuilder builder = new StringBuilder(titleInput.getText());
					if(!TextUtils.isEmpty(isbnInput.getText()))
					{
						builder.append("_").append(isbnInput.getText());
					}
					builder.append(".jpg");
					
					book.coverPath = builder.toString();
					String fullPath = FileUtils.getUserFilePath(settings, book.coverPath);
					File userFile = new File(fullPath);
					ThumbnailCache.saveJpeg(bm, userFile);
					// Cached thumbnails at both size limits, and Picasso's copy, are dropped so no
					// screen keeps showing an older image saved under the same name.
					ThumbnailCache.removeCache(fullPath, edit_limit);
					ThumbnailCache.removeCache(fullPath, view_limit);
					
					Picasso.with(this).invalidate(userFile);
					
					coverImage.setImageBitmap(bm);
					coverImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		
		dao = new BookDataHelper(this);
		settings = new AppPreferences(this);
		// df prints dates as year/month/day without zero padding.
		df = new SimpleDateFormat("yyyy/M/d");
		// Prints at most two decimals and drops trailing zeroes. For example 12.50 gives "12.5"
		// and 3.0 gives "3". The decimal point is always '.', which Double.parseDouble reads back.
		nf = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)); // remove trailing zeroes
		
		Resources r = getResources();
		// Converts the dimension resources to whole pixels for bitmap scaling.
		edit_limit = r.getDimensionPixelSize(R.dimen.edit_cover_rect_limit);
		view_limit = r.getDimensionPixelSize(R.dimen.view_cover_rect_limit);
		
		dialogPending = true;
		book = getIntent().getParcelableExtra("book");
		// A null extra means an import with a blank Book. A Book whose bookId is not -1 already
		// exists and is edited. Any other Book is a new insert that starts from the passed values.
		if(book == null)
		{
			mode = MODE_IMPORT;
			book = new Book();
			setTitleRes(R.string.text_add_book);
		}
		else if(book.bookId != -1)
		{
			mode = MODE_EDIT;
			setTitleRes(R.string.text_edit_information);
		}
		else
		{
			// An inserted book keeps its catalogue data but starts with no reading date, reading
			// time, rating or comment.
			mode = MODE_INSERT;
			book.readDate = -1;
			book.readTime = -1;
			book.rating = 0;
			book.comment = null;
			setTitleRes(R.string.text_insert_book);
		}
		
		bindViews();
		
		// Import mode does not call fillInput, because the Book is blank.
		if(mode == MODE_IMPORT)
		{
			// When the list filter is on category (filter mode 1), the new book takes that
			// category so it matches the current filter.
			if(settings.getFilterMode() == 1)
			{
				book.category = settings.getFilterCondition();
				categoryInput.setText(book.category);
			}
		}
		else
		{
			fillInput();
		}
	}
	
	/*
	 * Overrides
	 */
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case DIALOG_PUBLISH_DATE:
				// The picker opens at the stored date when there is one, otherwise at today's
				// date. Managed dialogs are built once per id, so this date is read only when the
				// dialog is first created.
				Calendar c = Calendar.getInstance();
				if(book.publishDate != -1)
				{
					c.setTimeInMillis(book.publishDate);
				}
				dialog = new DatePickerDialog(this,
						publishDateListener, 
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), 
						c.get(Calendar.DATE));
				break;
			case DIALOG_READ_DATE:
				Calendar c2 = Calendar.getInstance();
				if(book.readDate != -1)
				{
					c2.setTimeInMillis(book.readDate);
				}
				dialog = new DatePickerDialog(this,
						readDateListener, 
						c2.get(Calendar.YEAR),
						c2.get(Calendar.MONTH), 
						c2.get(Calendar.DATE));
				break;
			case DIALOG_CLEAR_PUBLISH_DATE:
				String[] items1 = 
				{
					getString(R.string.text_delete)
				};

				// A single-item list that offers to delete the date; ClearPublishDateListener
				// handles the choice.
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(R.string.text_publish_date)
				.setItems(items1, new ClearPublishDateListener(this))
				.create();
				break;
			case DIALOG_CLEAR_READ_DATE:
				String[] items2 = 
				{
					getString(R.string.text_delete)
				};

				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(R.string.text_read_date)
				.setItems(items2, new ClearReadDateListener(this))
				.create();
				break;
			case DIALOG_ISBN_FETCH:
				// A cancellable spinner shown while an ISBN lookup runs; cancelling it is passed
				// to CancelLookupListener.
				ProgressDialog pd = new ProgressDialog(this);
				pd.setIndeterminate(true);
				pd.setMessage(getString(R.string.text_please_wait));
				pd.setCancelable(true); // cancel search
				pd.setOnCancelListener(new CancelLookupListener(this));
				dialog = pd;
				break;
			case DIALOG_AUTO_DOWNLOAD_CONFIRM:
				String[] items3 = 
				{
					getString(R.string.text_auto_download)
				};

				// The dialog title is book.isbn as it was when the dialog was first built.
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(book.isbn)
				.setItems(items3, new IsbnConfirmClickListener(this))
				.setOnCancelListener(new CancelIsbnDialogListener(this))
				.create();
				break;
			case DIALOG_AUTO_DOWNLOAD_BLOCKED:
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(R.string.text_auto_download)
				.setMessage(R.string.text_auto_download_blocked)
				.setNeutralButton(R.string.text_ok, null)
				.create();
				break;
			case DIALOG_NO_BOOK_FOUND:
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(R.string.text_search)
				.setMessage(R.string.error_no_book_information)
				.setNeutralButton(R.string.text_ok, null)
				.create();
				break;
			case DIALOG_CONNECTION_FAIL:
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(R.string.text_search)
				.setMessage(R.string.error_connection_fail)
				.setNeutralButton(R.string.text_ok, null)
				.create();
				break;
			case DIALOG_DUPLICATE_BOOK:
				// Both duplicate dialogs clear dialogPending when they are built and take their
				// title from the ISBN field at that moment.
				dialogPending = false;
				final String isbn = isbnInput.getText().toString();
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(isbn)
				.setMessage(R.string.text_duplicate_book)
				.setNeutralButton(R.string.text_ok, null)
				.create();
				// Closing this dialog by any means calls DuplicateDismissListener.
				dialog.setOnDismissListener(new DuplicateDismissListener(this));
				break;
			case DIALOG_DUPLICATE_BOOK_ASK:
				dialogPending = false;
				final String isbn2 = isbnInput.getText().toString();
				dialog = new AlertDialog.Builder(EditBookActivity.this)
				.setTitle(isbn2)
				.setMessage(R.string.text_duplicate_book)
				.setPositiveButton(R.string.text_ok, new DismissAndApplyIsbnListener(this, isbn2))
				.setNegativeButton(R.string.text_cancel, null)
				.create();
				// OK gives the ISBN captured above to DismissAndApplyIsbnListener; Cancel only
				// dismisses, and both paths reach DuplicateAskDismissListener.
				dialog.setOnDismissListener(new DuplicateAskDismissListener(this));
				break;
		}
		// Ids not handled here fall back to the superclass.
		return dialog == null ? super.onCreateDialog(id) : dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_book, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_barcode:
				scanBarcode();
				break;
			case R.id.menu_cover:
				// The same menu item adds a cover when there is none and removes it otherwise.
				// Removing clears the path and calls loadCover, which hides the view.
				if(TextUtils.isEmpty(book.coverPath)) // add cover
				{
					openCoverPicker();
				}
				else // remove cover
				{
					book.coverPath = "";
					loadCover();
				}
				break;
			case R.id.menu_camera:
				if(FileUtils.isExternalStorageMounted())
				{
					// A title is required before taking a photo, because the title becomes the
					// file name in the INTENT_CAMERA branch of onActivityResult.
					if(isFilled(titleInput))
					{
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, INTENT_CAMERA);
					}
				}
				else
				{
					Toast.makeText(getThisContext(), R.string.text_cover_no_sd, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.menu_cancel:
				finish();
				break;
			default:
				return false;
		}
		return true; 
	}
	
	@Override
	public void onBackPressed()
	{
		// Back ends the activity with finishAfterTransition, so no result is set and no input is
		// saved.
		finishAfterTransition();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The cover item's label follows book.coverPath on each menu preparation, matching the
		// add-or-remove choice in onOptionsItemSelected.
		if(TextUtils.isEmpty(book.coverPath)) menu.findItem(R.id.menu_cover).setTitle(R.string.text_add_cover);
		else menu.findItem(R.id.menu_cover).setTitle(R.string.text_remove_cover);
		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera item is shown only when some installed activity can handle the image-capture
		// intent.
		if(cameraIntent.resolveActivity(getPackageManager()) != null)
		{
			menu.findItem(R.id.menu_camera).setVisible(true);
		}
		else
		{
			menu.findItem(R.id.menu_camera).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.input_author_drop_down:
				// Each drop-down opens a list dialog tagged with its list id; the user's choice
				// returns to onItemSelected with that id.
				ListDialogFragment.newInstance(LIST_AUTHOR, R.string.text_select_author, authorList).show(
						getFragmentManager(), "author");
				break;
			case R.id.input_publisher_drop_down:
				ListDialogFragment.newInstance(LIST_PUBLISHER, R.string.text_select_publisher, publisherList).show(
						getFragmentManager(), "publisher");
				break;
			case R.id.input_series_drop_down:
				ListDialogFragment.newInstance(LIST_SERIES, R.string.text_select_series, seriesList).show(
						getFragmentManager(), "series");
				break;
			case R.id.input_category_drop_down:
				ListDialogFragment.newInstance(LIST_CATEGORY, R.string.text_select_category, categoryList).show(
						getFragmentManager(), "category");
				break;
			case R.id.input_borrower_drop_down:
				ListDialogFragment.newInstance(LIST_BORROWER, R.string.text_select_borrower, borrowerList).show(
						getFragmentManager(), "borrower");
				break;
		}
	}
}
