package com.ixdaria.exchange;

/**
 * The shapes and field names the find calls use.
 */
public final class ServiceFactory
{
    /** The folder display name (EWS FieldURI folder:DisplayName). */
    public static final String FOLDER_NAME = "folder:DisplayName";

    private ServiceFactory()
    {
    }

    /** The shape a listing reads: every property the folder and item records carry. */
    public static PropertyScope getDefault()
    {
        // getDefault gives ALL, while defaultScope gives DEFAULT.
        return PropertyScope.ALL;
    }

    public static PropertyScope defaultScope()
    {
        return PropertyScope.DEFAULT;
    }
}
