package com.ixdaria.afc.util;

/**
 * Thrown when a run is stopped by its user; a failure caused by it is not the service's.
 */
public class AbortException extends Exception
{
	/**
	 * Callers tell a user's stop from other failures by this type.
	 */
	public AbortException(String message)
	{
		super(message);
	}
}
