/*
 * Holds two shared limits as decimal strings: maxUploadSize is 100*1024*1024 = "104857600", and
 * pollIntervalMillis is "1000".
 */
package com.ixdaria.sxu.element;

/**
 * Constants common to all connectors.
 */
public interface IConnectorConstants
{
    public static final String maxUploadSize = Long.toString(100L * 1024 * 1024);
    public static final String pollIntervalMillis = Long.toString(1000L * 1);
}
