/*
 * Replication exception that stores a numeric error code together with its message.
 */
package com.ixdaria.backup;

public class ErrorCodeExpt
	extends ReplicateException
{
	private int code;

	public ErrorCodeExpt(int code, String msg)
	{
		super(msg);
		this.code = code;
	}
}
