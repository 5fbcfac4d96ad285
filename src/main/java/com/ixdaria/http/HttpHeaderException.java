/*
 * IOException for a missing response header or a non-200 status line, with "[Http.HttpHeaderExpt]
 * " added to the start of every message.
 */
package com.ixdaria.http;

import java.io.IOException;

public class HttpHeaderException extends IOException {
    public HttpHeaderException() {
        this("Unknown exception");
    }

    public HttpHeaderException(String message) {
        super("[Http.HttpHeaderExpt] " + message);
    }
}
