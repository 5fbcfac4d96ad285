package com.ixdaria.restore;

/**
 * A licence request: what is asked (action, licence type, reason), for which machine and client
 * type, with the machine and usage details.
 */
public class LicenseRequest
{
	private final String action;

	private final String type;

	private final String reason;

	private final String machineUid;

	private final String clientType;

	private final LicenseInfo licenseInfo;

	/**
	 * All fields are final and set only here; none is checked for null.
	 */
	public LicenseRequest(String action, String type, String reason, String machineUid, String clientType, LicenseInfo licenseInfo)
	{
		this.action = action;
		this.type = type;
		this.reason = reason;
		this.machineUid = machineUid;
		this.clientType = clientType;
		this.licenseInfo = licenseInfo;
	}

	public String getAction()
	{
		return action;
	}

	public String getType()
	{
		return type;
	}

	public String getReason()
	{
		return reason;
	}

	public String getMachineUid()
	{
		return machineUid;
	}

	public String getClientType()
	{
		return clientType;
	}

	public LicenseInfo getLicenseInfo()
	{
		return licenseInfo;
	}
}
