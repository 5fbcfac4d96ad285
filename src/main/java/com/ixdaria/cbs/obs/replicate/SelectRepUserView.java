/*
 * Builds the list of backup users offered for replication. TABLE_SQL yields each user's id and
 * login name. The column specs are borrowed from RepBSetView, and DEFAULT_VIEW shows both with the
 * id sorted ascending. newView lets the framework derive further views over the same SQL and
 * columns.
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the backup users whose backup sets can all be chosen for replication: the users (USERS)
 * not replicated as a whole yet.
 */
public class SelectRepUserView extends View<SelectRepUserView, IConstant$Criteria>
{
    /**
     * A user drops out once REP_BSET holds a row with that user's login name and an empty BSET_ID;
     * rows for single backup sets leave the user listed. The derived table carries an alias, as
     * SQL needs for a subquery in FROM.
     */
    public static final String TABLE_SQL = "(SELECT U.ID AS ID, U.NAME AS LOGIN_NAME FROM USERS U "
        + "WHERE NOT EXISTS (SELECT 1 FROM REP_BSET R WHERE R.LOGIN_NAME = U.NAME AND R.BSET_ID = '')) AS SELECT_REP_USER";

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {RepBSetView.ID_COLUMN, RepBSetView.LOGIN_NAME_COLUMN};

    public static final SelectRepUserView DEFAULT_VIEW = new SelectRepUserView(-SEQ.next(), "Backup Users", null,
        new IConstant$Column(RepBSetView.ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(RepBSetView.LOGIN_NAME_COLUMN, true, false));

    public static final SelectRepUserView[] DEFAULT_VIEWS = {DEFAULT_VIEW};

    public SelectRepUserView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "USERS";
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
        return new SelectRepUserView(id, name, criteria, columns);
    }
}
