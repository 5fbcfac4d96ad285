/*
 * Describes the members of a user group as a two-column view over USER_GROUP_MEMBER: a hidden
 * group ID and the login name, which the default view sorts ascending. forGroup copies that
 * default view and adds a filter on the group ID. Every per-group view therefore shares the
 * default's ID, name, page size, access level and column layout.
 */
package com.ixdaria.cbs.obs.access.userGroup;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * The members of a user group (the USER_GROUP_MEMBER table): their login names, sorted.
 */
public class GroupUserView extends View<GroupUserView, IConstant$Criteria>
{
    /**
     * Declared before COLUMN_SPECS and DEFAULT_VIEW because static fields initialise in textual
     * order; declared below them, it would still be null when they are built.
     */
    public static final IConstant$ColumnSpec GROUP_ID_COLUMN = column(0L, "GROUP_ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LOGIN_NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {GROUP_ID_COLUMN, LOGIN_NAME_COLUMN};

    /**
     * Has no criteria, so it covers the members of all groups. Its ID is the negation of
     * SEQ.next(). VIEWS must be declared after it.
     */
    public static final GroupUserView DEFAULT_VIEW = new GroupUserView(-SEQ.next(), "Users", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS",
        true, false, new IConstant$Column(GROUP_ID_COLUMN, false, true),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND));

    public static final GroupUserView[] VIEWS = {DEFAULT_VIEW};

    public GroupUserView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        super(id, name, new StringSQL("USER_GROUP_MEMBER"), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * The default view of the members of one user group.
     */
    public static GroupUserView forGroup(long groupID)
    {
        // The new view reuses DEFAULT_VIEW's ID, so the two cannot be told apart by ID. For group
        // 7 the filter reads GROUP_ID EQUALS 7. The layout is copied into a fresh array, and
        // visible and editable are fixed at true and false, as in the default.
        return new GroupUserView(DEFAULT_VIEW.getId(), DEFAULT_VIEW.getName(), DEFAULT_VIEW.getItemsPerPage(),
            new IConstant$Criteria(GROUP_ID_COLUMN, IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam(groupID), null),
            DEFAULT_VIEW.getAccessLevel(), true, false, DEFAULT_VIEW.getLayout().toArray(new IConstant$Column[0]));
    }

    @Override
    public String getTableName()
    {
        return "USER_GROUP_MEMBER";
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
        // labelRes and dependencyCriteria are dropped, because the constructor takes neither.
        return new GroupUserView(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
