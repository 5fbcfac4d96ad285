package com.ixdaria.outlook;

/**
 * Switches of the Outlook managers read at start.
 */
public class AppFlags
{
	/** Whether the services keep a metadata cache whatever the other switches say; -Dcom.ixdaria.outlook.forceCache=true. */
	public static final boolean forceCache = Boolean.getBoolean("com.ixdaria.outlook.forceCache");

	/** A build for debugging: the managers print their steps. */
	public static final boolean DEBUG_BUILD = Boolean.getBoolean("com.ixdaria.outlook.debugBuild");
	/** Each user and group shows this many times (copies named "-2", "-3" ...), for load runs; 1: once. */
	public static final int GROUP_COPY_COUNT = Math.max(1, Integer.getInteger("com.ixdaria.outlook.groupCopyCount", 1));
	/** A key that ends in such a copy's suffix ("-2"). */
	public static final java.util.function.Predicate<String> SUFFIX_PATTERN = java.util.regex.Pattern.compile(".*-\\d+(@.*)?$").asPredicate();
}
