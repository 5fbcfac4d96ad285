package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * A destination's cloud sync: a copy of the sites (users) backed up, kept in step with the
 * destination.
 */
public interface CloudSync
{
	/**
	 * Declared to throw Exception, so callers must be ready for any failure per site.
	 */
	void addSite(AbstractDestination destination, SiteItem site) throws Exception;
}
