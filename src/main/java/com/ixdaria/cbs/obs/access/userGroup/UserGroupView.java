/*
 * Describes user groups as a four-column view over USER_GROUP: hidden ID, name, owner and user
 * count. It has one default view, "All", sorted ascending by the hidden ID. Every instance gets
 * the same page size, access level and visible/editable flags. newView keeps only ID, name,
 * criteria and columns, so any view derived from another inherits those fixed values.
 */
package com.ixdaria.cbs.obs.access.userGroup;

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
 * Columns and view of user groups with the number of their users (the USER_GROUP table): ID, name,
 * owner and users.
 */
public class UserGroupView extends View<UserGroupView, IConstant$Criteria>
{
    /**
     * Declared before columnSpecs and defaultView because static fields initialise in textual
     * order; declared below them, it would be null there.
     */
    public static final IConstant$ColumnSpec idColumn = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec nameColumn = column(1L, "NAME", "jsp.obs.policy.general.ListUserGroups.Name", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec ownerColumn = column(2L, "OWNER", "GLOBAL.UserProfile.Owner", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * Holds a count, hence LONG, though it is shown as plain text.
     */
    public static final IConstant$ColumnSpec userColumn = column(3L, "USERS", "jsp.obs.access.userGroup.Users", IConstant$DataType.LONG,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] columnSpecs = {idColumn, nameColumn, ownerColumn, userColumn};

    public static final UserGroupView defaultView = new UserGroupView(-SEQ.next(), "All", null, new IConstant$Column(idColumn, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(nameColumn, true, false), new IConstant$Column(ownerColumn, true, false),
        new IConstant$Column(userColumn, true, false));

    public static final UserGroupView[] views = {defaultView};

    public UserGroupView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL("USER_GROUP"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "USER_GROUP";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return columnSpecs;
    }

    @Override
    public View[] getDefaultViews()
    {
        return views;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // The itemsPerPage, accessLevel, visible and editable arguments are ignored; the
        // constructor supplies its fixed values instead.
        return new UserGroupView(id, name, criteria, columns);
    }
}
