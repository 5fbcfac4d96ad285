package com.ixdaria.office365;

/**
 * The value types of a mail stream: the low 16 bits of a token. A fixed value has its size; a
 * variable one (size -1) is a 4-byte length and its bytes; a multiple one is a 4-byte count and
 * that many values of its element type.
 */
public enum ContentDescriptor
{
    INT16(0x0002, 2),
    INT32(0x0003, 4),
    FLOAT(0x0004, 4),
    DOUBLE(0x0005, 8),
    CURRENCY(0x0006, 8),
    APPTIME(0x0007, 8),
    ERROR(0x000A, 4),
    BOOLEAN(0x000B, 2),
    INT64(0x0014, 8),
    TIME(0x0040, 8),
    GUID(0x0048, 16),
    OBJECT(0x000D, -1),
    STRING8(0x001E, -1),
    UNICODE(0x001F, -1),
    SERVER_ID(0x00FB, -1),
    BINARY(0x0102, -1),
    /**
     * A multiple type is its element type with 0x1000 set: 0x101F is 0x001F, UNICODE.
     */
    MV_INT32(0x1003, -2),
    MV_STRING8(0x101E, -2),
    MV_UNICODE(0x101F, -2),
    MV_BINARY(0x1102, -2);

    private final short type;
    private final int size;

    ContentDescriptor(int type, int size)
    {
        // Every type here fits in 16 bits, so the short cast keeps it exact.
        this.type = (short) type;
        this.size = size;
    }

    public int getSize()
    {
        return size;
    }

    public boolean isFixed()
    {
        // Variable (-1) and multiple (-2) both fail this, so a false here does not mean variable.
        return size >= 0;
    }

    public boolean isMultiple()
    {
        return size == -2;
    }

    /**
     * The type of one value of a multiple type.
     */
    public ContentDescriptor getElementType()
    {
        // Clearing the top four bits: MV_BINARY 0x1102 & 0x0FFF gives 0x0102, BINARY.
        return isMultiple() ? valueOf((short) (type & 0x0FFF)) : this;
    }

    /**
     * @return the descriptor of the type, or null for an unknown type
     */
    public static ContentDescriptor valueOf(short type)
    {
        // Pass a short: (short) 0x001F finds UNICODE.
        for (ContentDescriptor d : values()) if (d.type == type) return d;
        return null;
    }
}
