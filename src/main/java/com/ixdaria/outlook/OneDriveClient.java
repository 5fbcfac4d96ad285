/*
 * DriveClient over a UserDriveApi, adding nothing to its behaviour.
 */
package com.ixdaria.outlook;

public class OneDriveClient extends DriveClient
{
    public OneDriveClient(UserDriveApi userDriveApi, RequestExecutor executor)
    {
        super(userDriveApi, executor);
    }
}
