/*
 * Describes how advertisement rows are listed. Four column specs are grouped in COLUMN_SPECS, and
 * one default view shows name, text and target, sorted by the hidden ID. The View base class reads
 * the table name, the column specs and the default views through the overrides. It calls newView
 * to build a view with changed settings, and here that keeps only the id, name, criteria and
 * columns.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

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
 * Columns and view of the advertisements of a policy's advertisement group (the ADVERTISEMENT
 * table): ID, name, text and target.
 */
public class ListView extends View<ListView, IConstant$Criteria>
{
    /**
     * The leading numbers 0 to 3 of the column specs follow their order in COLUMN_SPECS. ID alone
     * uses the HIDDEN component.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec NAME_COLUMN = column(1L, "NAME", "jsp.obs.policy.userSettings.advertisement.Name", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TEXT_COLUMN = column(2L, "TEXT", "jsp.obs.policy.userSettings.advertisement.Text", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TARGET_COLUMN = column(3L, "TARGET", "jsp.obs.policy.userSettings.advertisement.Target",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, NAME_COLUMN, TEXT_COLUMN, TARGET_COLUMN};

    /**
     * Only the ID column gets different flags and a sort: position 0, ascending. The other three
     * columns share the same true/false flags.
     */
    public static final ListView DEFAULT_VIEW = new ListView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(NAME_COLUMN, true, false), new IConstant$Column(TEXT_COLUMN, true, false),
        new IConstant$Column(TARGET_COLUMN, true, false));

    public static final ListView[] VIEWS = {DEFAULT_VIEW};

    public ListView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view reads the ADVERTISEMENT table directly, with the default page size,
        // "PUBLIC_ACCESS" and both trailing flags set true.
        super(id, name, new StringSQL("ADVERTISEMENT"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "ADVERTISEMENT";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes, itemsPerPage, accessLevel, visible, editable and dependencyCriteria are
        // dropped, so a rebuilt view always gets the constructor's fixed page size, access level
        // and flags.
        return new ListView(id, name, criteria, columns);
    }
}
