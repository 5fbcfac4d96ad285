package com.ixdaria.exchange;

import java.util.Date;

/**
 * A note or post.
 */
public class ExchangeNoteAttribute extends ExchangeObjectAttribute
{
    private ExchangeAddress from;
    private Date date;

    /** Who posted it (From). */
    public ExchangeAddress getFrom()
    {
        return from;
    }

    /** When it was posted. */
    public Date getDate()
    {
        return date;
    }

    /**
     * The date is the server's PostedTime, or the cached "from" value.
     */
    void setPost(ExchangeAddress from, Date date)
    {
        this.from = from;
        this.date = date;
    }
}
