package com.ixdaria.backup;

/**
 * The kinds of destination, by the names the destination layer reports.
 */
public enum CloudType
{
	/**
	 * Renaming a constant changes the name valueOf accepts for it.
	 */
	Local, GDrive, OBS, Pooled
}
