package com.ixdaria.afc.io;

import java.io.InputStream;

/**
 * An input stream that can be moved to any byte position of its source before reading.
 */
public abstract class SeekableInputStream extends InputStream implements SeekableStream
{
}
