/*
 * Base for pluggable accept rules that Office365FileFilter can hand its item decisions to.
 */
package com.ixdaria.restore;

import java.util.List;

abstract class EffectiveFilter
{
	public abstract boolean accept( Office365FileFilter aRestoreFilter, FileItem aItem, List aCustomFilter );
	
	@Override
	public String toString()
	{
		return "[EffectiveFilter]";
	}
}
