package com.ixdaria.cloud;

/**
 * Marks the API interface of a storage service.
 */
public interface StorageServiceApi
{
}
