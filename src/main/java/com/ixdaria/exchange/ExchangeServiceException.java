package com.ixdaria.exchange;

/**
 * A failed EWS call: the response code the server gave (e.g. ErrorItemNotFound, ErrorServerBusy),
 * and its message text.
 */
public class ExchangeServiceException extends MailboxOperationException
{
    private final String responseCode;
    private final String messageText;

    /**
     * The server's response code and message text of an EWS answer that reported a failure.
     */
    public ExchangeServiceException(String message, String responseCode, String messageText)
    {
        super(message);
        this.responseCode = responseCode;
        this.messageText = messageText;
    }

    /**
     * For a failure with no server answer: getResponseCode and getMessageText answer null.
     */
    public ExchangeServiceException(String message, Throwable cause)
    {
        super(message, cause);
        this.responseCode = null;
        this.messageText = null;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getMessageText()
    {
        return messageText;
    }
}
