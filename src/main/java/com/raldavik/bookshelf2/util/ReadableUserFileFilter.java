/*
 * Name filter for listing the user directory's readable text files.
 */
package com.raldavik.bookshelf2.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The text files of the user directory that can be read, such as the import template.
 */
final class ReadableUserFileFilter implements FilenameFilter {
	ReadableUserFileFilter() { }

	@Override
	public boolean accept(File dir, String filename) {
		// Case-insensitive extension check, so NOTES.TXT passes; canRead is asked only after the
		// name matches.
		return filename.toLowerCase().endsWith(".txt") && new File(dir, filename).canRead();
	}
}
