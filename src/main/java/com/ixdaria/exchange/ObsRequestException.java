package com.ixdaria.exchange;

/**
 * A request to the backup server that could not be sent or whose answer could not be read.
 */
public class ObsRequestException extends Exception
{
    public ObsRequestException(String msg, Throwable cause)
    {
        // Checked, so each caller of the server has to handle it.
        super(msg, cause);
    }
}
