/*
 * Lists the backup sets that can still be chosen for replication, using RepBSetView's four column
 * specs over its own subquery. The ID column here carries BACKUP_SET's ROWID, the value that
 * Index's CREATE_REP_BSET insert looks up by "WHERE ROWID = ?".
 */
package com.ixdaria.cbs.obs.replicate;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the backup sets that can be chosen for replication: the backup sets (BACKUP_SET, by row id)
 * that neither they nor all their user's sets are replicated yet.
 */
public class SelectRepBSetView extends View<SelectRepBSetView, IConstant$Criteria>
{
    /**
     * NOT EXISTS hides a set when REP_BSET has a row for its user whose BSET_ID is either empty
     * (all of the user's sets) or the set's own id. Example: with (U, '') stored, none of U's sets
     * appear. With only (U, '7') stored, set 7 is hidden and U's other sets still show.
     */
    public static final String TABLE_SQL = "(SELECT B.ROWID AS ID, B.LOGIN_NAME AS LOGIN_NAME, B.ID AS BSET_ID, B.NAME AS BSET_NAME FROM BACKUP_SET B "
        + "WHERE NOT EXISTS (SELECT 1 FROM REP_BSET R WHERE R.LOGIN_NAME = B.LOGIN_NAME AND R.BSET_ID IN ('', B.ID))) AS SELECT_REP_BSET";

    /**
     * Because these specs are shared, a change to RepBSetView's columns changes this list too, and
     * the aliases above must keep matching them.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {RepBSetView.ID_COLUMN, RepBSetView.LOGIN_NAME_COLUMN, RepBSetView.BSET_ID_COLUMN,
        RepBSetView.BSET_NAME_COLUMN};

    public static final SelectRepBSetView DEFAULT_VIEW = new SelectRepBSetView(-SEQ.next(), "Backup Sets", null,
        new IConstant$Column(RepBSetView.ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(RepBSetView.LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(RepBSetView.BSET_ID_COLUMN, true, false),
        new IConstant$Column(RepBSetView.BSET_NAME_COLUMN, true, false));

    public static final SelectRepBSetView[] DEFAULT_VIEWS = {DEFAULT_VIEW};

    public SelectRepBSetView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        // Rows come from the subquery, while getTableName names the plain BACKUP_SET table.
        return "BACKUP_SET";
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
        // The rebuilt view keeps only the id, name, criteria and columns; the remaining passed
        // settings are dropped.
        return new SelectRepBSetView(id, name, criteria, columns);
    }
}
