/*
 * Declares a public GCS service interface that adds nothing to StorageServiceApi.
 */
package com.ixdaria.cloud;

public interface GcsServiceApi extends StorageServiceApi
{

}
