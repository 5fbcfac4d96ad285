package com.ixdaria.exchange;

/**
 * A record kept in a cache file: read from and written to bytes, with its metadata and extra
 * attributes.
 */
public interface Persistable
{
    /** Reads the fields from buf at offset; gives the offset after them. */
    int parseBytes(byte[] buf, int offset, int length);

    /** Writes the fields in the order parseBytes reads them; gives the writer's length. */
    int writeTo(DataWriter writer);

    /**
     * A cache file keeps only the bytes writeTo gives, so what it leaves out is lost when the
     * record is read back.
     */
    FileMetadata getMetadata();

    void setMetadata(FileMetadata metadata);

    ExtraAttributes getExtras();

    void setExtras(ExtraAttributes extras);

    /** A copy of the record. */
    Object copy();
}
