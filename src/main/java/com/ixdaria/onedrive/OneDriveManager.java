package com.ixdaria.onedrive;

import org.apache.log4j.Logger;

/**
 * A OneDrive destination: one drive reached over Microsoft Graph with a bearer token. The endpoint
 * is https://graph.microsoft.com unless the system property com.ixdaria.office365.graph.endpoint
 * names another.
 */
public class OneDriveManager extends CloudManager
{
    private static final Logger LOGGER = Logger.getLogger(OneDriveManager.class);

    /**
     * Every manager retries a throttled call up to 5 times, waiting 1, 2, 3 and 4 seconds between
     * tries.
     */
    final ApiExecutor apiExecutor = new ApiExecutor(5, 1000);
    private final DriveApi driveApi;

    public OneDriveManager(String driveId, String accessToken)
    {
        // The endpoint property is read when each manager is built; pages hold at most 200 items.
        this(System.getProperty("com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com"), driveId, accessToken, 200);
    }

    public OneDriveManager(String endpoint, String driveId, String accessToken, int pageSize)
    {
        this.driveApi = new DriveApi(endpoint, driveId, accessToken, pageSize);
    }

    public DriveApi getDriveApi()
    {
        return driveApi;
    }

    @Override
    public Logger getLogger()
    {
        return LOGGER;
    }
}
