package com.ixdaria.backup;

/**
 * The settings of a destination on the backup server's log-syncing service.
 */
public class ServiceLogConfig extends CloudConfig
{
}
