package com.ixdaria.atl.jsp;

import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of a list table page: runs the trigger the form names, or else loads the page of
 * rows of the chosen view (the form's selectViewId, else its current view, else the first view)
 * from the server's database and shows it ("success").
 */
public abstract class ListTable<V extends View> extends EditTabs<ListTable<V>>
{
    /**
     * The views the page offers.
     */
    public abstract ArrayList<V> getViews(Connection conn, HttpServletRequest request) throws Exception;

    /**
     * Only a signed-in system user may read or change a list table of the server.
     */
    public void checkPrivileges(HttpServletRequest request, IConstant$EditType editType) throws AtlException.OperationProhibited
    {
        // getSession(false) creates no session; without one, or without a "system" attribute,
        // access is refused.
        if ((request.getSession(false) == null) || (request.getSession(false).getAttribute("system") == null))
        {
            throw new AtlException.OperationProhibited("[ListTable.checkPrivileges] " + editType + " needs a signed-in system user");
        }
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        ListTableBean bean = (ListTableBean) form;
        // A non-empty trigger goes to EditTabs, and no rows are loaded here.
        if ((bean.getCallTrigger() != null) && !"".equals(bean.getCallTrigger()))
        {
            return super.execute(mapping, form, request, response);
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // Checked before any view or row is read.
            checkPrivileges(request, IConstant$EditType.READ);
            ArrayList<V> views = getViews(conn, request);
            bean.setViews((List) views);
            View<?, ?> view = bean.getCurrentView();
            for (V v : views)
            {
                // A matching selectViewId picks that view; 0 picks the first view only when no
                // view is current. Otherwise the current view stays.
                if ((bean.getSelectViewId() == v.getId()) || ((view == null) && (bean.getSelectViewId() == 0)))
                {
                    view = v;
                    break;
                }
            }
            if (view == null)
            {
                return getActionForward(mapping, "failure", request, response);
            }
            // Compared by reference: the bean is set only when another view was chosen.
            if (view != bean.getCurrentView())
            {
                bean.setCurrentView(view);
            }
            bean.loadUserFilterChoices();
            // A page below 1 is taken as page 1.
            loadPage(conn, bean, Math.max(bean.getCurrentPage(), 1));
            return getActionForward(mapping, "success", request, response);
        }
        catch (Exception e)
        {
            throw new ServletException("[ListTable.execute] Failed to load the list table", e);
        }
    }

    /**
     * Puts the page (counted from 1) of the bean's current view into the bean.
     */
    public static void loadPage(Connection conn, ListTableBean bean, int page) throws Exception
    {
        List<ListTableRow> rows = loadRows(conn, bean.getCurrentView(), page);
        bean.setCurrentPage(page);
        // loadRows returns up to one row more than a page; that row only shows that more pages
        // exist and is dropped. Example: 20 per page and 21 rows keep 20 and set hasMorePages.
        bean.setHasMorePages(rows.size() > bean.getCurrentView().getItemsPerPage());
        if (bean.isHasMorePages())
        {
            rows.remove(rows.size() - 1);
        }
        bean.setRows(rows);
    }

    /**
     * Runs the statement (its one parameter: a row id) once for each row id that the request's
     * "id" parameters name; a list's delete trigger.
     */
    public static void deleteRows(HttpServletRequest request, String sql) throws Exception
    {
        String[] ids = request.getParameterValues("id");
        if (ids != null)
        {
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement(sql))
            {
                for (String id : ids)
                {
                    // A non-number id throws and ends the loop; ids after it are not run.
                    ps.setLong(1, Long.parseLong(id));
                    ps.executeUpdate();
                }
            }
        }
    }

    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+");

    /**
     * A column name as an SQL identifier: quoted, as a name may be a keyword ("from", "to") or hold
     * blanks.
     */
    private static String quote(String name)
    {
        // Embedded quotes are doubled: a"b gives "a""b".
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /**
     * One page (counted from 1) of the view's rows, and the first row of the next page if there is
     * one: its layout's columns from its table, filtered by its criteria and sorted by the columns
     * with a sort order, in their sort sequence.
     */
    public static List<ListTableRow> loadRows(Connection conn, View<?, ?> view, int page) throws Exception
    {
        ArrayList<IConstant$Column> layout = view.getLayout();
        StringBuilder sql = new StringBuilder(view.isDistinctOnly() ? "SELECT DISTINCT " : "SELECT ");
        for (int i = 0; i < layout.size(); i++)
        {
            sql.append((i == 0) ? "" : ", ").append(quote(layout.get(i).getColumnSpec().getDbColName()));
        }
        sql.append(" FROM ").append(view.getTable().getSQL());
        ArrayList<IConstant$CriteriaParam> params = new ArrayList<IConstant$CriteriaParam>();
        if (view.getCriteria() != null)
        {
            // The clause is built for SQLite, and its values are added to params in the order of
            // its placeholders.
            String where = view.getCriteria().getWhereClause(IConstant$DatabaseEngine.SQLITE, params);
            if (!"".equals(where))
            {
                sql.append(" WHERE ").append(where);
            }
        }
        ArrayList<IConstant$Column> sorts = new ArrayList<IConstant$Column>();
        for (IConstant$Column c : layout)
        {
            // Only columns with a sequence of at least 0 and a real order are sorted on.
            if ((c.getSortSequence() >= 0) && (c.getSortOrder() != null) && (c.getSortOrder() != IConstant$SortOrder.NONE))
            {
                sorts.add(c);
            }
        }
        // The sort is stable, so equal sequences keep their layout order.
        sorts.sort((a, b) -> Integer.compare(a.getSortSequence(), b.getSortSequence()));
        for (int i = 0; i < sorts.size(); i++)
        {
            IConstant$Column c = sorts.get(i);
            sql.append((i == 0) ? " ORDER BY " : ", ").append(quote(c.getSortColumn().getDbColName())).append(' ').append(c.getSortOrder().getSQL());
        }
        // LIMIT and OFFSET are bound after the criteria values, matching their order in the SQL.
        sql.append(" LIMIT ? OFFSET ?");
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        try (PreparedStatement ps = conn.prepareStatement(sql.toString()))
        {
            int n = 1;
            for (IConstant$CriteriaParam p : params)
            {
                p.bind(ps, n++);
            }
            ps.setInt(n++, view.getItemsPerPage() + 1);
            // Example: page 3 with 20 per page gives offset 40.
            ps.setInt(n, (page - 1) * view.getItemsPerPage());
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>(layout.size());
                    long id = 0;
                    for (int i = 0; i < layout.size(); i++)
                    {
                        IConstant$Column c = layout.get(i);
                        Object data = rs.getString(i + 1);
                        if (c.getColumnSpec().getDataType() == IConstant$DataType.LONG)
                        {
                            // a LONG column that holds text other than a number (e.g. an IP address) shows the text
                            Object value = rs.getObject(i + 1);
                            // Non-text values, and text that is a whole number, are read as long;
                            // an SQL NULL is read as 0.
                            if (!(value instanceof String) || NUMBER.matcher((String) value).matches())
                            {
                                data = rs.getLong(i + 1);
                            }
                        }
                        if (c.isId())
                        {
                            // The last column marked as id wins; with none, the row id is 0.
                            id = rs.getLong(i + 1);
                        }
                        cols.add(new ListTableColumn(c, data));
                    }
                    rows.add(new ListTableRow(cols, id, false, true, false));
                }
            }
        }
        return rows;
    }
}
