/*
 * Named cloud exception whose message reads "name: detail"; for example, name "Timeout" with
 * detail "no reply" gives "Timeout: no reply".
 */
package com.ixdaria.restore;

public class CloudErrorException extends CloudNamedException
{
	private String detail; // More detailed message for the exception

	public CloudErrorException(String p_prmName, String p_prmDetail, Throwable p_prmNested)
	{
		super(p_prmName, p_prmDetail, p_prmNested);
		detail = p_prmDetail;
	}

	@Override
	public String getMessage()
	{
		return name + ": " + detail;
	}
}
