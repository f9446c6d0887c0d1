/*
 * Accepts file names ending in .bsb in any letter case, so BOOKS.BSB matches too.
 */
package com.raldavik.bookshelf2.util;

import java.io.File;
import java.io.FilenameFilter;

final class BsbFileFilter implements FilenameFilter {
	BsbFileFilter() { }
	
	@Override
	public boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".bsb");
	}
}
