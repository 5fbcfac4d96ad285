package com.ixdaria.cloud;

import java.util.Map;

/**
 * A host connection that adds its own entries to a VM folder node's extra information.
 */
public interface ExtInfoSource
{
	/**
	 * A raw Map; the types of its keys and values are up to each source.
	 */
	Map getExtInfo();
}
