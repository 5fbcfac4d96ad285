package com.ixdaria.afc.lotus;

/**
 * An error of the Lotus Domino / Notes API.
 */
public class LotusException extends Exception
{
	public LotusException(String message)
	{
		super(message);
	}

	/**
	 * The underlying failure is kept as cause.
	 */
	public LotusException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
