package com.ixdaria.atl.jsp;

/**
 * The sort order of a column; NONE leaves the column out of ORDER BY.
 */
public enum IConstant$SortOrder
{
    NONE(""), ASCEND("ASC"), DESCEND("DESC");

    private final String sql;

    private IConstant$SortOrder(String sql)
    {
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }

    /**
     * The order at the given ordinal.
     */
    public static IConstant$SortOrder getInstance(int index)
    {
        // Takes the ordinal: 0 NONE, 1 ASCEND, 2 DESCEND. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return values()[index];
    }
}
