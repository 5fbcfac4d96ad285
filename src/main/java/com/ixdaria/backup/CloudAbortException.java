package com.ixdaria.backup;

/**
 * A destination failure that ends the job (e.g. the destination is full); code names the reason
 * where there is one.
 */
public class CloudAbortException extends CloudException
{
	private final String code;

	/**
	 * getCode returns what was given, null included.
	 */
	public CloudAbortException(String code, String msg, Throwable cause)
	{
		super(msg, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
