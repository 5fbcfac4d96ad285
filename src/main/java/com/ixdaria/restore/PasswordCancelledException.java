/*
 * Thrown when the user cancels the key prompt; it carries the decryptor that asked.
 */
package com.ixdaria.restore;

public class PasswordCancelledException extends InterruptedException {
	final BdbDecryptor decryptFile;
	
	public PasswordCancelledException(BdbDecryptor file, String s) {
		super(s);
		decryptFile = file;
	}
}
