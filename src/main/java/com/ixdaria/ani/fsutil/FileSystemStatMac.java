/*
 * Creating one loads the native library via the base constructor.
 */
package com.ixdaria.ani.fsutil;

class FileSystemStatMac extends FileSystemStat {
	public FileSystemStatMac() {
		super(true);
	}

}
