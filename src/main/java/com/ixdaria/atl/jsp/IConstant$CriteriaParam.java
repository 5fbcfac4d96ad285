package com.ixdaria.atl.jsp;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One parameter value of a criteria (a string, number, boolean, date or timestamp), bound to a
 * "?" of the SQL the criteria builds.
 */
public class IConstant$CriteriaParam implements Cloneable
{
    private Object value;

    public IConstant$CriteriaParam(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * Binds the value to the statement's parameter index; a date binds as a timestamp.
     */
    public void bind(PreparedStatement ps, int index) throws SQLException
    {
        // java.sql.Date and other Date subclasses also bind as a Timestamp of the same millisecond
        // time. A Timestamp goes through setObject and keeps its nanoseconds.
        if ((value instanceof Date) && !(value instanceof Timestamp))
        {
            ps.setTimestamp(index, new Timestamp(((Date) value).getTime()));
        }
        else
        {
            ps.setObject(index, value);
        }
    }

    @Override
    public IConstant$CriteriaParam clone()
    {
        // The copy shares the same value object, so a Date value is not duplicated.
        return new IConstant$CriteriaParam(value);
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
