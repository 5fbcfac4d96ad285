package com.ixdaria.outlook;

/**
 * The response codes of the mailbox service that the managers tell apart.
 */
public enum ServiceError
{
	/**
	 * The names are written as the service's response codes, e.g. ErrorItemNotFound.
	 */
	ErrorItemNotFound, ErrorAccessDenied, ErrorNonExistentMailbox, ErrorFolderExists
}
