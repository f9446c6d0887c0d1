/*
 * Accepts a listed name only when it names a directory under the path given to the constructor.
 */
package com.raldavik.bookshelf2.util;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
	final String parentPath;
	
	DirectoryFilter(String path) {
		parentPath = path;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		StringBuilder sb = new StringBuilder();
		// Adds a separator only when the path lacks one, so "/a" and "/a/" both give "/a/name".
		if(parentPath.endsWith(File.separator)) {
			sb.append(parentPath);
		}
		else {
			sb.append(parentPath);
			sb.append(File.separator);
		}
		sb.append(filename);
		File file = new File(sb.toString());
		return file != null ? file.isDirectory() : false;
	}
}
