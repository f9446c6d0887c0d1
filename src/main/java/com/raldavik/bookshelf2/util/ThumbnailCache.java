/*
 * Decodes image files into bitmaps scaled close to a requested size and saves bitmaps as JPEG
 * files. Decoded bitmaps are kept in a process-wide map keyed by path and size. getScaledBitmap
 * checks the map first and calls decodeScaled on a miss. Entries are soft references, so the
 * runtime may free them under memory pressure, and a later call then decodes the file again.
 */
package com.raldavik.bookshelf2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailCache {
	private static final String logTag = ThumbnailCache.class.getSimpleName();
	/**
	 * Maps cacheKey strings to SoftReference<Bitmap>; the synchronized wrapper makes each single
	 * get, put or remove safe across threads.
	 */
	private static Map cache = Collections.synchronizedMap(new HashMap());
	
	private ThumbnailCache() {
	}
	
	public static Bitmap getScaledBitmap(String filePath, float maxDimension) {
		Bitmap bmp = null;
		if(!TextUtils.isEmpty(filePath)) {
			String key = cacheKey(filePath, maxDimension);
			SoftReference<Bitmap> ref = (SoftReference<Bitmap>) cache.get(key);
			if(ref != null) {
				// A cleared reference yields null, which falls through to a fresh decode.
				bmp = ref.get();
			}
			if(bmp == null) {
				bmp = decodeScaled(filePath, maxDimension);
				if(bmp != null) {
					putCache(key, bmp);
				}
			}
		}
		return bmp;
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
	public static void putCache(String key, Bitmap bmp) {
		if(!TextUtils.isEmpty(key)) {
			cache.put(key, new SoftReference<Bitmap>(bmp));
		}
	}
	
	public static boolean saveJpeg(Bitmap bm, File file) {
		if(bm == null) {
			return false;
		}

		FileOutputStream out = null;
        try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        out.flush();
	        // Forces the bytes to storage before success is reported.
	        out.getFD().sync();
	        out.close();
	        // Cleared so the finally block does not close the stream a second time.
	        out = null;
	        return true;
		} catch (IOException e) {
			Log.e(logTag, e.getMessage(), e);
		}
        finally {
        	if(out != null) {
        		try {
					out.close();
				} catch (IOException e) {
					Log.w(logTag, e.getMessage(), e);
				}
        	}
        }
        return false;
	}
	
	public static void removeCache(String pdbFileName, float dimension) {
		// Ignores non-positive dimensions. The key matches an entry only when built from the same
		// path and dimension that getScaledBitmap used.
		if(!TextUtils.isEmpty(pdbFileName) && dimension > 0) {
			String key = cacheKey(pdbFileName, dimension);
			cache.remove(key);
		}
	}
	
	public static Bitmap decodeScaled(String filePath, float maxDimension) {
		FileInputStream stream = null;
		Bitmap result = null;
		try {
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // This first pass reads only the image size and allocates no pixels.
		    o.inJustDecodeBounds = true;
		    
		    stream = new FileInputStream(filePath);
		    BitmapFactory.decodeStream(stream, null, o);
		    stream.close();

		    // Find the correct scale value. It should be the power of 2.
		    int scale = 1;
		    if (o.outHeight > maxDimension || o.outWidth > maxDimension) {
		        // Picks the power of two nearest the needed shrink factor. A longest side of 1000
		        // with maxDimension 120 gives log(0.12)/log(0.5) ≈ 3.06, which rounds to 3, so the
		        // scale is 8 and the result is about 125 pixels. The decoded image can therefore
		        // slightly exceed maxDimension.
		        scale = (int)Math.pow(2, (int) Math.round(Math.log(maxDimension / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }

		    // Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    stream = new FileInputStream(filePath);
		    result = BitmapFactory.decodeStream(stream, null, o2);
		    stream.close();
		    
		    // An undecodable image is removed
		    if(result == null) {
		    	FileUtils.deleteFile(filePath);
		    }
		} catch (Exception e) {
			// Any failure, such as an unreadable file, also deletes the file at filePath.
			FileUtils.deleteFile(filePath);
			Log.e(logTag, e.getMessage(), e);
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e(logTag, e.getMessage(), e);
				}
			}
		}
		return result;
	}

	/**
	 * For example, "cover.png" and 120f give "cover.png_120.0".
	 */
	private static String cacheKey(String pdbFileName, float dimension) {
		return pdbFileName + "_" + dimension;
	}
}
