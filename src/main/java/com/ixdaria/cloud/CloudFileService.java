package com.ixdaria.cloud;

/**
 * A class that answers file operations of a cloud destination.
 */
public interface CloudFileService extends CloudConstants
{
}
