package com.ixdaria.backup;

/**
 * The session a job runs in: the user, the device and when it started.
 */
public class Session
{
	private final String userName;
	private final String deviceId;
	/**
	 * Set when the session is made, in milliseconds since the epoch.
	 */
	private final long startTime = System.currentTimeMillis();

	public Session(String userName, String deviceId)
	{
		this.userName = userName;
		this.deviceId = deviceId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
