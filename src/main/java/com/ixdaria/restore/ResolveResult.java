package com.ixdaria.restore;

/**
 * The user's answer to a restore question (overwrite an existing file, ignore corrupted data ...).
 */
public enum ResolveResult
{
	UNKNOWN, YES, YES_TO_ALL, NO, NO_TO_ALL, RENAME, RENAME_ALL
}
