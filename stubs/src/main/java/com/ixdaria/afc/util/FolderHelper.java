package com.ixdaria.afc.util;

/**
 * Stand-in for the native folder helper (a platform library that lists and changes folders
 * without java.io). No such library is shipped here: it is not supported, and the callers use
 * java.io instead.
 */
public class FolderHelper
{
	public static final boolean supported = false;
}
