/*
 * Login failure raised for an unsupported operating system, with a fixed default message or the
 * caller's own.
 */
package com.ixdaria.restore;

public class UnsupportedPlatformException extends LoginFailedException
{
    public UnsupportedPlatformException()
    {
        this("DeskVault only run on Windows or Mac OS X");
    }

    public UnsupportedPlatformException(String message)
    {
        super(message);
    }
}
