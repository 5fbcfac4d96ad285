/*
 * Storage target for an S3 bucket built on BaseStorageItem. The constructor hands all settings to
 * the parent, then creates a StorageScheduler from this item, the inherited storageConfig and the
 * settings' storage context. It always reports itself resumable, is secure only when a debug flag
 * is on, and resolves to the US standard location whenever the parent resolves no region.
 */
package com.ixdaria.restore;

import java.io.File;

import com.ixdaria.afc.io.StreamCache;
import com.ixdaria.afc.util.BandwidthThrottle;

public class S3Bucket extends BaseStorageItem implements StorageTarget
{
    public static final boolean assertionsEnabled = ConcatenatedSource.DEBUG || S3Bucket.DEBUG_STORAGE;

    private StorageScheduler scheduler;

    public S3Bucket(StorageSettings config, File location, BandwidthThrottle bandwidthThrottle, EventMulticaster aTrapHandler,
        StreamCache streamCache, boolean encodeFileNearStorage, boolean compress, boolean encrypt)
    {
        super(config, location, bandwidthThrottle, aTrapHandler, streamCache, encodeFileNearStorage, compress, encrypt);

        StorageContext context = config.getStorageContext();
        scheduler = new StorageScheduler(this, storageConfig, context);
    }

    @Override
    protected boolean isSecure()
    {
        // Same two flags as assertionsEnabled, so secure mode follows the debug switches.
        return ConcatenatedSource.DEBUG || DEBUG_STORAGE;
    }

    @Override
    public boolean isResumable()
    {
        return true;
    }

    @Override
    public String resolveRegion(String region)
    {
        String location = super.resolveRegion(region);
        return location != null ? location : (BucketLocation.LOCATION_US_STANDARD.getLocation());
    }
}
