/*
 * Adds a calendar item's start and end to the shared item fields; setTimes fills both at once, as
 * the JSON cache reader does.
 */
package com.ixdaria.exchange;

import java.util.Date;

/**
 * A calendar item.
 */
public class ExchangeCalendarAttribute extends ExchangeObjectAttribute
{
    private Date start;
    private Date end;

    public Date getStart()
    {
        return start;
    }

    public Date getEnd()
    {
        return end;
    }

    void setTimes(Date start, Date end)
    {
        this.start = start;
        this.end = end;
    }
}
