package com.ixdaria.restore;

/**
 * An item kind with a label to show in place of its constant's name.
 */
public interface LabeledItemType extends ItemType
{
	String getLabel();
}
