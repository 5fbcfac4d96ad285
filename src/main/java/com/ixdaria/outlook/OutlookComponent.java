package com.ixdaria.outlook;

import com.ixdaria.office365.GraphService;

/**
 * Marks the parts of the Outlook tree (the manager and its listings).
 */
public interface OutlookComponent
{
	/** The Graph client of the component; the Outlook tree has none of its own. */
	default GraphService getGraphService()
	{
		// Throws unless the implementing class overrides it; the message names that class.
		throw new UnsupportedOperationException("[" + getClass().getSimpleName() + ".getGraphService] Not supported");
	}
}
