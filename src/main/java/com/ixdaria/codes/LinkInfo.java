package com.ixdaria.codes;

/**
 * A link to a target, with the nested item it points at and its depth.
 */
public interface LinkInfo {
	public String getTarget();

	/**
	 * NestedItem holds a stamp and its children, so a link points into a tree.
	 */
	public NestedItem getNestedItem();

	public int getDepth();
}
