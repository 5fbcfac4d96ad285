package com.ixdaria.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body posted through HttpClient.doPostBody; write must send exactly getLength bytes
 * and may be called again when the request is retried.
 */
public interface BodyWriter
{
    /**
     * Must equal the byte count every write call sends, retries included.
     */
    int getLength();

    void write(OutputStream out) throws IOException;
}
