/*
 * Base for OneDrive managers that reach Graph through a UserDriveApi scoped to a principal that a
 * subclass supplies, wrapping the root API from createRootApi. createApi yields that UserDriveApi
 * and createClient wraps it in a OneDriveClient. prepareClient resolves the root API and refreshes
 * the token after the inherited preparation.
 */
package com.ixdaria.outlook;

public abstract class Office365OneDriveBase extends DriveManager
{
    @Override
    protected String getAccessErrorMessage()
    {
        return "Failed to access Microsoft 365 OneDrive";
    }

    @Override
    public DriveClient getDriveClient()
    {
        // Fails with ClassCastException if client holds anything but a DriveClient.
        return (DriveClient) client;
    }

    @Override
    protected void createClient(GraphApi api)
    {
        client = new OneDriveClient((UserDriveApi) api, executor);
    }

    protected UserDriveApi createDriveApi()
    {
        return new UserDriveApi(authContext, createRootApi(), getUserPrincipal());
    }

    @Override
    protected void prepareClient(CloudClient client) throws CloudApiException
    {
        super.prepareClient(client);
        createRootApi().resolve(null);
        authContext.refreshToken();
    }
    
    protected abstract String getUserPrincipal();

    @Override
    protected GraphApi createApi()
    {
        return createDriveApi();
    }

    @Override
    public CloudClient getClient()
    {
        return getDriveClient();
    }
}
