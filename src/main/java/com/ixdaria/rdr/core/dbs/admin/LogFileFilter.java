/*
 * Accepts only names made of a hyphenated four-, two- and two-digit stamp, then ".log" and any
 * suffix, that fall between the two bounds in string order.
 */
package com.ixdaria.rdr.core.dbs.admin;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter
{
	final String lowerBound;
	final String upperBound;

	LogFileFilter( SystemLog systemLog, String lowerBound, String upperBound )
	{
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public boolean accept( File dir, String name ) 
	{
		// The lower bound is compared with the whole name and the upper bound only with its first
		// ten characters, so a suffixed name such as one ending in ".log.1" still passes when its
		// stamp equals the upper bound.
		return name.matches( "\\d{4}-\\d{2}-\\d{2}\\.log.*" ) && lowerBound.compareTo( name ) <= 0 && name.substring( 0, 10 ).compareTo( upperBound ) <= 0; 
	}
}
