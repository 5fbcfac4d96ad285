package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * STAND-IN for the MAPI library's listener: the message backup manager asks it whether the backup
 * was cancelled and hands it its log.
 */
public interface MapiListener
{
    boolean isCancelled();

    void logMessage(String pMessage);

    void logWarning(String pWarning);
}
