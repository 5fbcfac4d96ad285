package com.ixdaria.sharepoint;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A restore target written as a stream of the given size (rather than as a local file).
 */
public interface StreamTarget
{
    /**
     * The size is the number of bytes the target is opened to receive.
     */
    OutputStream openStream( long size ) throws IOException;
}
