package com.ixdaria.codes;

import java.util.List;

/**
 * An item stamp at a nesting level, with its child items.
 */
public interface NestedItem {
	public ItemStamp getStamp();

	public int getLevel();

	/**
	 * Each child is itself a NestedItem, so items nest to any depth.
	 */
	public List<NestedItem> getChildren();
}
