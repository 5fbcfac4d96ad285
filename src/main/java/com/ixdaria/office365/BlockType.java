package com.ixdaria.office365;

/**
 * The meta-property tokens of a mail stream ([MS-OXCFXICS] meta-properties): a value with no
 * part header, which the parser passes over.
 */
public enum BlockType
{
    /**
     * The low 16 bits are the value type: 0x0003 is INT32 and 0x0102 is BINARY.
     */
    DELETED_PROPERTY(0x40160003),
    ID_SET_GIVEN(0x40170102),
    ECW_SPECIFIC(0x40180003);

    private final int id;

    BlockType(int id)
    {
        this.id = id;
    }

    /**
     * @return the block type of this token, or null if the token is not a block
     */
    public static BlockType valueOf(int id)
    {
        // An unknown token gives null rather than an exception, unlike the enum's valueOf(String).
        for (BlockType b : values()) if (b.id == id) return b;
        return null;
    }
}
