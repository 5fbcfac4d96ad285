/*
 * Construction calls super(true), which loads the native file-system library.
 */
package com.ixdaria.ani.fsutil;

class FileSystemStatWin extends FileSystemStat {
	public FileSystemStatWin() {
		super(true);
	}

}
