package com.ixdaria.backup;

import java.net.URL;

import org.json.JSONObject;

/**
 * Command sent by the client to store a user's profile in the backup servers.
 */
public class SetProfileCmd extends CbfCmd
{
	/**
	 * Constructor.
	 * 
	 * @param pURL
	 *            URL of the server.
	 * @param sGUID
	 * @param sUserID
	 */
	public SetProfileCmd(URL pURL, String sGUID, String sUserID)
	{
		super(pURL, sGUID, sUserID);
	}

	/**
	 * Store user's profile in the backup servers.
	 * 
	 * @param sProfileBase64
	 *            Base64 encoded string of user's profile; cannot be null or empty.
	 * @param sHashedEncryptKey
	 *            Hashed custom encryption key used to encrypt the sProfileBase64; cannot be null.
	 */
	public synchronized void setProfile(String sProfileBase64, String sHashedEncryptKey)
	{
		// Both null and empty strings are rejected, although the message mentions only null.
		if (sProfileBase64 == null || "".equals(sProfileBase64)) {
			throw new IllegalArgumentException("[SetProfileCmd.execute] sProfileBase64 cannot be null.");
		}
		// An empty key is allowed; only null is rejected.
		if (sHashedEncryptKey == null) {
			throw new IllegalArgumentException("[SetProfileCmd.execute] sHashedEncryptKey cannot be null.");
		}

		JSONObject pCmd = new JSONObject();
		pCmd.put("Profile", sProfileBase64);
		pCmd.put("CustomEncrypt", sHashedEncryptKey);
		pCmd.put("ClientOS", ClientEnv.OS_NAME);
		// The country id is sent as a decimal string, not as a JSON number.
		pCmd.put("CountryID", Integer.toString(Platform.getCountry().getId()));
		send(pCmd);
	}

	@Override
	protected String getCommandName()
	{
		return "SetProfile";
	}
}
