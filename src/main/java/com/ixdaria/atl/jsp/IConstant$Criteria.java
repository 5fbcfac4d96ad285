/*
 * Holds one condition on a column, used in two ways. getWhereClause and getHavingClause emit SQL
 * with "?" placeholders and append the matching parameters to the caller's list, so that list must
 * follow clause order. The isMatch overloads test a value in memory after converting the
 * parameters to the value's type. A filter criteria copies the chosen option's comparator and
 * parameters into its own fields through loadFilterChoices.
 */
package com.ixdaria.atl.jsp;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * A condition on one column: its comparator and parameters. A filter criteria offers its comparisons
 * as filter choices, the first in force until the user picks another. A parameter holding TRUE
 * (TRUE_CRITERIA) matches every row. Turns into an SQL clause with "?" parameters, or matches a
 * value in memory.
 */
public class IConstant$Criteria implements Cloneable
{
    private IConstant$ColumnSpec columnSpec;

    private IConstant$LogicalComparator logicalComparator;

    private IConstant$CriteriaParam param1;

    private IConstant$CriteriaParam param2;

    private ArrayList<IConstant$FilterChoice> filterChoices;

    /**
     * Leaves every field null. With no comparator, getClause returns "" and isFilter is false,
     * which is how the access markers in IConstant add no condition.
     */
    protected IConstant$Criteria() {}

    /**
     * A criteria whose parameters its subclass works out (getParam1, getParam2).
     */
    public IConstant$Criteria(IConstant$ColumnSpec columnSpec, IConstant$LogicalComparator logicalComparator)
    {
        this(columnSpec, logicalComparator, null, null);
    }

    public IConstant$Criteria(IConstant$ColumnSpec columnSpec, IConstant$LogicalComparator logicalComparator, IConstant$CriteriaParam param1,
        IConstant$CriteriaParam param2)
    {
        this.columnSpec = columnSpec;
        this.logicalComparator = logicalComparator;
        this.param1 = param1;
        this.param2 = param2;
    }

    public IConstant$Criteria(IConstant$ColumnSpec columnSpec, IConstant$FilterChoice... filterChoices)
    {
        // The first choice is in force from the start, and an empty array throws
        // ArrayIndexOutOfBoundsException here. The array is copied into a new list, so later
        // writes to the caller's array don't change the choices.
        this(columnSpec, filterChoices[0].getLogicalComparator(), filterChoices[0].getCriteriaParam1(), filterChoices[0].getCriteriaParam2());
        this.filterChoices = new ArrayList<IConstant$FilterChoice>(Arrays.asList(filterChoices));
    }

    public boolean isFilter()
    {
        return filterChoices != null;
    }

    public ArrayList<IConstant$FilterChoice> getFilterChoices()
    {
        return filterChoices;
    }

    /**
     * Puts a filter criteria's choice in force: the one whose index the text names (as a user's
     * stored filter choices name them), the first when it names none.
     */
    public void loadFilterChoices(String choice) throws AtlException
    {
        if (filterChoices == null)
        {
            return;
        }
        // A choice that is not a number throws NumberFormatException, and an index outside the
        // list throws IndexOutOfBoundsException; neither is wrapped in AtlException. The choice's
        // parameter objects become this criteria's own, not copies, so setValue on one changes the
        // other.
        IConstant$FilterChoice fc = filterChoices.get((choice == null) ? 0 : Integer.parseInt(choice));
        setLogicalComparator(fc.getLogicalComparator());
        setParam1(fc.getCriteriaParam1());
        setParam2(fc.getCriteriaParam2());
    }

    public IConstant$ColumnSpec getColumnSpec()
    {
        return columnSpec;
    }

    public IConstant$LogicalComparator getLogicalComparator()
    {
        return logicalComparator;
    }

    public void setLogicalComparator(IConstant$LogicalComparator logicalComparator)
    {
        this.logicalComparator = logicalComparator;
    }

    public IConstant$CriteriaParam getParam1()
    {
        return param1;
    }

    public void setParam1(IConstant$CriteriaParam param1)
    {
        this.param1 = param1;
    }

    public IConstant$CriteriaParam getParam2()
    {
        return param2;
    }

    public void setParam2(IConstant$CriteriaParam param2)
    {
        this.param2 = param2;
    }

    private boolean isAll()
    {
        // Only a param1 value equal to Boolean.TRUE counts; the string "true" does not.
        return (param1 != null) && Boolean.TRUE.equals(param1.getValue());
    }

    private Object value(IConstant$CriteriaParam p)
    {
        return (p == null) ? null : p.getValue();
    }

    public boolean isMatch(long value) throws AtlException
    {
        // isAll is checked first, so a match-all criteria never converts its parameters and never
        // throws.
        return isAll() || logicalComparator.isMatch(value, toLong(value(param1)), toLong(value(param2)));
    }

    public boolean isMatch(Date value) throws AtlException
    {
        return isAll() || logicalComparator.isMatch(value, toDate(value(param1)), toDate(value(param2)));
    }

    public boolean isMatch(Timestamp value) throws AtlException
    {
        return isAll() || logicalComparator.isMatch(value, toTimestamp(value(param1)), toTimestamp(value(param2)));
    }

    public boolean isMatch(String value)
    {
        Object p1 = value(param1);
        Object p2 = value(param2);
        // Parameters are compared by their toString, so a number 5 matches the string "5" under
        // EQUALS.
        return isAll() || logicalComparator.isMatch(value, (p1 == null) ? null : p1.toString(), (p2 == null) ? null : p2.toString());
    }

    private Long toLong(Object v) throws AtlException
    {
        if ((v == null) || (v instanceof Long))
        {
            return (Long) v;
        }
        if (v instanceof Number)
        {
            // A number that is not a Long is narrowed, so Integer 7 and Double 7.9 both give 7.
            return ((Number) v).longValue();
        }
        try
        {
            // Anything else is parsed from its trimmed text, so " 42 " gives 42, while "4.5" or
            // "abc" throws AtlException with the parse error as its cause.
            return Long.valueOf(v.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new AtlException("[IConstant.Criteria.isMatch] Parameter '" + v + "' is not a number", e);
        }
    }

    private Date toDate(Object v) throws AtlException
    {
        if ((v == null) || (v instanceof Date))
        {
            return (Date) v;
        }
        throw new AtlException("[IConstant.Criteria.isMatch] Parameter '" + v + "' is not a date");
    }

    private Timestamp toTimestamp(Object v) throws AtlException
    {
        Date d = toDate(v);
        // A plain Date becomes a new Timestamp with the same milliseconds; a Timestamp passes
        // through unchanged.
        return ((d == null) || (d instanceof Timestamp)) ? (Timestamp) d : new Timestamp(d.getTime());
    }

    /**
     * "COL = ?" with its parameter, for an UPDATE.
     */
    public String getSetClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params) throws AtlException
    {
        // Adds param1 whatever the comparator is, so the caller's list gets exactly one value for
        // each SET column.
        params.add(param1);
        return columnSpec.getDbColName() + " = ?";
    }

    public String getWhereClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params) throws AtlException
    {
        return getClause(engine, params, false);
    }

    public String getHavingClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params) throws AtlException
    {
        return getClause(engine, params, true);
    }

    /**
     * "COL op ?" ("COL BETWEEN ? AND ?"), its parameters added in order; empty when it matches all.
     */
    protected String getClause(IConstant$DatabaseEngine engine, ArrayList<IConstant$CriteriaParam> params, boolean having)
        throws AtlException
    {
        // This check comes before the null-parameter check, so a match-all or comparator-less
        // criteria yields "" without any parameter.
        if (isAll() || (logicalComparator == null))
        {
            return "";
        }
        if (getParam1() == null)
        {
            throw new AtlException("[IConstant.Criteria.getClause] No parameter for column " + columnSpec.getDbColName());
        }
        // Reads the parameters through getParam1 and getParam2 rather than the fields, so a
        // subclass's worked-out values are the ones bound. For example, BETWEEN on AGE with 18 and
        // 65 gives "AGE BETWEEN ? AND ?" and appends 18 then 65.
        params.add(getParam1());
        if (logicalComparator == IConstant$LogicalComparator.BETWEEN)
        {
            params.add(getParam2());
            return columnSpec.getDbColName() + " BETWEEN ? AND ?";
        }
        return columnSpec.getDbColName() + " " + logicalComparator.getSQL() + " ?";
    }

    public void serialize(XMLEventWriter writer) throws XMLStreamException
    {
        writer.add(IConstant.XML_EVENT_FACTORY.createStartElement("", "", "criteria"));
        writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("col", Long.toString(columnSpec.getId())));
        // The comparator is written as its ordinal (EQUALS is 0, BETWEEN is 4), so reordering the
        // enum constants changes the number written for each comparator.
        writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("log-cmp", Integer.toString(logicalComparator.ordinal())));
        if (param1 != null)
        {
            writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("param1", param1.toString()));
        }
        if (param2 != null)
        {
            writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("param2", param2.toString()));
        }
        writer.add(IConstant.XML_EVENT_FACTORY.createEndElement("", "", "criteria"));
    }

    @Override
    public IConstant$Criteria clone()
    {
        try
        {
            IConstant$Criteria c = (IConstant$Criteria) super.clone();
            // Each parameter is cloned, so setValue on the copy leaves the original alone;
            // columnSpec and the filter choices list stay shared.
            c.param1 = (param1 == null) ? null : param1.clone();
            c.param2 = (param2 == null) ? null : param2.clone();
            return c;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }
}
