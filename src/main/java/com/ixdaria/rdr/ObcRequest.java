package com.ixdaria.rdr;

/**
 * A client's request to the redirector: what the redirector asks a backup server on the client's
 * behalf waits at most OBS_REQUEST_TIMEOUT milliseconds (to connect, and for each read).
 */
public class ObcRequest
{
    /**
     * 30000 ms is 30 seconds, applied to the connect and to each read.
     */
    public static final int OBS_REQUEST_TIMEOUT = 30000;
}
