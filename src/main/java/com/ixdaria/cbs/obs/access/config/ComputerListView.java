/*
 * View definition for a paged table of computers with four columns: a numeric ID, a text computer
 * name and two numeric checkbox columns. Static initialisation builds the column specs, the shared
 * columnSpecs array, the single allView and the defaultViews array in text order, since each later
 * field reads earlier ones. Every instance reads from the table name ListUserTable, both through
 * the StringSQL given to the superclass and through getTableName. Views requested through newView
 * are rebuilt via createView and the same constructor, so they share this table and column set.
 */
package com.ixdaria.cbs.obs.access.config;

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
import com.ixdaria.cbs.obs.access.user.ListUsersView;

public class ComputerListView extends View
{
    public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0L, "ID", "GLOBAL.General.ID",
                                                                 IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                 new LabelInfo("GLOBAL.General.ID", null));

    /**
     * The computer name column holds a host name, text, so it is DataType.STRING with the string
     * comparators.
     */
    public static final IConstant$ColumnSpec computerNameColumnSpec = new IConstant$ColumnSpec(1L, "Computer Name", "jsp.obs.access.config.massDeployment.ComputerName",
                                                                           IConstant$DataType.STRING, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null, null,
                                                                           new LabelInfo("jsp.obs.access.config.massDeployment.ComputerName", null));

    /**
     * Built with the extra checkbox parameter from ListUsersView and without the boolean after the
     * sort orders, while the ACB spec has the boolean and no parameter, so the two checkbox
     * columns use different constructor overloads.
     */
    public static final IConstant$ColumnSpec ixdariaObmColumnSpec = new IConstant$ColumnSpec(2L, "IxdariaOBM", "GLOBAL.Software.OnlineBackupManager",
                                                                       IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.CHECKBOX, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                       new LabelInfo("GLOBAL.Software.OnlineBackupManager", "images/ico_obm_16.png"),
                                                                       ListUsersView.getCheckboxColumnParam());

    public static final IConstant$ColumnSpec ixdariaAcbColumnSpec = new IConstant$ColumnSpec(3L, "IxdariaACB", "GLOBAL.Software.OnlineBackupAClick",
                                                                       IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, false,
                                                                       IConstant$Format.PLAIN, IConstant$UIComponent.CHECKBOX, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                       new LabelInfo("GLOBAL.Software.OnlineBackupAClick", "images/ico_acb_16.png"));

    /**
     * Order follows the spec ids 0 to 3 and is what getColumnsSpec returns; the array is shared,
     * so writing into it affects every view.
     */
    public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[] { idColumnSpec, computerNameColumnSpec, ixdariaObmColumnSpec, ixdariaAcbColumnSpec };

    /**
     * Its id is the negated next SEQ value; page size is 5 with no filter. The ID column is the
     * only one with flags false, true; the other three use true, false.
     */
    public static final ComputerListView allView = new ComputerListView(-SEQ.next(), "All", 5, null, "PUBLIC_ACCESS", true, true,
                                                                        new IConstant$Column(idColumnSpec, false, true),
                                                                        new IConstant$Column(computerNameColumnSpec, true, false),
                                                                        new IConstant$Column(ixdariaObmColumnSpec, true, false),
                                                                        new IConstant$Column(ixdariaAcbColumnSpec, true, false)
    );

    /**
     * Must stay below allView: a static field read before its initialiser runs is still null, so
     * moving this line up would put null in the array.
     */
    public static final ComputerListView[] defaultViews = new ComputerListView[] { allView };

    public ComputerListView(long seqId, String name, int pageSize, IConstant$Criteria filter, String accessLevel, boolean visible, boolean editable, IConstant$Column... columns)
    {
        // The StringSQL source and getTableName both name ListUserTable; keep the two strings
        // equal when editing either.
        super(seqId, name, new StringSQL("ListUserTable"), pageSize, filter, columns, accessLevel, visible, editable);
    }

    /**
     * Returns the shared static array itself, so a caller writing into it changes the default
     * views for all instances.
     */
    public ComputerListView[] getViews()
    {
        return defaultViews;
    }

    @Override
    public String getTableName()
    {
        return "ListUserTable";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return columnSpecs;
    }

    /**
     * className and childFilter are accepted but not used; the view is always built on
     * ListUserTable with the given columns.
     */
    protected ComputerListView createView(long seqId, String name, String className, int pageSize, IConstant$Criteria filter, String accessLevel, boolean visible, boolean editable, IConstant$Criteria childFilter,
                                          IConstant$Column[] selectedColumns)
    {
        return new ComputerListView(seqId, name, pageSize, filter, accessLevel, visible, editable, selectedColumns);
    }

    @Override
    protected View newView(long id, String name, String tableName, 
            			  int pageSize, IConstant$Criteria filter, String accessType, boolean visibility,
                          boolean defaultFlag, IConstant$Criteria initFilter, IConstant$Column[] columns)
    {
		// Arguments map by position: tableName goes into className, defaultFlag into editable and
		// initFilter into childFilter, so neither the table name nor the init filter passed in
		// reaches the rebuilt view.
		return createView(id, name, tableName, pageSize, filter, accessType, visibility,
						  defaultFlag, initFilter, columns);
	}
    
    @Override
    public View[] getDefaultViews()
    {
        // Yields the one-element array holding allView.
        return getViews();
    }
}
