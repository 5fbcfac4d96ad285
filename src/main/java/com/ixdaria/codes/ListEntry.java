package com.ixdaria.codes;

import java.util.List;

/**
 * An entry that holds a titled list of links; ListComparator compares it.
 */
public interface ListEntry extends ComparableEntry {
	public String getTitle();

	public int getCapacity();

	/**
	 * A List, so the links keep their order and may repeat.
	 */
	public List<LinkInfo> getLinks();
}
