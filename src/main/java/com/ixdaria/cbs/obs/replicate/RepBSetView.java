/*
 * Lists REP_BSET rows for display. TABLE_SQL wraps REP_BSET in a subquery joined to BACKUP_SET to
 * get set names, four column specs describe its result, and one default view shows them sorted by
 * the hidden ID. SelectRepBSetView reuses these column specs over its own subquery, so each spec's
 * column name must match the aliases of both queries. newView rebuilds a view keeping only the id,
 * name, criteria and columns.
 */
package com.ixdaria.cbs.obs.replicate;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the backup sets this server replicates: the rows of the REP_BSET table, each a backup user and one
 * of the user's backup sets (its name from BACKUP_SET), or "All" of them.
 */
public class RepBSetView extends View<RepBSetView, IConstant$Criteria>
{
    /**
     * The LEFT JOIN keeps a REP_BSET row even when no BACKUP_SET row matches on both login name
     * and set id. COALESCE then shows the raw BSET_ID. An empty BSET_ID marks a whole-user row and
     * shows 'All'. Example: (U, '') gives 'All', and (U, '7') with no set 7 for U gives '7'.
     */
    public static final String TABLE_SQL = "(SELECT R.ID AS ID, R.LOGIN_NAME AS LOGIN_NAME, R.BSET_ID AS BSET_ID, "
        + "CASE R.BSET_ID WHEN '' THEN 'All' ELSE COALESCE(B.NAME, R.BSET_ID) END AS BSET_NAME "
        + "FROM REP_BSET R LEFT JOIN BACKUP_SET B ON B.LOGIN_NAME = R.LOGIN_NAME AND B.ID = R.BSET_ID) AS REP_BSET_LIST";

    /**
     * Each column name here must equal an alias in TABLE_SQL and in SelectRepBSetView.TABLE_SQL.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.obs.replicate.RepBSetView.Id", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "jsp.obs.replicate.RepBSetView.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_ID_COLUMN = column(2L, "BSET_ID", "jsp.obs.replicate.RepBSetView.BackupSetId", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BSET_NAME_COLUMN = column(3L, "BSET_NAME", "jsp.obs.replicate.RepBSetView.BackupSet", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BSET_ID_COLUMN, BSET_NAME_COLUMN};

    public static final RepBSetView DEFAULT_VIEW = new RepBSetView(-SEQ.next(), "Replicated Backup Sets", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(BSET_ID_COLUMN, true, false),
        new IConstant$Column(BSET_NAME_COLUMN, true, false));

    public static final RepBSetView[] DEFAULT_VIEWS = {DEFAULT_VIEW};

    public RepBSetView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Rows come from the TABLE_SQL subquery, while getTableName still names the plain REP_BSET
        // table.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        // The ID column carries R.ID, the key used by the "DELETE FROM REP_BSET WHERE ID = ?"
        // statement that removes replicated rows.
        return "REP_BSET";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return DEFAULT_VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // As in the constructor, rebuilt views take the default page size and "PUBLIC_ACCESS"; all
        // other passed settings are dropped.
        return new RepBSetView(id, name, criteria, columns);
    }
}
