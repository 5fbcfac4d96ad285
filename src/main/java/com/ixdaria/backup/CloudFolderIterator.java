package com.ixdaria.backup;

/**
 * A listing of a destination folder, and the debug switch of the destination listings.
 */
public interface CloudFolderIterator
{
	/**
	 * Read once when the interface is loaded; only "true", in any case, turns it on.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.CloudFolderIterator.debug"));
}
