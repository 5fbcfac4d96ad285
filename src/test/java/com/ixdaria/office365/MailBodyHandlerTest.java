package com.ixdaria.office365;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MailBodyHandlerTest
{
    /** Writes a message stream: little-endian tokens, each followed by its value. */
    private static class Stream
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Low byte first; ByteArrayOutputStream.write keeps only the low 8 bits. For example,
         * 0x0037001F becomes 1F 00 37 00.
         */
        Stream int32(int v)
        {
            for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
            return this;
        }

        Stream bytes(int tag, byte[] data)
        {
            int32(tag).int32(data.length);
            out.writeBytes(data);
            return this;
        }

        /**
         * A value with only a length prefix and no tag. The length counts the two-byte UTF-16LE
         * terminator, so "ab" gives 6.
         */
        Stream value(String s)
        {
            byte[] data = (s + "\0").getBytes(StandardCharsets.UTF_16LE);
            int32(data.length);
            out.writeBytes(data);
            return this;
        }

        /**
         * Tag, length, then UTF-16LE text ending in a two-byte zero. "Hello" gives a length of 12.
         */
        Stream text(int tag, String s)
        {
            return bytes(tag, (s + "\0").getBytes(StandardCharsets.UTF_16LE));
        }

        byte[] done()
        {
            return out.toByteArray();
        }
    }

    /**
     * Returns null when the stream held no body.
     */
    private static String parse(byte[] data) throws IOException
    {
        MailMessage message = new MailMessage();
        new MimeStreamParser(new ByteArrayInputStream(data), 8192).parseInto(new MailBodyHandler(message));
        return message.getBodyText();
    }

    @Test
    void takesTheTextOfAnHtmlBodyInItsDeclaredCharset() throws IOException
    {
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"></head>"
                + "<body><p>Caf\u00e9 at noon</p><img src=\"x.png\" alt=\"logo\"></body></html>";
        // start of message, subject, a named property, keywords, an attachment, the html body
        Stream s = new Stream().int32(0x400C0003).text(0x0037001F, "Lunch");
        // The tag is followed by 16 zero bytes and one more zero byte, written raw with no length
        // prefix.
        s.int32(0x8001001F);
        s.out.writeBytes(new byte[16]);
        s.out.write(0);
        // After the named value comes a count of 2, then two entries, each a length of 4 followed
        // by 4 bytes.
        s.int32(7).value("named value")
                .int32(0x7001101F).int32(2).int32(4).int32(0x00610062).int32(4).int32(0x00630064)
                .int32(0x40000003).bytes(0x37010102, "attached file, not a body".getBytes(StandardCharsets.US_ASCII)).int32(0x400E0003)
                .bytes(0x10130102, html.getBytes(Charset.forName("ISO-8859-1")))
                .int32(0x400D0003);

        String body = parse(s.done());
        // The body was encoded as ISO-8859-1, so the é survives only if the charset declared in
        // the meta element is used.
        assertTrue(body.contains("Caf\u00e9 at noon"), body);
        // The image's alt text is kept in the extracted text.
        assertTrue(body.contains("logo"), body);
        assertFalse(body.contains("charset"), body);
        // The attachment's bytes must not be taken for the body.
        assertFalse(body.contains("attached"), body);
    }

    @Test
    void plainBodiesLimitsAndBrokenStreams() throws IOException
    {
        // a plain body is taken as it is, cut to 4096 characters
        char[] longText = new char[5000];
        Arrays.fill(longText, 'x');
        assertEquals("Hello", parse(new Stream().text(0x1000001F, "Hello").done()));
        // 5000 characters in, 4096 out.
        assertEquals(4096, parse(new Stream().text(0x1000001F, new String(longText)).done()).length());

        // a stream cut in the middle of a token ends the parse quietly
        byte[] cut = Arrays.copyOf(new Stream().int32(0x0037001F).done(), 2);
        assertNull(parse(cut));

        // a value type the stream format does not have is an error
        assertThrows(IOException.class, () -> parse(new Stream().int32(0x0037ABCD).done()));

        // without a message to fill, the handler is done at once and nothing is written
        assertTrue(new MailBodyHandler(null).isDone());
    }

    @Test
    void takesTheCharsetOfAnHtml5MetaElement() throws IOException
    {
        // The HTML5 form of the declaration, meta charset, rather than http-equiv.
        String html = "<!DOCTYPE html><html><head><meta charset=\"iso-8859-1\"><title>Menu</title></head><body><p>Cr\u00e8me br\u00fbl\u00e9e</p></body></html>";
        String body = parse(new Stream().bytes(0x10130102, html.getBytes(StandardCharsets.ISO_8859_1)).done());
        assertTrue(body.contains("Cr\u00e8me br\u00fbl\u00e9e"), body);
    }
}
