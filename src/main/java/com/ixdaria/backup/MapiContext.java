package com.ixdaria.backup;

/**
 * The application context of an Exchange mail (MAPI) backup: it holds the MAPI session.
 */
public interface MapiContext
{
	VmSession getSession();
}
