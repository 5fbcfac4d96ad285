package com.ixdaria.cloud;

/**
 * The VM host runs a version its type does not support.
 */
public class VMHostVerifyException extends VMHostException
{
    public VMHostVerifyException(String version)
    {
        // The version is quoted as read, so an empty one shows as ''.
        super("Unsupported VMware version '" + version + "'");
    }
}
