/*
 * A subclass whose construction requires and loads the native library.
 */
package com.ixdaria.ani.fsutil;

class FileSystemStatSos extends FileSystemStat {
	public FileSystemStatSos() {
		super(true);
	}

}
