/*
 * Named cloud exception for a response, passing name, detail and cause upward.
 */
package com.ixdaria.restore;

public class CloudResponseException extends CloudNamedException
{
	public CloudResponseException(String p_prmName, String p_prmDetail, Throwable p_prmNested)
	{
		super(p_prmName, p_prmDetail, p_prmNested);
	}

}
