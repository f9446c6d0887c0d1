/*
 * Resolves the app's storage locations and reads, writes, lists and deletes files in them. Paths
 * are built from the external storage root plus directory names from AppPreferences. The root and
 * the user directory are cached in static fields, so each is computed once per process;
 * resetUserDir clears the user directory. The listing methods return sorted lists, and all of them
 * except listDirectories create a missing directory and return an empty list.
 */
package com.raldavik.bookshelf2.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

public class FileUtils {
	/**
	 * Set on first use by getExternalDir and never reset.
	 */
	private static String externalDir = null;
	/**
	 * Set by getUserDir from whichever prefs arrive first; resetUserDir clears it so that a
	 * changed directory name is picked up.
	 */
	private static String userDir = null;
	
	public static String getUserDir(Context context) {
		AppPreferences prefs = new AppPreferences(context);
		return getUserDir(prefs);
	}
	
	/**
	 * Once userDir is set, the prefs argument is ignored until resetUserDir is called.
	 */
	public static String getUserDir(AppPreferences prefs) {
		if(TextUtils.isEmpty(userDir)) {
			StringBuilder sb = new StringBuilder();
			sb.append(getExternalDir());
			sb.append(File.separator);
			sb.append(prefs.getDirectoryName());
			
			userDir = sb.toString();
		}
		
		return userDir;
	}
	
	public static String getUserFilePath(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(getUserDir(context));
		sb.append(File.separator);
		sb.append(fileName);
		
		return sb.toString();
	}
	
	public static String getUserFilePath(AppPreferences prefs, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(getUserDir(prefs));
		sb.append(File.separator);
		sb.append(fileName);
		
		return sb.toString();
	}
	
	/**
	 * Returns the absolute paths of subdirectories in sorted order, or an empty list when the path
	 * does not exist.
	 */
	public static ArrayList<String> listDirectories(String path) {
		ArrayList<String> dirs = new ArrayList<String>();
		File directory = new File(path);
		if(directory.exists()) {
			File[] files = directory.listFiles(new DirectoryFilter(path));
			if(files != null) {
				for(File f : files){
					dirs.add(f.getAbsolutePath());
				}
			}
			Collections.sort(dirs);
		}
		return dirs;
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Overwrites the file, first creating the user directory and the file if needed. Returns true
	 * only when every line is written and no error is reported, and false when opening fails.
	 */
	public static boolean writeLines(Context context, String fileName, ArrayList<String> lines) {
		String dirPath = getUserDir(context);
		String filePath = getUserFilePath(context, fileName);
		FileOutputStream stream = null;
		PrintStream out = null;
		try {
			File dir = new File(dirPath);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			
			File file = new File(filePath);
			if(!file.exists()) {
				file.createNewFile();
			}
			
			stream = new FileOutputStream(file);
			out = new PrintStream(stream);
			
			for(String line : lines) {
				out.println(line);
			}
			
			// PrintStream keeps write errors to itself; checkError flushes and reports them.
			return !out.checkError();
		} catch(FileNotFoundException e) {
			Log.e("BOOKLOG", e.getMessage(), e);
		} catch(IOException e) {
			Log.e("BOOKLOG", e.getMessage(), e);
		} finally {
			if(out != null) {
				// Closing the PrintStream also closes the underlying stream, so the later close
				// has no further effect.
				out.close();
			}

			if(stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	public static String getExternalDir() {
		if(TextUtils.isEmpty(externalDir)) {
			// This fallback is kept only if the environment call throws.
			externalDir = "/mnt/sdcard";
			
			try {
				externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			catch(Exception e) {
				Log.e("FileUtils", e.getMessage(), e);
			}
		}
		
		return externalDir;
	}

	public static String getPdbDir(Context context) {
		AppPreferences prefs = new AppPreferences(context);
		return getPdbDir(prefs);
	}

	/**
	 * Unlike getUserDir, this is rebuilt on every call, so a changed preference applies at once.
	 */
	public static String getPdbDir(AppPreferences prefs) {
		StringBuilder sb = new StringBuilder();
		sb.append(FileUtils.getExternalDir());
		sb.append(File.separator);
		sb.append(prefs.getEbookDirectoryName());
		return sb.toString();
	}
	
	/**
	 * Returns null both when the file is missing and when reading fails, and an empty list for an
	 * empty file. Lines lose their terminators and are decoded with the platform default charset.
	 */
	public static ArrayList<String> readLines(Context context, String fileName) {
		String filePath = FileUtils.getUserFilePath(context, fileName);
		File file = new File(filePath);
		if(!file.exists()) {
			return null;
		}
		
		FileInputStream stream = null;
		BufferedReader reader = null;
		try {
			ArrayList<String> lines = new ArrayList<String>();
			stream = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(stream));
			
			String line = reader.readLine();
			while(line != null) {
				lines.add(line);
				line = reader.readLine();
			}
			
			return lines;
		} catch (FileNotFoundException e) {
			Log.e("BOOKLOG", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("BOOKLOG", e.getMessage(), e);
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("BOOKLOG", e.getMessage(), e);
				}
			}
			
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e("BOOKLOG", e.getMessage(), e);
				}
			}
		}
		return null;
	}
	
	/**
	 * A null or empty path counts as not existing.
	 */
	public static boolean fileExists(String fullPath) {
		boolean exists = false;
		if(!TextUtils.isEmpty(fullPath)) {
			File file = new File(fullPath);
			exists = file.exists();
		}
		return exists;
	}

	/**
	 * Returns plain names, not paths, of the entries UserFileFilter accepts.
	 */
	public static ArrayList<String> listUserFiles(Context context) {
		ArrayList<String> fileNames = new ArrayList<String>();
		File directory = new File(getUserDir(context));
		if(directory.exists()) {
			File[] files = directory.listFiles(new UserFileFilter());
			if(files != null) {
				for(File f : files){
					fileNames.add(f.getName());
				}
			}
			Collections.sort(fileNames);
		}
		else {
			directory.mkdirs();
		}
		return fileNames;
	}
	
	public static void resetUserDir() {
		userDir = null;
	}
	
	/**
	 * A missing file counts as deleted, so true means the file is gone; false comes only from a
	 * failed delete.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			return file.delete();
		}
		return true;
	}

	public static ArrayList<String> listBsbFiles(Context context) {
		ArrayList<String> fileNames = new ArrayList<String>();
		File directory = new File(getUserDir(context));
		if(directory.exists()) {
			File[] files = directory.listFiles(new BsbFileFilter());
			if(files != null) {
				for(File f : files){
					fileNames.add(f.getName());
				}
			}
			Collections.sort(fileNames);
		}
		else {
			directory.mkdirs();
		}
		return fileNames;
	}

	public static ArrayList<String> listUserFilesChecked(Context context) {
		ArrayList<String> fileNames = new ArrayList<String>();
		File directory = new File(getUserDir(context));
		if(directory.exists()) {
			File[] files = directory.listFiles(new ReadableUserFileFilter());
			if(files != null) {
				for(File f : files){
					// Null entries are skipped.
					if(f != null) {
						fileNames.add(f.getName());
					}
				}
				Collections.sort(fileNames);
			}
		}
		else {
			directory.mkdirs();
		}
		return fileNames;
	}

	/**
	 * Lists the ebook directory from getPdbDir rather than the user directory.
	 */
	public static ArrayList<String> listPdbFiles(Context context) {
		ArrayList<String> fileNames = new ArrayList<String>();
		File directory = new File(getPdbDir(context));
		if(directory.exists()) {
			File[] files = directory.listFiles(new PdbFileFilter());
			if(files != null) {
				for(File f : files){
					fileNames.add(f.getName());
				}
			}
			Collections.sort(fileNames);
		}
		else {
			directory.mkdirs();
		}
		return fileNames;
	}

}
