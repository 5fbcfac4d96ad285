package com.ixdaria.exchange;

/**
 * An entry of a cloud source tree: the label and tag it is shown with, and the manager it belongs
 * to.
 */
public interface CloudEntry
{
	/**
	 * The text the entry is shown with in the source tree.
	 */
	String getLabel();

	String getTag();

	CloudEntryManager getManager();
}
