package com.ixdaria.backup;

/**
 * The errors the CBF server answers; an answer's "ErrorID" is the constant's ordinal, so the
 * order is the protocol's.
 */
public enum CbfCmdError
{
	/**
	 * An answer's ErrorID is the ordinal, so new errors go at the end; inserting or reordering
	 * changes the ids.
	 */
	ExceedMaxRetries,
	IncorrectCustomEncryptKey,
	ProfileNotExist
}
