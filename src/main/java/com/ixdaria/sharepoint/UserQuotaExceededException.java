/*
 * Account error for an exceeded user quota, with a fixed default message.
 */
package com.ixdaria.sharepoint;

public class UserQuotaExceededException
extends AccountException
{
	public UserQuotaExceededException()
	{
		this("User quota exceeded.");
	}
	
	public UserQuotaExceededException(String msg)
	{
		super(msg);
	}
}
