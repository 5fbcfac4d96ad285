package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * A file could not be opened because another process holds it open without sharing.
 */
public class SharingViolationException extends IOException
{
	/**
	 * A type of its own, so a catch can single out files that another process holds open.
	 */
	public SharingViolationException(String message)
	{
		super(message);
	}
}
