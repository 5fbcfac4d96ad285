/*
 * Chunked data input stream whose delta context is the VDDK data map taken from its owning
 * VddkDeltaStream; it reports total and data byte counts from that map.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.vmware.vddk.VddkDataMap;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VddkDataInputStream extends ChunkedDataInputStream
{
    public VddkDataInputStream(StreamIO io, StreamUnit daUnit, String serverKey, long serverVersion, String daDir, File file, InputStream in, VddkDeltaStream daOwner, int bufferSize, long delta, boolean compress, boolean progress, boolean workaround_distribute_download_traffic, boolean streamIsPartial, boolean sendBitLog, StreamOptions options) throws IOException
    {
        super(io, daUnit, serverKey, serverVersion, daDir, file, in, daOwner, bufferSize, delta, compress, progress, workaround_distribute_download_traffic, streamIsPartial, sendBitLog, options);

        // Set once the superclass constructor has returned. Both byte counts cast this context to
        // VddkDataMap, so the owner must supply that kind of context.
        deltaContext = createDeltaContext();
    }

    // ChunkedDataInputStream overrides

    @Override
    protected com.ixdaria.ani.util.DeltaContext createDeltaContext() throws IOException
    {
        // An owner that is not a VddkDeltaStream raises an IOException, which the constructor
        // passes on to its caller.
        if (!(owner instanceof VddkDeltaStream))
        {
            throw new IOException("VMwareVddkDataInputStream is required");
        }

        return ((VddkDeltaStream) owner).getDeltaContext();
    }

    @Override
    public long getTotalBytes()
    {
        return ((VddkDataMap) deltaContext).getTotalBytes();
    }

    @Override
    public long getDataBytes()
    {
        return ((VddkDataMap) deltaContext).getDataBytes();
    }
}
