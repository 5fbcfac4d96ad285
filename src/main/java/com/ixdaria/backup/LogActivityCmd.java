package com.ixdaria.backup;

import java.net.URL;

import org.json.JSONObject;

/**
 * Command sent by the client to send backup/restore activity.
 */
public class LogActivityCmd extends CbfCmd
{
	/**
	 * Constructor.
	 * 
	 * @param pURL
	 *            URL of the server.
	 * @param sGUID
	 * @param sUserID
	 */
	public LogActivityCmd(URL pURL, String sGUID, String sUserID)
	{
		super(pURL, sGUID, sUserID);
	}

	/**
	 * Send backup/restore activity.
	 * 
	 * @param sActivityJsonKey
	 *            Valid options: { "LogBackup" | "LogRestore" }; cannot be null.
	 */
	public synchronized JSONObject logActivity(String sActivityJsonKey)
	{
		// Only the two exact, case-sensitive keys pass; null also fails here and raises
		// IllegalArgumentException.
		if (!"LogBackup".equals(sActivityJsonKey) && !"LogRestore".equals(sActivityJsonKey)) {
			throw new IllegalArgumentException("[LogActivityCmd.execute] Unknown sActivityJsonKey: " + sActivityJsonKey);
		}

		JSONObject pCmd = new JSONObject();
		// The activity kind travels as the JSON key itself, with a fixed "Y" value.
		pCmd.put(sActivityJsonKey, "Y");
		return send(pCmd);
	}

	@Override
	protected String getCommandName()
	{
		return "LogActivity";
	}
}
