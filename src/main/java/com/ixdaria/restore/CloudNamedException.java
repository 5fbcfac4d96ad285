package com.ixdaria.restore;

/**
 * A storage error that carries the storage's own error name (e.g. a service error code) besides
 * its text.
 */
public class CloudNamedException extends CloudException2
{
    protected final String name;

    public CloudNamedException(String name, String detail, Throwable nested)
    {
        super(detail, nested);
        // Kept apart from the message text and returned as given, null included.
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
