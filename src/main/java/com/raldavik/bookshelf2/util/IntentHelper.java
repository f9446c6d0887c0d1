/*
 * Builds and launches intents to share a book as text, view a store page, or open a file in an
 * external reader app. openReader falls back to openMarket when the launch fails, and openMarket
 * builds its intent through marketIntent.
 */
package com.raldavik.bookshelf2.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.raldavik.bookshelf2.R;
import com.raldavik.bookshelf2.model.Book;

public class IntentHelper {
	/**
	 * Returns null for a null or empty package name, which openMarket treats as nothing to open.
	 */
	public static Intent marketIntent(String packageName) {
		Intent intent = null;
		if(!TextUtils.isEmpty(packageName)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
		}
		return intent;
	}
	
	public static void shareBook(Context context, Book book) {
		if(context != null && book != null) {
			Resources res = context.getResources();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.text_share_subject));
			// Title, rating and comment fill the share string's placeholders in that order.
			intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.text_share_content, book.title, book.rating, book.comment));
			
			context.startActivity(intent);	
		}
	}
	
	public static void openReader(Context context, String fileDir, String fileName) {
		// Any exception from building or starting the intent takes the fallback below.
		try {
		    Intent intent = new Intent("com.raldavik.bookreader.pdb.action.VIEW");
		    
		    intent.putExtra("repository_path", fileDir);
		    intent.putExtra("file_name", fileName);
		    
		    // Lets the start work from a context that is not an activity.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    context.startActivity(intent); 
		}
		catch (Exception e) {
			// No reader installed: point the user to the market page
			Toast.makeText(context, R.string.error_no_reader, Toast.LENGTH_SHORT).show();
			openMarket(context, "com.raldavik.bookreader.pdb2");			
		}
	}
	
	public static boolean openMarket(Context context, String packageName) {
		boolean opened = false;
		Intent intent = marketIntent(packageName);
		if(intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			opened = true;
		}
		return opened;
	}
	
	public static void openUserReader(Context context, String fileName) {
		AppPreferences prefs = new AppPreferences(context);
		
		// Passes the ebook directory name from preferences, not a full path, as repository_path.
		openReader(context, prefs.getEbookDirectoryName(), fileName);
	}
}
