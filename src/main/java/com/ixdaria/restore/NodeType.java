package com.ixdaria.restore;

/**
 * Whether an Office 365 item holds other items (a user, a folder) or is a leaf (a mail, a file).
 */
public enum NodeType
{
	/**
	 * MailItem maps isDirectory true to DIRECTORY and false to FILE.
	 */
	DIRECTORY, FILE
}
