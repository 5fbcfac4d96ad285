/*
 * Builds the OAuth credential for the OneDrive for Business destination from the account's client
 * ID. It trims the ID and rejects a missing or blank one before any credential is created.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

public class OneDrive4BizAuthorization extends OneDriveAuthorization
{
	/**
	 * Creates the credential from the client ID in the account settings.
	 */
	public static OAuthCredential getCredential(AbstractFileManager manager, AccountSettings session, String tenantName) throws CloudException2
	{
		String clientId = session.getClientId();
		if (clientId != null)
		{
			clientId = clientId.trim();
		}
		// The check runs after trimming, so a client ID made only of spaces is rejected the same
		// way as a null one.
		if (clientId == null || "".equals(clientId))
		{
			throw new CloudException2("[OneDrive4BizManager$OneDrive4BizAuthorization.getCredential] sClientId in accinf cannot be null.");
		}

		return new OAuthCredential(manager, DestinationType.OneDrive4Biz, session, clientId, "", tenantName);
	}

}
