/*
 * Describes the columns and the one default view of a table read from BOCResponseTable, shown in
 * the effective policy list. Four column specs follow the inherited ID column, columnSpecs lists
 * all five for getColumnsSpec, and allView places them in one view. getDefaultViews goes through
 * getViews to the one-element defaultViews array. newView overrides the base factory and builds
 * new instances through createView.
 */
package com.ixdaria.cbs.obs.access.user.effectivePolicy;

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

public class ResponseTableView
        extends View<ResponseTableView, IConstant$Criteria> {

    /**
     * Column 1 holds the detail as a LONG that sorts both ways with the inherited number
     * comparator; its resource key doubles as the LabelInfo key.
     */
    public final static IConstant$ColumnSpec detailColumn =
            new IConstant$ColumnSpec(1,
                                     "Detail",
                                     "jsp.obs.access.user.effectivePolicy.Detail",
                                     IConstant$DataType.LONG,
                                     new IConstant$SortOrder[]
                                             { IConstant$SortOrder.ASCEND,
                                               IConstant$SortOrder.DESCEND },
                                     IConstant$Format.PLAIN,
                                     IConstant$UIComponent.TEXT,
                                     NUMBER_LOGICAL_COMPARATOR,
                                     null,
                                     null,
                                     new LabelInfo("jsp.obs.access.user.effectivePolicy.Detail", null));

    /**
     * Column 2 is named Category, but its resource and label key is the Value one; like the others
     * it is a LONG column that sorts in both directions.
     */
    public final static IConstant$ColumnSpec valueColumn =
            new IConstant$ColumnSpec(2,
                                     "Category",
                                     "jsp.obs.access.user.effectivePolicy.Value",
                                     IConstant$DataType.LONG,
                                     new IConstant$SortOrder[]
                                             { IConstant$SortOrder.ASCEND,
                                               IConstant$SortOrder.DESCEND },
                                     IConstant$Format.PLAIN,
                                     IConstant$UIComponent.TEXT,
                                     NUMBER_LOGICAL_COMPARATOR,
                                     null,
                                     null,
                                     new LabelInfo("jsp.obs.access.user.effectivePolicy.Value", null));

    /**
     * Column 3 uses the general jsp.obs.access.UserGroup label key rather than one under
     * effectivePolicy.
     */
    public final static IConstant$ColumnSpec userGroupColumn =
            new IConstant$ColumnSpec(3,
                                     "UserGroup",
                                     "jsp.obs.access.UserGroup",
                                     IConstant$DataType.LONG,
                                     new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,
                                                               IConstant$SortOrder.DESCEND},
                                     IConstant$Format.PLAIN,
                                     IConstant$UIComponent.TEXT,
                                     NUMBER_LOGICAL_COMPARATOR,
                                     null,
                                     null,
                                     new LabelInfo("jsp.obs.access.UserGroup", null));

    /**
     * Column 4, named Policy Group, takes its label from jsp.obs.policy.Policy, a key outside this
     * package's namespace.
     */
    public final static IConstant$ColumnSpec policyGroupColumn =
            new IConstant$ColumnSpec(4,
                                     "Policy Group",
                                     "jsp.obs.policy.Policy",
                                     IConstant$DataType.LONG,
                                     new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,
                                                               IConstant$SortOrder.DESCEND},
                                     IConstant$Format.PLAIN,
                                     IConstant$UIComponent.TEXT,
                                     NUMBER_LOGICAL_COMPARATOR,
                                     null,
                                     null,
                                     new LabelInfo("jsp.obs.policy.Policy", null));

    /**
     * Order here follows the column numbers 1 to 4 after ID_COL_SPEC. Static fields initialise top
     * to bottom, so this array and allView must stay below the four specs or they would hold
     * nulls.
     */
    public final static IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[] {
            ID_COL_SPEC, detailColumn, valueColumn, userGroupColumn, policyGroupColumn
    };

    /**
     * The id is the negation of the next SEQ value, the access type is PUBLIC_ACCESS, and the view
     * is marked both default and owner view. The ID column is built with its two flags the other
     * way round from the other four and with an ascending sort order; the data columns use the
     * two-flag form.
     */
    public final static ResponseTableView allView =
            new ResponseTableView(-SEQ.next(),
                                  "All",
                                  MAX_ITEMS_PER_PAGE,
                                  null,
                                  "PUBLIC_ACCESS",
                                  true,
                                  true,
                                  new IConstant$Column(ID_COL_SPEC, false, true, 0, IConstant$SortOrder.ASCEND),
                                  new IConstant$Column(detailColumn,      true,   false),
                                  new IConstant$Column(valueColumn,       true,   false),
                                  new IConstant$Column(userGroupColumn,   true,   false),
                                  new IConstant$Column(policyGroupColumn, true,   false));
    /**
     * Single-element array returned by getViews and so by getDefaultViews; it must follow allView
     * for the same initialisation-order reason.
     */
    public static final ResponseTableView[] defaultViews  = new ResponseTableView[] { allView };

    public ResponseTableView(long id,
                             String viewName,
                             int itemsPerPage,
                             IConstant$Criteria criteria,
                             String accessType,
                             boolean isDefaultView,
                             boolean isOwnerView,
                             IConstant$Column... columnSpecs)
    {
        // The SQL source is fixed to BOCResponseTable for every view, including those made by
        // createView; getTableName returns the same literal, so the two must change together.
        super(id,
              viewName,
              new StringSQL("BOCResponseTable"),
              itemsPerPage,
              criteria,
              columnSpecs,
              accessType,
              isDefaultView,
              isOwnerView);
    }

    /**
     * Returns the shared static array itself, so writing into it changes the default views seen by
     * every instance.
     */
    public ResponseTableView[] getViews()
    {
        return defaultViews;
    }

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
     * Drops description and allCriteria because the constructor has no parameters for them, so
     * views built here keep only id, name, page size, criteria, access type, the two flags and the
     * columns.
     */
    protected ResponseTableView createView(long id,
                                           String viewName,
                                           String description,
                                           int itemsPerPage,
                                           IConstant$Criteria criteria,
                                           String accessType,
                                           boolean isDefaultView,
                                           boolean isOwnerView,
                                           IConstant$Criteria allCriteria,
                                           IConstant$Column[] columns)
    {
        return new ResponseTableView(id,
                                     viewName,
                                     itemsPerPage,
                                     criteria,
                                     accessType,
                                     isDefaultView,
                                     isOwnerView,
                                     columns);
    }

    /**
     * Declared with the raw View return type; construction is delegated to createView, so the
     * typed factory stays the one place that builds instances.
     */
    @Override
    protected View newView(long id,
                           String viewName,
                           String description,
                           int itemsPerPage,
                           IConstant$Criteria criteria,
                           String accessType,
                           boolean isDefaultView,
                           boolean isOwnerView,
                           IConstant$Criteria allCriteria,
                           IConstant$Column[] columns)
    {
        return createView(id,
                          viewName,
                          description,
                          itemsPerPage,
                          criteria,
                          accessType,
                          isDefaultView,
                          isOwnerView,
                          allCriteria,
                          columns);
    }

    /**
     * Delegates to getViews, so both return the same one-element array holding allView.
     */
    @Override
    public View[] getDefaultViews()
    {
        return getViews();
    }

}
