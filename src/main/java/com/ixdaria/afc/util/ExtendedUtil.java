/*
 * Adds no members of its own; only extends BaseUtil.
 */
package com.ixdaria.afc.util;

import com.ixdaria.ani.util.BaseUtil;

public class ExtendedUtil extends BaseUtil
{
	
}
