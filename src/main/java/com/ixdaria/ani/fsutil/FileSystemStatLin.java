/*
 * Its constructor passes true, so the native library is loaded first.
 */
package com.ixdaria.ani.fsutil;

class FileSystemStatLin extends FileSystemStat {
	public FileSystemStatLin() {
		super(true);
	}

}
