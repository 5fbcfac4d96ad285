/*
 * Input contract for reading, skipping and closing, which also reports how many bytes have been
 * consumed.
 */
package com.ixdaria.restore;

import java.io.IOException;

public interface PositionedInput
{
    public int read(byte[] b, int off, int len) throws IOException;

    public long skip(long n) throws IOException;

    public long getPosition();

    public void close() throws IOException;
}
