package com.ixdaria.cbs.obs.access.config;

import com.ixdaria.atl.jsp.IConstant.Column;
import com.ixdaria.atl.jsp.IConstant.ColumnSpec;
import com.ixdaria.atl.jsp.IConstant.Criteria;
import com.ixdaria.atl.jsp.IConstant.DataType;
import com.ixdaria.atl.jsp.IConstant.Format;
import com.ixdaria.atl.jsp.IConstant.SortOrder;
import com.ixdaria.atl.jsp.IConstant.UIComponent;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.obs.access.user.ListUsersView;

public class ComputerListView extends View
{
    /**
     * Column ids 0..3 match each spec's position in columnSpecs; keep the ids unique and in step
     * with that order when adding columns.
     */
    public static final ColumnSpec idColumnSpec = new ColumnSpec(0L, "ID", "GLOBAL.General.ID",
                                                                 DataType.LONG, new SortOrder[] { SortOrder.ASCEND, SortOrder.DESCEND }, Format.PLAIN, UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                 new LabelInfo("GLOBAL.General.ID", null));

    /**
     * The computer name column is declared as DataType.LONG with numeric comparators, so filtering
     * and sorting treat it as a number.
     */
    public static final ColumnSpec computerNameColumnSpec = new ColumnSpec(1L, "Computer Name", "jsp.obs.access.config.massDeployment.ComputerName",
                                                                           DataType.LONG, new SortOrder[] { SortOrder.ASCEND, SortOrder.DESCEND }, Format.PLAIN, UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                           new LabelInfo("jsp.obs.access.config.massDeployment.ComputerName", null));

    /**
     * The OBM column renders as a checkbox and takes its extra parameter from ListUsersView, so it
     * behaves like the user list's checkbox column.
     */
    public static final ColumnSpec ixdariaObmColumnSpec = new ColumnSpec(2L, "IxdariaOBM", "GLOBAL.Software.OnlineBackupManager",
                                                                       DataType.LONG, new SortOrder[] { SortOrder.ASCEND, SortOrder.DESCEND }, Format.PLAIN, UIComponent.CHECKBOX, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                       new LabelInfo("GLOBAL.Software.OnlineBackupManager", "images/ico_obm_16.png"),
                                                                       ListUsersView.getCheckboxColumnParam());

    /**
     * This column uses the overload with a boolean flag after the sort orders, set to false here,
     * and has no checkbox parameter, unlike the OBM column.
     */
    public static final ColumnSpec ixdariaAcbColumnSpec = new ColumnSpec(3L, "IxdariaACB", "GLOBAL.Software.OnlineBackupAClick",
                                                                       DataType.LONG, new SortOrder[] { SortOrder.ASCEND, SortOrder.DESCEND }, false,
                                                                       Format.PLAIN, UIComponent.CHECKBOX, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                       new LabelInfo("GLOBAL.Software.OnlineBackupAClick", "images/ico_acb_16.png"));

    public static final ColumnSpec[] columnSpecs = new ColumnSpec[] { idColumnSpec, computerNameColumnSpec, ixdariaObmColumnSpec, ixdariaAcbColumnSpec };

    /**
     * A negative sequence id from SEQ marks this as a built-in view. The page size is 5, and the
     * ID column is passed with different flags from the other three columns.
     */
    public static final ComputerListView allView = new ComputerListView(-SEQ.next(), "All", 5, null, "PUBLIC_ACCESS", true, true,
                                                                        new Column(idColumnSpec, false, true),
                                                                        new Column(computerNameColumnSpec, true, false),
                                                                        new Column(ixdariaObmColumnSpec, true, false),
                                                                        new Column(ixdariaAcbColumnSpec, true, false)
    );

    public static final ComputerListView[] defaultViews = new ComputerListView[] { allView };

    public ComputerListView(long seqId, String name, int pageSize, Criteria filter, String accessLevel, boolean visible, boolean editable, Column... columns)
    {
        // The SQL source is fixed to "ListUserTable" and matches getTableName; change both
        // together.
        super(seqId, name, new StringSQL("ListUserTable"), pageSize, filter, columns, accessLevel, visible, editable);
    }

    public ComputerListView[] getViews()
    {
        // This always returns the shared static array, so callers must not modify it.
        return defaultViews;
    }

    @Override
    public String getTableName()
    {
        return "ListUserTable";
    }

    @Override
    public ColumnSpec[] getColumnsSpec()
    {
        return columnSpecs;
    }

    /**
     * The className and childFilter arguments are ignored; newView passes tableName as className,
     * and it is dropped here as well.
     */
    protected ComputerListView createView(long seqId, String name, String className, int pageSize, Criteria filter, String accessLevel, boolean visible, boolean editable, Criteria childFilter,
                                          Column[] selectedColumns)
    {
        return new ComputerListView(seqId, name, pageSize, filter, accessLevel, visible, editable, selectedColumns);
    }

    @Override
    protected View newView(long id, String name, String tableName, 
            			  int pageSize, Criteria filter, String accessType, boolean visibility,
                          boolean defaultFlag, Criteria initFilter, Column[] columns)
    {
		// The argument order maps accessType, visibility and defaultFlag onto accessLevel, visible
		// and editable, so defaultFlag ends up as the editable flag.
		return createView(id, name, tableName, pageSize, filter, accessType, visibility,
						  defaultFlag, initFilter, columns);
	}
    
    @Override
    public View[] getDefaultViews()
    {
        return getViews();
    }
}
