/*
 * Declares the four columns of a branding's custom properties list, and two views named "Server"
 * and "Client". Both views come from one helper, so they have the same columns and differ only in
 * id and name. Every view, including copies made by newView, reads StringSQL "SETTING" with the
 * default page size and public access, and is visible but not editable.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns of the custom properties of a branding (the server's or its client applications'), kept
 * in a setting of the system user: the entry's ID (the one its edit dialog takes), its group and
 * key, and its English value.
 */
public class ListPropertiesView extends View<ListPropertiesView, IConstant$Criteria>
{
    /**
     * Hidden, so each row carries the ID its edit dialog takes without showing it.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.config.sysUser.property.ID", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec GROUP_COLUMN = column(1L, "GROUP", "jsp.system.config.sysUser.property.Group", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec KEY_COLUMN = column(2L, "KEY", "jsp.system.config.sysUser.property.Key", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec VALUE_COLUMN = column(3L, "VALUE", "jsp.system.config.sysUser.property.Value", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, GROUP_COLUMN, KEY_COLUMN, VALUE_COLUMN};

    /**
     * SERVER_VIEW is initialised before CLIENT_VIEW, so it takes the earlier SEQ number. Swapping
     * the two lines would swap their ids.
     */
    public static final ListPropertiesView SERVER_VIEW = view("Server");

    public static final ListPropertiesView CLIENT_VIEW = view("Client");

    /**
     * Each call takes a new SEQ.next() and negates it, so the two views get different negative
     * ids.
     */
    private static ListPropertiesView view(String name)
    {
        // No column is given a sort order here, unlike the id column of SysUserView's view.
        return new ListPropertiesView(-SEQ.next(), name, null, new IConstant$Column(ID_COLUMN, false, true), new IConstant$Column(GROUP_COLUMN, true, false),
            new IConstant$Column(KEY_COLUMN, true, false), new IConstant$Column(VALUE_COLUMN, true, false));
    }

    public ListPropertiesView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL("SETTING"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "SETTING";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // Each call returns a new array holding the two shared views, Server first.
        return new View[] {SERVER_VIEW, CLIENT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes, itemsPerPage, accessLevel, visible, editable and dependencyCriteria are
        // dropped, so a copy always gets this class's fixed settings.
        return new ListPropertiesView(id, name, criteria, columns);
    }
}
