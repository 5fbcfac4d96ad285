package com.ixdaria.afc.util;

/**
 * Stand-in for the factory of the Windows platform library (native, not present here): the
 * WinPlatform it makes refuses, as there is none on this machine.
 */
public class WinPlatformFactory
{
	public static WinPlatform getInstance()
	{
		return new WinPlatform();
	}
}
