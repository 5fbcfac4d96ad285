/*
 * Plain NixUtil subtype that getInstance returns on supported FreeBSD.
 */
package com.ixdaria.http;

public class NixUtilSimple extends NixUtil
{
	public NixUtilSimple(boolean loadLibrary)
	{
		super(loadLibrary);
	}
}
