package com.ixdaria.backup;

import java.net.URL;

import org.json.JSONObject;

/**
 * Command sent by the backup client to get a user's profile from the backup servers.
 */
public class GetProfileCmd extends CbfCmd
{
	/**
	 * Constructor.
	 * 
	 * @param pURL
	 *            URL of CBF server.
	 * @param sSystemID
	 * @param sUserID
	 */
	public GetProfileCmd(URL pURL, String sSystemID, String sUserID)
	{
		super(pURL, sSystemID, sUserID);
	}

	/**
	 * Get CBF user's profile from the backup servers.
	 * 
	 * @param sHashedEncryptKey
	 *            Hashed custom encryption key used to encrypt profile; cannot be null.
	 * @return Server response.
	 * @throws IncorrectCustomEncryptKeyException
	 *             Incorrect sHashedEncryptKey.
	 * @throws ProfileNotExistException
	 *             User's profile not found.
	 * @throws ExceedMaxRetriesException
	 * @throws CbfCmdException
	 *             Other errors.
	 */
	public synchronized JSONObject getProfile(String sHashedEncryptKey)
	{
		// Only null is rejected; an empty key is passed through to the server unchanged.
		if (sHashedEncryptKey == null) {
			throw new IllegalArgumentException("[GetProfileCmd.execute] sHashedEncryptKey cannot be null.");
		}
		JSONObject pCmd = new JSONObject();
		pCmd.put("ClientOS", ClientEnv.OS_NAME);
		pCmd.put("CustomEncrypt", sHashedEncryptKey);
		return send(pCmd);
	}

	@Override
	protected void handleError(long id, String detail) throws CbfCmdException
	{
		// Server error ids are compared with enum ordinals, so reordering CbfCmdError constants
		// changes which exception each id maps to.
		if (id == CbfCmdError.ExceedMaxRetries.ordinal()) {
			throw new ExceedMaxRetriesException(detail);
		}
		else if (id == CbfCmdError.IncorrectCustomEncryptKey.ordinal()) {
			throw new IncorrectCustomEncryptKeyException(detail);
		}
		else if (id == CbfCmdError.ProfileNotExist.ordinal()) {
			throw new ProfileNotExistException(detail);
		}
		else {
			// Ids not listed here fall back to the generic handling of the base command.
			super.handleError(id, detail);
		}
	}

	@Override
	protected String getCommandName()
	{
		return "GetProfile";
	}
}
