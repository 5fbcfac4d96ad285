package com.ixdaria.afc.io;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A buffered output stream (8 KB by default) whose underlying stream subclasses reach as out.
 */
public class BufferedOutput extends BufferedOutputStream
{
    public BufferedOutput(OutputStream out)
    {
        // 8192 bytes, the same size BufferedOutputStream uses by default.
        super(out, 8192);
    }

    public BufferedOutput(OutputStream out, int bufferSize)
    {
        super(out, bufferSize);
    }
}
