/*
 * Restores books from the file at the given location in the background. It loads them with
 * BookParser.loadBooks and inserts every book into the repository. Dialog 4 is removed afterwards;
 * success opens RestoreBooksActivity and failure shows dialog 5.
 */
package com.raldavik.bookshelf2;

import android.content.Intent;
import android.os.AsyncTask;

import com.raldavik.bookshelf2.util.BookParser;

import java.util.ArrayList;

class RestoreBooksTask extends AsyncTask<String, Void, Boolean> {
    
    final ListBooksActivity activity;

    RestoreBooksTask(ListBooksActivity listBooksActivity) {
        super();
        this.activity = listBooksActivity;
    }
    
    @Override
    protected Boolean doInBackground(String... url) {
        boolean result = false;
        ArrayList books = BookParser.loadBooks(activity.getThisContext(), url[0]);
        // A null or empty load inserts nothing and reports failure.
        if (books != null && books.size() > 0) {
            activity.repository.insertBooks(books);
            result = true;
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.removeDialog(4);
        
        if (result) {
            Intent intent = new Intent(activity.getThisContext(), RestoreBooksActivity.class);
            activity.startActivity(intent);
        }
        else {
            activity.showDialog(5);
        }
    }
    
}
