package com.ixdaria.atl.jsp;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLOutputFactory;

/**
 * Constants of the page framework's list tables: the XML factories views are saved with, the
 * comparators a column offers, the page sizes and the access markers of view criteria. The value
 * types stand beside it as IConstant$Column, IConstant$ColumnSpec, IConstant$Criteria ...
 */
public interface IConstant
{
    /**
     * Both factories are created once, when the interface loads, and every caller shares them.
     */
    public static final XMLEventFactory XML_EVENT_FACTORY = XMLEventFactory.newInstance();

    public static final XMLOutputFactory XML_OUTPUT_FACTORY = XMLOutputFactory.newInstance();

    /**
     * Numbers get the ordering comparators and BETWEEN but no LIKE; strings (below) get only
     * equality and LIKE.
     */
    public static final IConstant$LogicalComparator[] NUMBER_LOGICAL_COMPARATOR = {IConstant$LogicalComparator.EQUALS,
        IConstant$LogicalComparator.NOT_EQUALS, IConstant$LogicalComparator.LESS_THAN, IConstant$LogicalComparator.GREATER_THAN,
        IConstant$LogicalComparator.BETWEEN};

    public static final IConstant$LogicalComparator[] STRING_LOGICAL_COMPARATOR = {IConstant$LogicalComparator.EQUALS,
        IConstant$LogicalComparator.NOT_EQUALS, IConstant$LogicalComparator.LIKE};

    /**
     * This is one shared instance, so setValue on it would change it for everyone who holds it.
     */
    public static final IConstant$CriteriaParam TRUE_CRITERIA = new IConstant$CriteriaParam(Boolean.TRUE);

    /**
     * An empty callTrigger counts as none, and ListTable and StrutsAction then run no trigger.
     */
    public static final String EMPTY_CALL_TRIGGER = "";

    /**
     * No style of a column's cells beyond the page's own.
     */
    public static final String EMPTY_STYLE = "";

    /**
     * The hidden ID column (column 0) that a view's rows are told apart by.
     */
    public static final IConstant$ColumnSpec ID_COL_SPEC = new IConstant$ColumnSpec(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG,
        new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN,
        NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.General.ID", null));

    public static final int DEFAULT_ITEMS_PER_PAGE = 20;

    public static final int DEFAULT_ITEMS_PER_LOG_PAGE = 50;

    public static final int FIVE_HUNDRED_ITEMS_PER_PAGE = 500;

    /**
     * loadRows fetches one row beyond a page, so 1000 per page asks for 1001 rows.
     */
    public static final int MAX_ITEMS_PER_PAGE = 1000;

    /**
     * A view criteria marker: the account may see every row (adds no condition).
     */
    public static final IConstant$Criteria FULL_VIEW_ACCESS_RESTRICTION = new IConstant$Criteria();

    /**
     * A view criteria marker: the account may see no row (never turned into SQL).
     */
    public static final IConstant$Criteria NO_VIEW_ACCESS_RESTRICTION = new IConstant$Criteria();
}
