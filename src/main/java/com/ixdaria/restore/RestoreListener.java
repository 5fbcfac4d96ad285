package com.ixdaria.restore;

/**
 * What a restore command and its options share: the answers remembered per folder and whether
 * the RESTORE_SHOWALL property may turn showing all entries on.
 */
public interface RestoreListener
{
	/**
	 * A compile-time constant: classes that read it get the value built in, so changing it needs
	 * those classes rebuilt too.
	 */
	boolean SHOW_ALL_ENABLED = true;

	/** Remembered for a folder after the user answers "yes to all". */
	ResolveResult OPTION_YES_TO_ALL = ResolveResult.YES_TO_ALL;

	/** Remembered for a folder after the user answers "no to all". */
	ResolveResult OPTION_NO_TO_ALL = ResolveResult.NO_TO_ALL;

	/** A folder without a remembered answer: the user is asked. */
	ResolveResult DEFAULT_OPTION = ResolveResult.UNKNOWN;
}
