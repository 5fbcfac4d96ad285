/*
 * Server connector that reaches the licence server directly, with no proxy in between.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.net.DirectConnector;

class LSConnector extends ServerConnector
{
 	public LSConnector()
	{
		super(new DirectConnector());
	}
}
