package com.ixdaria.office365;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the tokens, headers and values of a mail stream (the [MS-OXCFXICS] message stream that a
 * mailbox export gives): little-endian 4-byte tokens, each a marker, a meta-property or a property
 * tag followed by its value.
 */
public class MimeParserBase
{
    /**
     * Property ids, compared with the upper 16 bits of a token. The lower 16 bits give the value
     * type.
     */
    static final int BODY = 0x1000, HTML = 0x1013, ATTACH_DATA = 0x3701;

    protected final Tokenizer tokenizer;
    private final DataInputStream in;

    public MimeParserBase(InputStream input, int inputBufferLength)
    {
        // The buffer length must be positive, or BufferedInputStream throws an
        // IllegalArgumentException.
        this.in = new DataInputStream(new BufferedInputStream(input, inputBufferLength));
        this.tokenizer = new Tokenizer();
    }

    protected class Tokenizer
    {
        /**
         * @return the next token, or -1 at the clean end of the stream
         */
        public int next() throws IOException
        {
            int b0 = in.read();
            // Only an end before the first byte is clean. An end inside a token throws
            // EOFException from readUnsignedByte.
            if (b0 < 0) return -1;
            // Little-endian: bytes 02 01 13 10 give 0x10130102, that is property id 0x1013 and
            // value type 0x0102.
            return b0 | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 24;
        }
    }

    private int readInt32() throws IOException
    {
        // A value of 2^31 or more comes out negative as an int, so a caller that needs a length
        // masks it.
        return in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 24;
    }

    /**
     * The header of a property token; a named property (id 0x8000 and up) is followed by its name
     * block: a 16-byte GUID, a kind byte, then a 4-byte id (kind 0) or a NUL-ended UTF-16 name.
     */
    protected PartHeader readHeader(int id) throws IOException
    {
        // The cast keeps the low 16 bits, which hold the value type.
        ContentDescriptor descriptor = ContentDescriptor.valueOf((short) (id & 0xFFFF));
        if (descriptor == null) throw new IOException("Unknown value type 0x" + Integer.toHexString(id & 0xFFFF) + " in token 0x" + Integer.toHexString(id));
        // Unsigned shift, so the id is 0 to 0xFFFF and the 0x8000 test is not thrown off by the
        // sign bit.
        int propertyId = id >>> 16;
        if (propertyId >= 0x8000)
        {
            // The name block is skipped, and the header keeps only the token.
            in.skipNBytes(16);
            int kind = in.readUnsignedByte();
            if (kind == 0) in.skipNBytes(4);
            else while ((in.readUnsignedByte() | in.readUnsignedByte()) != 0) { /* name characters */ }
            return new PartHeader(id, descriptor);
        }
        // Named properties have already returned above. An id here with any other value type stays
        // a plain PartHeader.
        if (propertyId == BODY && (descriptor == ContentDescriptor.UNICODE || descriptor == ContentDescriptor.STRING8))
            return new BodyPartHeader(id, descriptor, MimeType.TEXT_PLAIN);
        if (propertyId == HTML && descriptor == ContentDescriptor.BINARY)
            return new BodyPartHeader(id, descriptor, MimeType.TEXT_HTML);
        if (propertyId == ATTACH_DATA && descriptor == ContentDescriptor.BINARY) return new AttachmentHeader(id, descriptor);
        if (propertyId == ATTACH_DATA && descriptor == ContentDescriptor.OBJECT) return new EmbeddedHeader(id, descriptor);
        return new PartHeader(id, descriptor);
    }

    /**
     * The value that follows a header, unread: a fixed value, a length-prefixed string or binary,
     * or (for a multiple type) all its values at once.
     */
    protected PartContent readContent(ContentDescriptor descriptor) throws IOException
    {
        if (descriptor == null) throw new IOException("Unknown value type");
        if (descriptor.isFixed()) return new PartContent(in, descriptor.getSize());
        if (descriptor.isMultiple())
        {
            int count = readInt32();
            ContentDescriptor element = descriptor.getElementType();
            // Each value is read and skipped now, so the stream sits past the last one and the
            // returned content is empty.
            for (int i = 0; i < count; i++) readContent(element).skip();
            return new PartContent(in, 0);
        }
        // Masked to unsigned, so bytes FF FF FF FF give 4294967295, not -1.
        long length = readInt32() & 0xFFFFFFFFL;
        if (length < 0) throw new EOFException();
        // UNICODE is read as UTF-16LE, and STRING8 as ISO-8859-1, one byte per character.
        if (descriptor == ContentDescriptor.UNICODE) return new TextContent(in, length, StandardCharsets.UTF_16LE);
        if (descriptor == ContentDescriptor.STRING8) return new TextContent(in, length, StandardCharsets.ISO_8859_1);
        return new StreamContent(in, length, "UTF-8");
    }
}
