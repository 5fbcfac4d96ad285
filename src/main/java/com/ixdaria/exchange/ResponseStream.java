package com.ixdaria.exchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A server's answer read line by line (UTF-8).
 */
public class ResponseStream
{
    private final BufferedReader reader;

    public ResponseStream(InputStream in)
    {
        this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The next line, null at the end. */
    public String readLine() throws IOException
    {
        // Lines end at "\n", "\r" or "\r\n", which are stripped; bytes are decoded as UTF-8
        // whatever the server declares.
        return reader.readLine();
    }
}
