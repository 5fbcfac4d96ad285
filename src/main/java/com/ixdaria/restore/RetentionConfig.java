package com.ixdaria.restore;

/**
 * A storage configuration with a retention rule: whether its files may be deleted.
 */
public interface RetentionConfig
{
	/**
	 * False: the retention rule forbids deleting the storage's files.
	 */
	boolean isDeleteAllowed();
}
