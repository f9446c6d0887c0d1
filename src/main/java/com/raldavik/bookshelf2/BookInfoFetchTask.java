/*
 * Looks up a book by ISBN on a web search page and fills the edit screen from it. onPreExecute
 * first copies the current title, author, publisher and outline inputs on the UI thread.
 * doInBackground then downloads the result page, scrapes the title, author, publisher and publish
 * date into activity.book, and saves a cover image next to the user's files. It returns a result
 * code. onPostExecute uses that code to either refill the inputs and reload the cover, or show the
 * no-book or connection-failure dialog.
 */
package com.raldavik.bookshelf2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.raldavik.bookshelf2.util.FileUtils;
import com.raldavik.bookshelf2.util.ThumbnailCache;

class BookInfoFetchTask extends AsyncTask<String, Void, Integer> {

    /**
     * The first three are fallbacks used when the page lacks the matching field; they are captured
     * in onPreExecute so the background thread never reads the views.
     */
    private String savedTitle;
    private String savedAuthor;
    private String savedPublisher;
    private String savedSeries;
    
    final EditBookActivity activity;
    
    BookInfoFetchTask(EditBookActivity editBookActivity) {
        super();
        
        this.activity = editBookActivity;
    }

    /**
     * Strips path and shell characters and appends the extension, e.g. "A/B: C?" becomes "AB
     * C.jpg"; a null title yields "null.jpg" through string concatenation.
     */
    private String toSafeFileName(String title) {
        if (!TextUtils.isEmpty(title)) {
            String[] unsafeCharacters = { "/", "\\", "|", "?", "*", ":", "\"", "<", ">" };  
            for (String unsafeChar : unsafeCharacters) {
                title = title.replace(unsafeChar, "");
            }
        }
        
        return title + ".jpg";
    }

    /**
     * A null or empty path counts as missing without touching the file system.
     */
    private boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath).exists();
        }
        else {
            return false;
        }
    }
    
    @Override
    protected Integer doInBackground(String... isbn) {

        // Result codes read by onPostExecute: 0 means the request failed or the status was not
        // 200, 1 means the page had no cover marker, and 2 means the fields were parsed.
        int result = 0;
        
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // Both limits are in milliseconds, so connecting and each read wait at most 15 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        params.setBooleanParameter("http.tcp.nodelay", true);
        // Only the first varargs value is used as the search key.
        HttpGet bookRequest = new HttpGet(activity.settings.getSearchSite() + "/exep/prod_search.php?cat=all&key=" + isbn[0]);
        try {
            BaseActivity.lastActivityTime = System.currentTimeMillis();
            HttpResponse bookRespond = client.execute(bookRequest);
            if (bookRespond.getStatusLine().getStatusCode() == 200) {
                BufferedInputStream bis = new BufferedInputStream(bookRespond.getEntity().getContent());
                ByteArrayOutputStream htmlBuff = new ByteArrayOutputStream();
                byte[] htmlBuf = new byte[8192];
                String coverUrl;
                // The whole page is buffered in memory in 8 KB chunks before any parsing.
                for (int num = bis.read(htmlBuf); num > 0; num = bis.read(htmlBuf)) {
                    htmlBuff.write(htmlBuf, 0, num);
                }
                String html = htmlBuff.toString("UTF-8");
                int iStartIndex, iEndIndex;
                // The cover marker decides whether a book was found; an index of 0 is treated the
                // same as not found.
                int coverImageIndex = html.indexOf("mid_image");
                if (coverImageIndex > 0) {
                    iStartIndex = html.indexOf("getImage?i=", coverImageIndex);
                    iEndIndex = html.indexOf("&", iStartIndex);
                    coverUrl = html.substring(iStartIndex + "getImage?i=".length(), iEndIndex);

                    iStartIndex = 0;
                    // Each field is read as the text between the first pair of double quotes after
                    // the next "title" following its anchor, e.g. mid_name ... title="Dune" gives
                    // "Dune".
                    iStartIndex = html.indexOf("mid_name", iStartIndex);
                    if (iStartIndex > 0) {
                        iStartIndex = html.indexOf("\"", html.indexOf("title", iStartIndex));
                        iEndIndex = html.indexOf("\"", iStartIndex + 1);
                        activity.book.title = html.substring(iStartIndex + 1, iEndIndex);
                    }
                    else if (TextUtils.isEmpty(savedTitle)) {
                        activity.book.title = null;
                        // Resetting the end index makes the author search start from the top of
                        // the page when no title was found.
                        iEndIndex = 0;
                    }
                    else {
                        activity.book.title = savedTitle;
                        iEndIndex = 0;
                    }
                    
                    // Each anchor is searched from where the previous field ended, so the fields
                    // must appear in page order: title, author, publisher, date.
                    iStartIndex = iEndIndex;
                    iStartIndex = html.indexOf("go_author", iStartIndex);
                    if (iStartIndex > 0) {
                        iStartIndex = html.indexOf("\"", html.indexOf("title", iStartIndex));
                        iEndIndex = html.indexOf("\"", iStartIndex + 1);
                        activity.book.author = html.substring(iStartIndex + 1, iEndIndex);
                    }
                    else if (TextUtils.isEmpty(savedAuthor)) {
                        activity.book.author = null;
                    }
                    else {
                        activity.book.author = savedAuthor;
                    }
                    
                    iStartIndex = iEndIndex;
                    iStartIndex = html.indexOf("mid_publish", iStartIndex);
                    if (iStartIndex > 0) {
                        iStartIndex = html.indexOf("\"", html.indexOf("title", iStartIndex));
                        iEndIndex = html.indexOf("\"", iStartIndex + 1);
                        activity.book.publisher = html.substring(iStartIndex + 1, iEndIndex);
                    }
                    else if (TextUtils.isEmpty(savedPublisher)) {
                        activity.book.publisher = null;
                    }
                    else {
                        activity.book.publisher = savedPublisher;
                    }
                    
                    iStartIndex = iEndIndex;
                    // The ten characters right after the date marker are parsed with the
                    // activity's date format; if parsing fails, the date is marked unknown.
                    iStartIndex = html.indexOf("出版日期：", iStartIndex);
                    if (iStartIndex > 0) {
                        iStartIndex += "出版日期：".length();
                        iEndIndex = iStartIndex + 10;
                        try {
                            String pubDate = html.substring(iStartIndex, iEndIndex);
                            activity.book.publishDate = EditBookActivity.ISO_DATE_FORMAT.parse(pubDate).getTime();
                        }
                        catch (ParseException pe) {
                            // -1 is the "no date" value that onPostExecute turns into the
                            // select-date label.
                            activity.book.publishDate = -1;
                            Log.e("KAIM", pe.getMessage(), pe);
                        }
                    }
                    else {
                        activity.book.publishDate = -1;
                    }
                    
                    result = 2;
                }
                else {
                    result = 1;
                    coverUrl = null;
                }

                // try to fetch cover image if file doesn't exist
                try {
                    // This step also runs when no book was found (result 1). In that case coverUrl
                    // is null, so only an existing file named after the current title can be
                    // linked.
                    String coverName = toSafeFileName(activity.book.title);
                    String coverPath = FileUtils.getUserFilePath(activity.settings, coverName);
                    if (fileExists(coverPath)) {
                        activity.book.coverPath = coverName;
                    }
                    else if (coverUrl != null && !coverUrl.contains("comingsoon")) {
                        bookRequest = new HttpGet(coverUrl);
                        bookRespond = client.execute(bookRequest);
                        if (bookRespond.getStatusLine().getStatusCode() == 200) {
                            // check directory
                            File directory = new File(FileUtils.getUserDir(activity.settings));
                            if (!directory.exists()) {
                                // The user directory is created first so that saveJpeg has a place
                                // to write.
                                directory.mkdirs();
                            }

                            Bitmap thumbnail = BitmapFactory.decodeStream(new BufferedInputStream(bookRespond.getEntity().getContent()));
                            if (ThumbnailCache.saveJpeg(thumbnail, new File(coverPath))) {
                                // Only the file name is stored, and only after saveJpeg reports
                                // success.
                                activity.book.coverPath = coverName;
                            }
                        }
                    }
                }
                catch (ClientProtocolException pe) {
                    Log.e("KAIM", pe.getMessage(), pe);
                }
                catch (IOException e) {
                    Log.e("KAIM", e.getMessage(), e);
                }
                catch (Exception e) {
                    Log.e("KAIM", e.getMessage(), e);
                }
            }
        }
        catch (ClientProtocolException pe) {
            Log.e("KAIM", pe.getMessage(), pe);
        }
        catch (IOException e) {
            Log.e("KAIM", e.getMessage(), e);
        }
        catch (Exception e) {
            Log.e("KAIM", e.getMessage(), e);
        }
        finally {
            // Aborting in finally releases the connection on every path, including after the cover
            // request reused this variable.
            bookRequest.abort();
        }
        
        return result;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the snapshot holds what the user had
        // typed before the lookup.
        savedTitle = activity.titleInput.getText().toString();
        savedAuthor = activity.authorInput.getText().toString();
        savedPublisher = activity.publisherInput.getText().toString();
        savedSeries = activity.outlineInput.getText().toString();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The progress dialog is removed for every result code.
        activity.removeDialog(EditBookActivity.DIALOG_ISBN_FETCH);
        
        // On success every input is overwritten from activity.book, including fields that fell
        // back to the snapshot or were set to null.
        if (result == 2) {
            activity.titleInput.setText(activity.book.title);
            activity.authorInput.setText(activity.book.author);
            activity.publisherInput.setText(activity.book.publisher);
            activity.outlineInput.setText(activity.book.outline);
            
            // A -1 date shows the select-date label instead of a formatted date.
            if (activity.book.publishDate != -1) {
                activity.publishDateButton.setText(activity.df.format(new Date(activity.book.publishDate)));
            }
            else {
                activity.publishDateButton.setText(R.string.text_select);
            }
            // A -1 price clears the price input.
            if (activity.book.price != -1) {
                activity.priceInput.setText(activity.nf.format(activity.book.price));
            }
            else {
                activity.priceInput.setText(null);
            }
            
            activity.loadCover();
        }
        else if (result == 1) {
            activity.showDialog(EditBookActivity.DIALOG_NO_BOOK_FOUND);
        }
        else {
            activity.showDialog(EditBookActivity.DIALOG_CONNECTION_FAIL);
        }
    }
        
}
