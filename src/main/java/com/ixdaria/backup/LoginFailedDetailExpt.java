/*
 * Login failure that also keeps a detail string; the detail stays in a field and is never added to
 * the message.
 */
package com.ixdaria.backup;

public class LoginFailedDetailExpt
	extends LoginFailedExpt
{
	private String detail;

	public LoginFailedDetailExpt(CloudStorage accessInfo, String detail)
	{
		super(accessInfo);
		this.detail= detail;
	}

	public LoginFailedDetailExpt(CloudStorage accessInfo, String detail, Throwable t)
	{
		super(accessInfo, t);
		this.detail= detail;
	}
}
