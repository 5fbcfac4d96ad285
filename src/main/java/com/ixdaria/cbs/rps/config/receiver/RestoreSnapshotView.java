package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and view of the snapshots a replication receiver holds: the folders of its home (rcvshome/<login> in the
 * server's home), listed by RestoreSnapshot into a table in memory.
 */
public class RestoreSnapshotView extends View<RestoreSnapshotView, IConstant$Criteria>
{
    public static final String TABLE_SQL = "RestoreSnapshot";

    private static final IConstant$SortOrder[] SORTS = {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND};

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.rps.config.receiver.TrafficLimitView.Id", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec RECEIVER_COLUMN = column(1L, "RECEIVER", "jsp.rps.config.receiver.ReceiverView.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec SNAPSHOT_COLUMN = column(2L, "SNAPSHOT", "jsp.rps.config.receiver.RestoreSnapshotView.Snapshot", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, RECEIVER_COLUMN, SNAPSHOT_COLUMN};

    public static final RestoreSnapshotView RESTORE_SNAPSHOT_VIEW = new RestoreSnapshotView(-SEQ.next(), "Snapshots", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(RECEIVER_COLUMN, true, false),
        new IConstant$Column(SNAPSHOT_COLUMN, true, false));

    public static final RestoreSnapshotView[] DEFAULT_VIEWS = {RESTORE_SNAPSHOT_VIEW};

    public RestoreSnapshotView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    private static IConstant$ColumnSpec column(long id, String dbColName, String titlePropName, IConstant$DataType dataType,
        IConstant$UIComponent ui)
    {
        return new IConstant$ColumnSpec(id, dbColName, titlePropName, dataType, SORTS, IConstant$Format.PLAIN, ui,
            (dataType == IConstant$DataType.LONG) ? NUMBER_LOGICAL_COMPARATOR : STRING_LOGICAL_COMPARATOR, null, null,
            new LabelInfo(titlePropName, null));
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
        return new RestoreSnapshotView(id, name, criteria, columns);
    }
}
