/*
 * Name filter for listing image files in the user directory.
 */
package com.raldavik.bookshelf2.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The cover images of the user directory, by the extensions that BookParser knows.
 */
final class UserFileFilter implements FilenameFilter {
	UserFileFilter() { }

	@Override
	public boolean accept(File dir, String filename) {
		String name = filename.toLowerCase();
		// Decided by name alone; no file is opened, so COVER.JPG passes whatever its content.
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
