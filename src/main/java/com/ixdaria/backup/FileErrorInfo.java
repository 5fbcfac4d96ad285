package com.ixdaria.backup;

/**
 * An error on one file for the job's report: the message, a detail and an error code (-1 when the
 * error has none).
 */
public class FileErrorInfo
{
	public String message;
	public String detail;
	public int code;

	@Override
	public String toString()
	{
		// The detail is left out when it is null or empty.
		return detail == null || detail.isEmpty() ? message : message + " (" + detail + ")";
	}
}
