package com.ixdaria.backup;

/**
 * How an entry's data is compressed on the destination (passed along with the entry).
 */
public enum CompressionMode
{
}
