/*
 * Accepts file names ending in .pdb in any letter case, so BOOK.PDB matches too.
 */
package com.raldavik.bookshelf2.util;

import java.io.File;
import java.io.FilenameFilter;

final class PdbFileFilter implements FilenameFilter {
	PdbFileFilter() { }
	
	@Override
	public boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".pdb");
	}
}
