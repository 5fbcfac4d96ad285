package com.ixdaria.backup;

/** The file changed while it was sent: it is to be sent again from a copy. */
public class ReuploadRequiredException extends java.io.IOException
{
	/**
	 * An IOException, so I/O handlers catch it unless they test for it first.
	 */
	public ReuploadRequiredException(String message)
	{
		super(message);
	}
}
