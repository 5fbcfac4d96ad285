/*
 * Holds switches for the restore cache. Each is read once from a system property when the
 * interface loads and is true only when that property equals "true", ignoring case. Changing a
 * property later has no effect.
 */
package com.ixdaria.restore;

public interface RestoreCacheFlags {

	public static final boolean SKIP_SOURCE_READ =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.source.skipRead"));
	public static final boolean SKIP_STREAM_REQUEST =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.skipRequest"));
	public static final boolean READ_DIRECT =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.readdirect"));
	public static final boolean DEBUG =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.debug"));
	public static final boolean SOURCE_DEBUG =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.source.debug"));
	public static final boolean DOWNLOAD_DEBUG =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.download.debug"));
	public static final boolean STREAM_DEBUG =
		"true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.debug"));

}
