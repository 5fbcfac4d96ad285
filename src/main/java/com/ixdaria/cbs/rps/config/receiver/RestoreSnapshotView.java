/*
 * Describes the snapshot list, whose rows are not stored anywhere: ListRestoreSnapshot builds them
 * on each request into an in-memory table through RestoreSnapshot.load. The table name and column
 * names here must stay in step with that call, since the view finds its data only by those names.
 */
package com.ixdaria.cbs.rps.config.receiver;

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
 * Columns and view of the snapshots a replication receiver holds: the folders of its home (rcvshome/<login> in the
 * server's home), listed by RestoreSnapshot into a table in memory.
 */
public class RestoreSnapshotView extends View<RestoreSnapshotView, IConstant$Criteria>
{
    /**
     * Must equal the table name ListRestoreSnapshot passes to load.
     */
    public static final String TABLE_SQL = "RestoreSnapshot";

    /**
     * RECEIVER and SNAPSHOT are the column names load creates, in the order ListRestoreSnapshot
     * fills each row; the label is the one the receiver login uses.
     */
    public static final IConstant$ColumnSpec RECEIVER_COLUMN = column(1L, "RECEIVER", "jsp.rps.config.receiver.ReceiverView.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec SNAPSHOT_COLUMN = column(2L, "SNAPSHOT", "jsp.rps.config.receiver.RestoreSnapshotView.Snapshot", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The ID column is borrowed from ReceiverView, but here it holds load's row number, not a
     * receiver id.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ReceiverView.ID_COLUMN, RECEIVER_COLUMN, SNAPSHOT_COLUMN};

    /**
     * ID stays hidden and carries the ascending sort, which follows login and then snapshot name
     * as the rows were numbered.
     */
    public static final RestoreSnapshotView RESTORE_SNAPSHOT_VIEW = new RestoreSnapshotView(-SEQ.next(), "Snapshots", null,
        new IConstant$Column(ReceiverView.ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(RECEIVER_COLUMN, true, false),
        new IConstant$Column(SNAPSHOT_COLUMN, true, false));

    public static final RestoreSnapshotView[] DEFAULT_VIEWS = {RESTORE_SNAPSHOT_VIEW};

    public RestoreSnapshotView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view and copy reads the same in-memory table by name, with the default page size
        // and PUBLIC_ACCESS.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "RestoreSnapshot";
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
        // Copies keep only id, name, criteria and columns, as in ReceiverView.
        return new RestoreSnapshotView(id, name, criteria, columns);
    }
}
