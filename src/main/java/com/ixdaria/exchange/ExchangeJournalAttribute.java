/*
 * Adds a start and an end time to a mailbox item record; the package sets both together through
 * setTimes, and either may be null.
 */
package com.ixdaria.exchange;

import java.util.Date;

/**
 * A journal entry.
 */
public class ExchangeJournalAttribute extends ExchangeObjectAttribute
{
    private Date startTime;
    private Date endTime;

    public Date getStartTime()
    {
        return startTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    void setTimes(Date startTime, Date endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
