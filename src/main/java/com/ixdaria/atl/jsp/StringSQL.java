package com.ixdaria.atl.jsp;

/**
 * An SQL fragment a view reads its rows from: a table name, or a sub-query.
 */
public class StringSQL
{
    private final String sql;

    public StringSQL(String sql)
    {
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }

    @Override
    public String toString()
    {
        // Returns the raw SQL, so appending the object inserts the fragment.
        return sql;
    }
}
