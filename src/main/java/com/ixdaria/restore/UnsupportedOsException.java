/*
 * Login failure for an unsupported operating system, with a fixed default message.
 */
package com.ixdaria.restore;

public class UnsupportedOsException extends AuthException {
    public UnsupportedOsException() {
        this("DemoBackup only run on Windows or Mac OS X");
    }

    public UnsupportedOsException(String msg) {
        super(msg);
    }
}
