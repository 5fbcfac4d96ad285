package com.ixdaria.atl.jsp;

/**
 * How a column's value is compared with a criteria's parameters: its SQL form and its match on a
 * value in memory. BETWEEN takes two parameters, the others one.
 */
public enum IConstant$LogicalComparator
{
    EQUALS("="), NOT_EQUALS("<>"), LESS_THAN("<"), GREATER_THAN(">"), BETWEEN("BETWEEN"), LIKE("LIKE");

    private final String sql;

    private IConstant$LogicalComparator(String sql)
    {
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }

    /**
     * Compares value with param1 (and param2 for BETWEEN, both ends included); LIKE takes % and _
     * as wildcards.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean isMatch(Comparable value, Comparable param1, Comparable param2)
    {
        if ((value == null) || (param1 == null))
        {
            // With a null side only EQUALS (both null) or NOT_EQUALS (exactly one null) can match.
            // The ordering comparators give false.
            return (this == EQUALS) ? (value == param1) : (this == NOT_EQUALS) && (value != param1);
        }
        switch (this)
        {
            case EQUALS:
                return value.compareTo(param1) == 0;
            case NOT_EQUALS:
                return value.compareTo(param1) != 0;
            case LESS_THAN:
                return value.compareTo(param1) < 0;
            case GREATER_THAN:
                return value.compareTo(param1) > 0;
            case BETWEEN:
                // A null param2 leaves BETWEEN open above, so only value >= param1 is checked.
                return (value.compareTo(param1) >= 0) && ((param2 == null) || (value.compareTo(param2) <= 0));
            default:
                // The text is quoted, and each % or _ reopens the quote as .* or . and the whole
                // string must match. E.g. "a%b_" matches "axyzbc" but not "ab".
                String regex = ("\\Q" + param1 + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return value.toString().matches(regex);
        }
    }
}
