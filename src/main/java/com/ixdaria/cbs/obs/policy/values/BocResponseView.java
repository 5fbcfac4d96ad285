/*
 * Describes the listing of BOCResponseTable: five column specs, the column array that
 * getColumnsSpec returns, and three prebuilt views, of which only defaultView is offered as a
 * default. When View code calls newView, this class answers with a BocResponseView bound to the
 * same table. createAppliedModulesColumnSpec lets a caller build the applied-modules column with
 * its own icon map.
 */
package com.ixdaria.cbs.obs.policy.values;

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
import com.ixdaria.cbs.IConstant$BackupSetType;

import java.util.HashMap;

public class BocResponseView extends View
{
    /**
     * Column spec ids run from 0 to 4. Static finals initialize in textual order, so these must
     * stay above the views that use them, or the views would be built with null specs.
     */
    public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0L, "ID", "", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("", null));
    public static final IConstant$ColumnSpec nameColumnSpec = new IConstant$ColumnSpec(1L, "Name", "jsp.obs.policy.Name", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.Name", null));
    public static final IConstant$ColumnSpec appliedModulesColumnSpec = new IConstant$ColumnSpec(2L, "Applied Modules", "jsp.obs.policy.AppliedModules", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.AppliedModules", null));
    /**
     * Shares its display name with column 2 but renders as an image map, taking its images from
     * IConstant$BackupSetType.getOnImages(); fullView and compactView use it, columnSpecs does
     * not.
     */
    public static final IConstant$ColumnSpec appliedModuleImageColumnSpec = new IConstant$ColumnSpec(3L, "Applied Modules", "jsp.obs.policy.AppliedModule", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.AppliedModule", null), IConstant$BackupSetType.getOnImages());
    public static final IConstant$ColumnSpec versionColumnSpec = new IConstant$ColumnSpec(4L, "Version", "jsp.obs.access.user.backupSets.Version", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.backupSets.Version", null));

    /**
     * Lists only ids 0, 1 and 2, so getColumnsSpec never reports the image or version columns;
     * every caller receives this same array instance.
     */
    public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[] {idColumnSpec, nameColumnSpec, appliedModulesColumnSpec};
    /**
     * The three views differ only in columns: default shows id, name and the text applied-modules
     * column; full shows id, name, the image column and version; compact drops version from full.
     * All share one name, page size, null criteria and public access.
     */
    public static final BocResponseView defaultView = new BocResponseView(-SEQ.next(), "All Columns View", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true, true, new IConstant$Column[] {new IConstant$Column(idColumnSpec, false, true), new IConstant$Column(nameColumnSpec, true, false), new IConstant$Column(appliedModulesColumnSpec, true, false)});
    public static final BocResponseView fullView = new BocResponseView(-SEQ.next(), "All Columns View", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true, true, new IConstant$Column[] {new IConstant$Column(idColumnSpec, false, true), new IConstant$Column(nameColumnSpec, true, false), new IConstant$Column(appliedModuleImageColumnSpec, true, false), new IConstant$Column(versionColumnSpec, true, false)});
    public static final BocResponseView compactView = new BocResponseView(-SEQ.next(), "All Columns View", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true, true, new IConstant$Column[] {new IConstant$Column(idColumnSpec, false, true), new IConstant$Column(nameColumnSpec, true, false), new IConstant$Column(appliedModuleImageColumnSpec, true, false)});
    /**
     * Holding only defaultView, this makes getViews and getDefaultViews return a one-element
     * array; fullView and compactView are reached only through their fields.
     */
    public static final BocResponseView[] views = new BocResponseView[] {defaultView};

    /**
     * Builds a new spec with the same id 2 and labels as appliedModulesColumnSpec but a
     * CHARACTER_ICON component and the caller's map; the static spec is left unchanged.
     */
    public static IConstant$ColumnSpec createAppliedModulesColumnSpec(HashMap<String, String> imageMap)
    {
        return new IConstant$ColumnSpec(2L, "Applied Modules", "jsp.obs.policy.AppliedModules", IConstant$DataType.LONG, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.CHARACTER_ICON, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.AppliedModules", null), imageMap);
    }

    /**
     * Every view reads BOCResponseTable; the base constructor takes the same values in a different
     * order, with columns moved ahead of access.
     */
    public BocResponseView(long viewId, String name, int itemsPerPage, IConstant$Criteria criteria, String access, boolean shared, boolean ascending, IConstant$Column... columns)
    {
        super(viewId, name, new StringSQL("BOCResponseTable"), itemsPerPage, criteria, columns, access, shared, ascending);
    }

    public BocResponseView[] getViews()
    {
        return views;
    }

    /**
     * Matches the table name passed to the base constructor.
     */
    @Override
    public String getTableName()
    {
        return "BOCResponseTable";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return columnSpecs;
    }

    /**
     * tableName and with are accepted but not passed on, so views made here always read
     * BOCResponseTable.
     */
    protected BocResponseView newBocResponseView(long viewId, String name, String tableName, int itemsPerPage, IConstant$Criteria criteria, String access, boolean shared, boolean ascending, IConstant$Criteria with, IConstant$Column[] columns)
    {
        return new BocResponseView(viewId, name, itemsPerPage, criteria, access, shared, ascending, columns);
    }

    /**
     * Any View code that calls newView gets a BocResponseView back, built through
     * newBocResponseView so a subclass can override that one method.
     */
    @Override
    protected View newView(long viewId, String name, String tableName, int itemsPerPage, IConstant$Criteria criteria, String access, boolean shared, boolean ascending, IConstant$Criteria with, IConstant$Column[] columns)
    {
        return newBocResponseView(viewId, name, tableName, itemsPerPage, criteria, access, shared, ascending, with, columns);
    }

    @Override
    public View[] getDefaultViews()
    {
        return getViews();
    }
}
