package com.ixdaria.backup;

/**
 * The settings of a destination on Azure Blob storage.
 */
public class AzureConfig extends CloudConfig
{
}
