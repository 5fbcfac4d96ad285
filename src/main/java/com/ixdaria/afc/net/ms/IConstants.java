package com.ixdaria.afc.net.ms;

/**
 * Constants of the message stream: a message's status.
 */
public interface IConstants
{
    /**
     * The status a new message starts with, and the one RequestHandler answers with.
     */
    byte STATUS_OK = 0;

    byte STATUS_ERROR = 1;
}
