/*
 * VDDK stream that writes each block through writeData with a zero offset argument. It then
 * updates the checksum, if one is set, with the first length bytes of the buffer. It always passes
 * false for the superclass's sendBitLog flag.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VddkProgressInputStream extends VddkDataInputStream
{
    public VddkProgressInputStream(StreamIO io, StreamUnit daUnit, String serverKey, long serverVersion, String daDir, File file, InputStream in, VddkDeltaStream daOwner, int bufferSize, long delta, boolean compress, boolean progress, boolean workaround_distribute_download_traffic, boolean streamIsPartial, StreamOptions options) throws IOException
    {
        super(io, daUnit, serverKey, serverVersion, daDir, file, in, daOwner, bufferSize, delta, compress, progress, workaround_distribute_download_traffic, streamIsPartial, false, options);
    }

    // ChunkedDataInputStream overrides

    @Override
    protected void writeBlock(int index, long delta, int length) throws StreamException
    {
        writeData(dataOutput, index, 0, delta, length);

        // The checksum is optional; when it is null, blocks are written without one.
        if (checksum != null)
        {
            checksum.update(buffer, 0, length);
        }
    }
}
