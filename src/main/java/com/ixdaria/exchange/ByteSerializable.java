package com.ixdaria.exchange;

/**
 * A record that is kept as bytes: read back with parseBytes what writeTo wrote.
 */
public interface ByteSerializable
{
    /**
     * Must read the same layout writeTo writes, field for field.
     */
    int parseBytes(byte[] buf, int offset, int length);

    int writeTo(DataWriter writer);
}
