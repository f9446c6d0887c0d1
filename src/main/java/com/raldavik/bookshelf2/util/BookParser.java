/*
 * Turns the user's stored book files into Book lists, and also offers helpers for search
 * highlighting, an inflated overlay view and ownership checks. loadBooks hands each stored line to
 * Book.readJson. parseBookFile reads a key = value format in which parseLine fills the current
 * Book until a finish line closes it. Both read through FileUtils.readLines, take the current user
 * name from AppPreferences, and return null when the file cannot be read.
 */
package com.raldavik.bookshelf2.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.raldavik.bookshelf2.R;
import com.raldavik.bookshelf2.model.Book;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookParser {
	/**
	 * Tried in this order when looking for a cover; the first file that exists wins.
	 */
	private static final String[] imageExtensions = new String[] { ".jpg", ".jpeg", ".png" };
	
	/**
	 * Highlights every case-insensitive occurrence of pattern, overlapping ones included: text
	 * "aaa" with pattern "aa" gets spans over 0..2 and 1..3. An empty pattern returns the text
	 * with no spans.
	 */
	public static SpannableString highlightMatches(String text, CharSequence pattern, int fgColor, int bgColor) {
		// Compared in place, char by char, since a lowercased copy may differ in length.
		String p = pattern.toString();
		int pLen = pattern.length();
		SpannableString ret = new SpannableString(text);
		if(pLen > 0) {
			// Stops where a full-length match can no longer fit, so regionMatches never compares
			// past the end of text.
			for(int index = 0; index + pLen <= text.length(); index++) {
				if(!text.regionMatches(true, index, p, 0, pLen)) continue;
				ret.setSpan(new ForegroundColorSpan(fgColor), index, index + pLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ret.setSpan(new BackgroundColorSpan(bgColor), index, index + pLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}			
		}
		return ret;
	}
	
	public static View inflateOverlay(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller must attach the view, and layout parameters from
		// the layout's root are not applied.
		return inflater.inflate(R.layout.action_bar_overlay, null);
	}
	
	/**
	 * Returns null when the file is missing or unreadable; otherwise it returns a list that leaves
	 * out each line for which readJson returns false.
	 */
	public static ArrayList<Book> loadBooks(Context context, String fileName) {
		ArrayList<Book> books = null;
		ArrayList<String> lines = FileUtils.readLines(context, fileName);
		if(lines != null) {
			AppPreferences prefs = new AppPreferences(context);
			// Read once, so every line is parsed against the same user name.
			String userName = prefs.getUserName().toString();
			books = new ArrayList<Book>();
			for(String line : lines) {
				Book book = new Book();
				if(book.readJson(userName, line)) {
					books.add(book);
				}
			}
		}
		return books;
	}
	
	// Parses one "key = value" line of a book file into the given book
	private static void parseLine(AppPreferences prefs, Book book, String line) {
		try {
			// Splits at the first '=', so "outline = a=b" gives key "outline" and value "a=b". A
			// line with no '=', or one that starts with '=', is ignored.
			int offset = line.indexOf("=");
			if(offset > 0) {
				String key = line.substring(0, offset).trim();
				String val = line.substring(offset + 1).trim();
				// Empty values are skipped and leave whatever the book already holds; unknown keys
				// are ignored as well.
				if(!TextUtils.isEmpty(val)) {
					if(key.equals("title")) {
						book.title = val;
						
						// Use the first cover image named after the title
						for(String extension : imageExtensions) {
							// Only the file name is stored on the book; the full path is built
							// from the user directory just for the existence check.
							String coverPath = FileUtils.getUserFilePath(prefs, val + extension);
							File files = new File(coverPath);
							if(files.exists()) {
								book.coverPath = val + extension;
								break;
							}
						}
					}
					else if(key.equals("author")) {
						book.author = val;
					}
					else if(key.equals("publisher")) {
						book.publisher = val;
					}
					else if(key.equals("series")) {
						book.series = val;
					}
					else if(key.equals("category")) {
						book.category = val;
					}
					else if(key.equals("outline")) {
						book.outline = val;
					}
					else if(key.equals("isbn")) {
						book.isbn = val;
					}
					else if(key.equals("comment")) {
						book.comment = val;
					}
					else if(key.equals("owner")) {
						book.owner = val;
					}
					else if(key.equals("publish date")) {
						// Dates must be in yyyy/MM/dd form; a value that fails to parse leaves the
						// field unchanged and is not reported.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
						try {
							Date date = formatter.parse(val);
							book.publishDate = date.getTime();
						} catch (ParseException e) {
						}
					}
					else if(key.equals("read date")) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
						try {
							Date date = formatter.parse(val);
							book.readDate = date.getTime();
						} catch (ParseException e) {
						}
					}
					else if(key.equals("price")) {
						// Malformed numbers are dropped silently in the same way.
						try {
							book.price = Double.parseDouble(val);
						} catch(NumberFormatException e) {
						}
					}
					else if(key.equals("read time")) {
						try {
							book.readTime = Double.parseDouble(val);
						} catch(NumberFormatException e) {
						}
					}
					else if(key.equals("rating")) {
						try {
							book.rating = Integer.parseInt(val);
						} catch(NumberFormatException e) {
						}
					}
				}
			}
		} catch(Exception e) {
			// Catches anything else thrown while parsing one line, so the remaining lines still
			// load.
			Log.w("BOOKLOG", e.getMessage(), e);
		}
	}

	public static boolean isOwner(Context context, Book book) {
		AppPreferences prefs = new AppPreferences(context);
		return isOwner(prefs, book);
	}
	
	/**
	 * Exact, case-sensitive match of the stored owner against the current user name; returns false
	 * when either argument is null.
	 */
	public static boolean isOwner(AppPreferences prefs, Book book) {
		if(prefs != null && book != null) {
			String userName = prefs.getUserName().toString();
			if(userName.equals(book.owner)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the file cannot be read. A record is added only on a finish line, so lines
	 * after the last finish never produce a book.
	 */
	public static ArrayList<Book> parseBookFile(Context context, String fileName) {
		ArrayList<Book> books = null;
		ArrayList<String> lines = FileUtils.readLines(context, fileName);
		if(lines != null) {
			AppPreferences prefs = new AppPreferences(context);
			String userName = prefs.getUserName().toString();
			
			books = new ArrayList<Book>();
			Book book = new Book();
			for(String line : lines) {
				line = line.trim();
				if(!TextUtils.isEmpty(line)) {
					// A "finish" line closes the current book record
					if(line.equals("finish")) {
						// Records without a title are discarded; a fresh Book is started either
						// way.
						if(!TextUtils.isEmpty(book.title)) {
							if(TextUtils.isEmpty(book.owner)) {
								// A book with no owner line defaults to the current user.
								book.owner = userName;
							}
							book.cached = 1;
							book.createTime = System.currentTimeMillis();
							books.add(book);
						}
						book = new Book();
					}
					else {
						parseLine(prefs, book, line);
					}
				}
			}
		}
		return books;
	}
}
