package com.ixdaria.onedrive;

/**
 * One OneDrive API call, run by the manager's ApiExecutor.
 */
abstract class ApiTask
{
    /**
     * Failures are unchecked; ApiExecutor retries a throttled OneDriveException.
     */
    public abstract Object call();
}
