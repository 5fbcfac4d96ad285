package com.ixdaria.restore;

/**
 * One MAPI property tag value, as the constant table builds it: the property id in the upper 16
 * bits, the value type in the lower 16. Two instances with the same value are equal, so a lookup
 * by value finds every field of the table that wraps that number.
 */
public class PropertyTag
{
    /** The attachment's long file name (PR_ATTACH_LONG_FILENAME, unicode). */
    public static final PropertyTag FILENAME_TAG = new PropertyTag(0x3707001FL);

    /** How the attachment is stored (PR_ATTACH_METHOD, long). */
    public static final PropertyTag METHOD_TAG = new PropertyTag(0x37050003L);

    /** The attachment's content (PR_ATTACH_DATA_BIN, binary). */
    public static final PropertyTag DATA_TAG = new PropertyTag(0x37010102L);

    private final long value;

    public PropertyTag(long value)
    {
        this.value = value;
    }

    /**
     * Tells whether a property read from a message carries this tag: the property ids (upper 16
     * bits) must agree; the type half only says how the value is encoded.
     */
    public boolean matches(long tag)
    {
        // Keeps bits 16 to 31 of both values. For example, 0x3707001E matches FILENAME_TAG,
        // because both ids are 0x3707.
        return (tag >>> 16 & 0xFFFF) == (value >>> 16 & 0xFFFF);
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares the whole value, type half included. So 0x3707001E matches FILENAME_TAG but is
        // not equal to it.
        return other instanceof PropertyTag && ((PropertyTag) other).value == value;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same whole value as equals, so equal tags hash alike.
        return Long.hashCode(value);
    }
}
