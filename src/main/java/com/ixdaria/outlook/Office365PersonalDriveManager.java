/*
 * OAuth drive manager for a personal OneDrive account that uses the access token, expiry and
 * endpoint from its CloudConfig. Its Graph API is a PersonalDriveApi aimed at the current user,
 * and the connection is prepared once, at the end of the constructor.
 */
package com.ixdaria.outlook;

import java.io.File;

import com.ixdaria.afc.io.RestoreDiskStorage;
import com.ixdaria.afc.util.Logger;

public class Office365PersonalDriveManager extends OAuthDriveManager
{
    private final CloudConfig accountInfo;
    private final AuthContext clientFactory;

    public Office365PersonalDriveManager(CloudConfig accountInfo, AuthContext clientFactory, File backupSetMetaDataFolder,
                                         Logger logger, Executor executor,
                                         RestoreDiskStorage clientJobRestoreDiskStorage,
                                         boolean versionControlEnabled)
    {
        // Only the access token and its expiry come from accountInfo; the client id, secret and
        // refresh token are fixed strings.
        super(new OAuthCredentials("Office365OneDrivePersonalManager-dummy-client-id",
                             "Office365OneDrivePersonalManager-dummy-client-secret",
                             "Office365OneDrivePersonalManager-dummy-refresh-token",
                             "", accountInfo.getAccessToken(), accountInfo.getTokenExpiry()),
              backupSetMetaDataFolder, logger, executor, clientJobRestoreDiskStorage,
              versionControlEnabled);
        this.accountInfo = accountInfo;
        this.clientFactory = clientFactory;
        // Runs the inherited preparation once both fields are assigned; the direct super call is
        // needed because this class's own prepareConnection does nothing.
        super.prepareConnection();
    }

    @Override
    protected void prepareConnection()
    {
        // Already done once in the constructor.
    }

    @Override
    protected String getServiceName()
    {
        return "M365 OneDrive Personal";
    }

    @Override
    protected AuthContext getAuthContext()
    {
        return this.clientFactory;
    }

    @Override
    protected String getAccessErrorMessage()
    {
        return "Failed to access Microsoft 365 OneDrive Personal";
    }

    protected PersonalDriveApi createRootApi()
    {
        // Pairs the credentials, cast back to OAuthCredentials, with the endpoint from
        // accountInfo; createApi returns this same kind of object.
        return new PersonalDriveApi(authContext, (OAuthCredentials)getCredentials(), this, accountInfo.getEndpoint());
    }

    @Override
    protected GraphApi createApi()
    {
        return createRootApi();
    }
}
