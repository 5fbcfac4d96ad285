package com.ixdaria.restore;

/**
 * The settings of a site source's drives: whether the account may list every site.
 */
public interface SiteDriveConfig
{
	/**
	 * Answers with a ListAllSitesStatus value, not a plain flag.
	 */
	ListAllSitesStatus getListAllSitesStatus();
}
