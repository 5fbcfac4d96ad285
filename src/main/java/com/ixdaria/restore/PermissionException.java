package com.ixdaria.restore;

/**
 * The account lacks a permission a source needs (e.g. ApplicationImpersonation for a mailbox).
 */
public class PermissionException extends CloudException2
{
	/**
	 * As a CloudException2, it is caught by any handler of cloud failures.
	 */
	public PermissionException(String message)
	{
		super(message);
	}

	public PermissionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
