package com.ixdaria.obx.core.backup.file;

/**
 * How far a remote index is checked when it is opened: not at all, opened only (a restore's
 * read), or verified in full.
 */
public enum IndexMode
{
	/**
	 * Declared weakest first, so ordinal order follows the amount of checking.
	 */
	NONE, BASIC, FULL
}
