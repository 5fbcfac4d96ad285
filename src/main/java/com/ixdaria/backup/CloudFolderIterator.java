package com.ixdaria.backup;

/**
 * The debug switch of the destination listings.
 */
public class CloudFolderIterator
{
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.CloudFolderIterator.debug"));
}
