package com.ixdaria.afc.util;

 /** 
  * GiveUpException.java
  *
  * The GiveUpException is thrown by the RetryController.execute() method after it gives up retrying 
  * and wants the calling method to handle the error.
  */ 
public class GiveUpException extends UtilException
{	
	/** Creates a new instance of GiveUpException */
	public GiveUpException()
	{
		super( "", null );
	}

	/** Creates a new instance of GiveUpException */
	public GiveUpException( String sMsg, Throwable t )
	{
		super( sMsg, t );
	}
}
