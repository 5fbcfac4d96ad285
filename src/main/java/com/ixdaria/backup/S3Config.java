package com.ixdaria.backup;

/**
 * The settings of a destination on Amazon S3 and S3-compatible storage.
 */
public class S3Config extends CloudConfig
{
}
