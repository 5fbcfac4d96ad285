/*
 * Constructing it loads the native file-system library through super(true).
 */
package com.ixdaria.ani.fsutil;

class FileSystemStatFbd extends FileSystemStat {
	public FileSystemStatFbd() {
		super(true);
	}

}
