/*
 * Describes the backup users list on the restore page; RestoreSnapshot.execute builds its rows on
 * each request from the folders of one snapshot into an in-memory table named by TABLE_SQL.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.obs.replicate.RepBSetView;

/**
 * Columns and view of the backup users a snapshot of a replication receiver holds: the folders of the snapshot,
 * listed by RestoreSnapshot into a table in memory.
 */
public class RestoreUserView extends View<RestoreUserView, IConstant$Criteria>
{
    /**
     * Must equal the table name RestoreSnapshot.execute passes to load.
     */
    public static final String TABLE_SQL = "RestoreUser";

    /**
     * load creates the columns ID and LOGIN_NAME, so the borrowed login spec must name a
     * LOGIN_NAME column; ID here is the row number 1, 2, 3 in sorted folder order.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ReceiverView.ID_COLUMN, RepBSetView.LOGIN_NAME_COLUMN};

    /**
     * The hidden ID carries the ascending sort, so users show in folder name order.
     */
    public static final RestoreUserView RESTORE_USER_VIEW = new RestoreUserView(-SEQ.next(), "Backup Users", null,
        new IConstant$Column(ReceiverView.ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(RepBSetView.LOGIN_NAME_COLUMN, true, false));

    public static final RestoreUserView[] DEFAULT_VIEWS = {RESTORE_USER_VIEW};

    public RestoreUserView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "RestoreUser";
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
        // Only id, name, criteria and columns carry over to a copy.
        return new RestoreUserView(id, name, criteria, columns);
    }
}
