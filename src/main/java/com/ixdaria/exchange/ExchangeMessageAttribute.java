package com.ixdaria.exchange;

import java.util.Date;

/**
 * A mail message.
 */
public class ExchangeMessageAttribute extends ExchangeObjectAttribute
{
    private ExchangeAddress sender;
    private ExchangeAddress recipient;
    private String recipientsText;
    private Date sentDate;
    /**
     * Both dates are read as UTC from the server's DateTimeSent and DateTimeReceived.
     */
    private Date receivedDate;

    /** Who sent the message (From). */
    public ExchangeAddress getSender()
    {
        return sender;
    }

    /** The recipient when the message has exactly one (To); else null. */
    public ExchangeAddress getRecipient()
    {
        return recipient;
    }

    /** The display names of the recipients (DisplayTo). */
    public String getRecipientsText()
    {
        return recipientsText;
    }

    public Date getSentDate()
    {
        return sentDate;
    }

    public Date getReceivedDate()
    {
        return receivedDate;
    }

    /**
     * Meeting request, response and cancellation records are filled through this too, since they
     * extend this class.
     */
    void setMail(ExchangeAddress sender, ExchangeAddress recipient, String recipientsText, Date sentDate, Date receivedDate)
    {
        this.sender = sender;
        this.recipient = recipient;
        this.recipientsText = recipientsText;
        this.sentDate = sentDate;
        this.receivedDate = receivedDate;
    }
}
