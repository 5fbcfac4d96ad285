/*
 * Gives doPost a type tag for logs, the byte count for Content-length, and the body bytes.
 */
package com.ixdaria.http;

import java.io.IOException;
import java.io.OutputStream;

interface PostBody {
    public abstract String getType();

    public abstract int getLength();

    public abstract void writeBody(OutputStream out) throws IOException;
}
