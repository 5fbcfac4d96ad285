package com.ixdaria.sharepoint;

import java.util.Set;

/**
 * A backup source that backs up only the keys of it the set selects.
 */
public interface SourceSelectable
{
	/**
	 * In SharePointSource, null or empty selects the whole source.
	 */
	void setSelectedKeys(Set selectedKeys);
}
