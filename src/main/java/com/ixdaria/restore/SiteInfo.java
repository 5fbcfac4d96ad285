package com.ixdaria.restore;

/**
 * A site source's manager that tells listeners of the items it reads.
 */
public interface SiteInfo
{
	/**
	 * Each listener added is told of every item the manager reads.
	 */
	void addItemListener(ItemListener listener);
}
