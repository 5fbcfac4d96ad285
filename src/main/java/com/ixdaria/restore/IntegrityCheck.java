package com.ixdaria.restore;

/**
 * The data integrity check's settings shared by the index (CloudBFS) and IntegrityCheckManager.
 */
public class IntegrityCheck
{
	public static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.debug"));
}
