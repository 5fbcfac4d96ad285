/*
 * A task item's due date, readable anywhere but set only from within this package.
 */
package com.ixdaria.exchange;

import java.util.Date;

/**
 * A task.
 */
public class ExchangeTaskAttribute extends ExchangeObjectAttribute
{
    private Date dueDate;

    public Date getDueDate()
    {
        return dueDate;
    }

    void setDueDate(Date dueDate)
    {
        this.dueDate = dueDate;
    }
}
