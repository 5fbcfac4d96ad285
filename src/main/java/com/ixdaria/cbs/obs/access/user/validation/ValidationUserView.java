/*
 * Describes the validation screen's user list as a View over ListUserTable. It has nine static
 * column specs, the columnsSpec array returned by getColumnsSpec, and one view, ALL, which chooses
 * the visible columns. Each spec carries a numeric index, a display name, a label key, a data
 * type, the two sort orders, a format, a UI widget and a comparator. getViews and getDefaultViews
 * both return the one-element views array. newView goes through createView, so the views it builds
 * are ValidationUserView instances. getClientTypeColumnSpec builds a per-request version of the
 * client type spec.
 */
package com.ixdaria.cbs.obs.access.user.validation;

import com.ixdaria.atl.jsp.IConstant;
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

import jakarta.servlet.http.HttpServletRequest;

public class ValidationUserView extends View {
    /**
     * The first constructor argument is the spec index, and the nine specs use 0 to 8; ID is index
     * 0.
     */
    public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.General.ID", null));

    /**
     * Index 1 is not in columnsSpec. ALL passes this spec as the third argument of its client
     * type, filter login name and owner alias columns.
     */
    public static final IConstant$ColumnSpec loginNameColumn = new IConstant$ColumnSpec(1L, "Login Name", "GLOBAL.UserProfile.LoginName", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.LoginName", null));

    /**
     * Uses IMAGE_MAP with the image set from ListUsersView. getClientTypeColumnSpec reuses index 2
     * for its request-specific version.
     */
    public static final IConstant$ColumnSpec clientTypeColumn = new IConstant$ColumnSpec(2L, "Client Type", "jsp.obs.access.user.ClientType", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.ClientType", null), ListUsersView.getClientTypeImages());

    /**
     * Shares its display name and label key with loginNameColumn but has index 3. It also takes an
     * extra false after the sort orders, which no other spec here does.
     */
    public static final IConstant$ColumnSpec loginNameFilterColumn = new IConstant$ColumnSpec(3L, "Login Name", "GLOBAL.UserProfile.LoginName", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, false, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.LoginName", null));

    public static final IConstant$ColumnSpec ownerAliasColumn = new IConstant$ColumnSpec(4L, "Owner", "GLOBAL.UserProfile.Alias", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.Alias", null));

    public static final IConstant$ColumnSpec ownerColumn = new IConstant$ColumnSpec(5L, "Owner", "GLOBAL.UserProfile.Owner", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.Owner", null));

    public static final IConstant$ColumnSpec backupSetColumn = new IConstant$ColumnSpec(6L, "Backup Set", "jsp.obs.access.user.validation.BackupSet", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.DROP_DOWN, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.validation.BackupSet", null));

    public static final IConstant$ColumnSpec verifyChecksumColumn = new IConstant$ColumnSpec(7L, "Verify Checksum", "jsp.obs.access.user.validation.VerifyChecksum", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.CHECKBOX, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.validation.VerifyChecksum", null));

    public static final IConstant$ColumnSpec lastCheckColumn = new IConstant$ColumnSpec(8L, "Last Check", "jsp.obs.access.user.validation.LastCheck", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.validation.LastCheck", null));

    /**
     * Holds eight of the nine specs and leaves out index 1. It lists verifyChecksumColumn (7)
     * before backupSetColumn (6), so array order is not index order.
     */
    public static final IConstant$ColumnSpec[] columnsSpec = new IConstant$ColumnSpec[] { idColumn, clientTypeColumn, loginNameFilterColumn, ownerAliasColumn, ownerColumn, verifyChecksumColumn, backupSetColumn, lastCheckColumn };

    /**
     * The id is the negated next value of SEQ, taken once at class load. The other arguments are
     * the name All, class constant 5, no criteria, the view group PUBLIC_ACCESS, and true for both
     * exportVisible and mustIncludeIDColumn. Its column list puts backupSetColumn before
     * verifyChecksumColumn, the reverse of columnsSpec.
     */
    public static final ValidationUserView ALL = new ValidationUserView(-SEQ
            .next(), "All", 5, null, "PUBLIC_ACCESS", true, true, new IConstant$Column[] {
            new IConstant$Column(idColumn, false, true),
            new IConstant$Column(clientTypeColumn, true, loginNameColumn),
            new IConstant$Column(loginNameFilterColumn, true, loginNameColumn),
            new IConstant$Column(ownerAliasColumn, true, loginNameColumn),
            new IConstant$Column(ownerColumn, true, false),
            new IConstant$Column(backupSetColumn, true, false),
            new IConstant$Column(verifyChecksumColumn, true, false),
            new IConstant$Column(lastCheckColumn, true, false)
            });

    /**
     * Builds a new spec on every call because the images come from the request through
     * ListUsersView.getInlineClientTypeImages. It matches clientTypeColumn in index, name and
     * label, but uses INLINE_IMAGE_MAP.
     */
    public static IConstant$ColumnSpec getClientTypeColumnSpec(HttpServletRequest request) {
        return new IConstant$ColumnSpec(2L, "Client Type", "jsp.obs.access.user.ClientType", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.INLINE_IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.ClientType", null), ListUsersView.getInlineClientTypeImages(request));
    }

    /**
     * Static fields are initialised in the order they appear. If this line moved above ALL, the
     * array would hold null.
     */
    public static final ValidationUserView[] views = new ValidationUserView[] { ALL };

    public ValidationUserView(long id, String name, int classConstantId, IConstant$Criteria criteria, String viewGroups, boolean exportVisible, boolean mustIncludeIDColumn, IConstant$Column... columns) {
        // Every instance reads from a StringSQL named ListUserTable, the same string that
        // getTableName returns, so the two must change together.
        super(id, name, new StringSQL("ListUserTable"), classConstantId, criteria, columns, viewGroups, exportVisible, mustIncludeIDColumn);
    }

    public ValidationUserView[] getViews() {
        return views;
    }

    public String getTableName() {
        return "ListUserTable";
    }

    public IConstant$ColumnSpec[] getColumnsSpec() {
        return columnsSpec;
    }

    /**
     * Passes its arguments to the public constructor by position, so the result is always a
     * ValidationUserView over ListUserTable.
     */
    protected ValidationUserView createView(long id, String name, String viewGroups, int classConstantId, IConstant$Criteria criteria, String groupByColumn, boolean useDistinct, boolean mustIncludeIDColumn, IConstant$Criteria havingCriteria, IConstant$Column[] columns) {
        return new ValidationUserView(id, name, classConstantId, criteria, groupByColumn, useDistinct, mustIncludeIDColumn, columns);
    }

    @Override
    protected View newView(long id, String name, String viewGroups, int classConstantId, IConstant$Criteria criteria, String groupByColumn, boolean useDistinct, boolean mustIncludeIDColumn, IConstant$Criteria havingCriteria, IConstant$Column[] columns) {
        // Framework hook that delegates to createView, so the view it returns is a
        // ValidationUserView.
        return createView(id, name, viewGroups, classConstantId, criteria, groupByColumn, useDistinct, mustIncludeIDColumn, havingCriteria, columns);
    }

    /**
     * Returns the same array as getViews, so ALL is the only default view.
     */
    public View[] getDefaultViews() {
        return getViews();
    }
}
