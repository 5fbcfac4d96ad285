/*
 * Tests the list-table model against SQLite. Criteria and group criteria turn into SQL WHERE
 * clauses with positional parameters, and they also match single values in memory. ItemView is a
 * minimal View over the ITEM table with three column specs. A ListTableBean holding that view is
 * paged through ListTable.loadPage, first with the default filter choice and then with a
 * user-chosen one. The test also checks that choosing a filter leaves the original criteria object
 * unchanged.
 */
package com.ixdaria.atl.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The list-table rules: criteria to SQL and in-memory matches, filter choices, and a view's page of
 * rows read from a table.
 */
class ListTableTest
{
    /**
     * The spec ids 0, 1 and 2 follow the order of the columns in the ITEM table created below.
     */
    static final IConstant$ColumnSpec ID = spec(0, "id", IConstant$DataType.LONG);

    static final IConstant$ColumnSpec NAME = spec(1, "name", IConstant$DataType.STRING);

    static final IConstant$ColumnSpec SIZE = spec(2, "size", IConstant$DataType.LONG);

    /**
     * Every spec here uses ascending sort, plain format, a text component and the number
     * comparator set; only the id, column name and data type differ.
     */
    static IConstant$ColumnSpec spec(long id, String col, IConstant$DataType type)
    {
        return new IConstant$ColumnSpec(id, col, col, type, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND}, IConstant$Format.PLAIN,
            IConstant$UIComponent.TEXT, IConstant.NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo(col, null));
    }

    static class ItemView extends View
    {
        /**
         * Only the page size, criteria and columns come from the caller; the name, source, access
         * level and two flags are fixed.
         */
        ItemView(int itemsPerPage, IConstant$Criteria criteria, IConstant$Column... columns)
        {
            super(-SEQ.next(), "items", new StringSQL("ITEM"), itemsPerPage, criteria, columns, "PUBLIC_ACCESS", true, true);
        }

        public String getTableName()
        {
            return "ITEM";
        }

        public IConstant$ColumnSpec[] getColumnsSpec()
        {
            return new IConstant$ColumnSpec[] {ID, NAME, SIZE};
        }

        public View[] getDefaultViews()
        {
            return new View[] {this};
        }

        /**
         * Only itemsPerPage, criteria and columns pass through; the given id, name, label, access
         * level, flags and dependency criteria are dropped.
         */
        protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
            boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
        {
            return new ItemView(itemsPerPage, criteria, columns);
        }
    }

    static IConstant$CriteriaParam p(Object v)
    {
        return new IConstant$CriteriaParam(v);
    }

    @Test
    void criteriaBuildWhereClausesAndMatchValues() throws Exception
    {
        // Two criteria are joined by OR under the full-access restriction.
        IConstant$GroupCriteria g = new IConstant$GroupCriteria(IConstant$LogicalOperator.OR,
            new IConstant$Criteria(SIZE, IConstant$LogicalComparator.BETWEEN, p(10L), p(20L)),
            new IConstant$Criteria(NAME, IConstant$LogicalComparator.LIKE, p("a%"), null), IConstant.FULL_VIEW_ACCESS_RESTRICTION);
        ArrayList<IConstant$CriteriaParam> params = new ArrayList<IConstant$CriteriaParam>();
        // BETWEEN adds two parameters and LIKE adds one, so params ends with 10, 20 and "a%" in
        // clause order, three in all.
        assertEquals("( (size BETWEEN ? AND ?)  OR  (name LIKE ?) )", g.getWhereClause(IConstant$DatabaseEngine.SQLITE, params));
        assertEquals(3, params.size());
        // BETWEEN includes its upper bound: 20 matches and 21 does not.
        assertTrue(g.getCriteria().get(0).isMatch(20));
        assertFalse(g.getCriteria().get(0).isMatch(21));
        // "a%" matches values that start with "a".
        assertTrue(g.getCriteria().get(1).isMatch("abc"));
        assertFalse(g.getCriteria().get(1).isMatch("bac"));
        // a marker that grants no access must never become SQL
        IConstant$GroupCriteria none = new IConstant$GroupCriteria(IConstant.NO_VIEW_ACCESS_RESTRICTION);
        assertThrows(AtlException.class, () -> none.getWhereClause(IConstant$DatabaseEngine.SQLITE, params));
        // A string parameter against the LONG column SIZE makes the in-memory match throw.
        assertThrows(AtlException.class, () -> new IConstant$Criteria(SIZE, IConstant$LogicalComparator.EQUALS, p("x"), null).isMatch(1));
    }

    @Test
    void viewPagesFilteredSortedRows(@TempDir Path tmp) throws Exception
    {
        // Choice 0 ("all") compares with TRUE_CRITERIA; choice 1 ("big") keeps size > 5.
        IConstant$Criteria filter = new IConstant$Criteria(SIZE, new IConstant$FilterChoice("all", IConstant$LogicalComparator.EQUALS,
            IConstant.TRUE_CRITERIA, null), new IConstant$FilterChoice("big", IConstant$LogicalComparator.GREATER_THAN, p(5L), null));
        // A page holds two rows; NAME carries the descending sort.
        ItemView view = new ItemView(2, new IConstant$GroupCriteria(filter), new IConstant$Column(ID, false, true),
            new IConstant$Column(NAME, true, false, 0, IConstant$SortOrder.DESCEND), new IConstant$Column(SIZE, true, false));
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + tmp.resolve("t.db")); Statement st = conn.createStatement())
        {
            st.executeUpdate("CREATE TABLE ITEM (id INTEGER, name TEXT, size INTEGER)");
            // Sizes 1, 7, 9 and 3 let the "big" choice keep exactly ids 2 and 3.
            st.executeUpdate("INSERT INTO ITEM VALUES (1, 'a', 1), (2, 'b', 7), (3, 'c', 9), (4, 'd', 3)");
            ListTableBean bean = new ListTableBean(null, null, null, List.<View<?, ?>>of(view), view, 1, 1, null, null, null, null, 0, 0);
            assertTrue(bean.getCurrentView().isFilterView());
            ListTable.loadPage(conn, bean, 1);
            // With choice 0, all four rows sort by name descending (d, c, b, a), so page 1 holds
            // ids 4 and 3, and two rows remain for later pages.
            assertEquals(List.of(4L, 3L), ids(bean));
            assertTrue(bean.isHasMorePages());
            // the second filter choice: size > 5
            bean.setFilterChoices(new ArrayList<String>(List.of("1")));
            bean.loadUserFilterChoices();
            ListTable.loadPage(conn, bean, 1);
            // Only b (7) and c (9) pass size > 5; by name descending that gives ids 3 and 2, which
            // exactly fill one page.
            assertEquals(List.of(3L, 2L), ids(bean));
            assertFalse(bean.isHasMorePages());
            // Column index 1 is NAME, so the first row's name is "c".
            assertEquals("c", bean.getRows().get(0).getCols().get(1).getData());
            // the view the bean was given is not changed by the choice
            assertEquals(IConstant$LogicalComparator.EQUALS, filter.getLogicalComparator());
        }
    }

    /**
     * Collects the row ids of the bean's current page in display order.
     */
    static List<Long> ids(ListTableBean bean)
    {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (ListTableRow r : bean.getRows())
        {
            ids.add(r.getId());
        }
        return ids;
    }
}
