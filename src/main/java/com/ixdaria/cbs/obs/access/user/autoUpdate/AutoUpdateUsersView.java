/*
 * Builds a paged user list over the ListUserTable SQL template. Static column specs give each
 * column an index, display name, label key, sort orders and rendering, and the columns array fixes
 * their order for getColumnsSpec. allView combines those specs into one built-in "All" view, which
 * views, getViews and getDefaultViews all hand out. Java runs static initialisers in textual
 * order, so the specs must stay above columns and allView, and allView above views; moving a
 * reference above its target would store null. The constructor, newView and createView send every
 * new instance through the same fixed template, while createClientTypeColumn builds a
 * request-specific client type column.
 */
package com.ixdaria.cbs.obs.access.user.autoUpdate;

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

/**
 * Views for the users list
 */
public class AutoUpdateUsersView extends View
{
    /**
     * Column specs whose first argument is the column index; the numbers skip 7, so reuse of an
     * index would collide with an existing spec.
     */
    public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(
                                                                          0,
                                                                          "ID",
                                                                          "GLOBAL.General.ID",
                                                                          IConstant$DataType.LONG,
                                                                          new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                      IConstant$SortOrder.DESCEND },
                                                                          IConstant$Format.PLAIN,
                                                                          IConstant$UIComponent.TEXT,
                                                                          AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                          null,
                                                                          null,
                                                                          new LabelInfo("GLOBAL.General.ID", null));
    
    /**
     * Not listed in columns; it is used only as the third argument of some Column entries in
     * allView.
     */
    public static final IConstant$ColumnSpec loginNameAliasColumn = new IConstant$ColumnSpec(
                                                                                      1,
                                                                                      "Login Name (Alias)",
                                                                                      "jsp.obs.access.user.autoUpdate.LoginNameAlias",
                                                                                      IConstant$DataType.LONG,
                                                                                      new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                                  IConstant$SortOrder.DESCEND },
                                                                                      IConstant$Format.PLAIN,
                                                                                      IConstant$UIComponent.TEXT,
                                                                                      AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                                      null,
                                                                                      null,
                                                                                      new LabelInfo("jsp.obs.access.user.autoUpdate.LoginNameAlias", null));

    /**
     * Uses a shared client type map built without a request; createClientTypeColumn builds one per
     * request instead.
     */
    public static final IConstant$ColumnSpec clientTypeColumn = new IConstant$ColumnSpec(
                                                                                  2,
                                                                                  "Client Type",
                                                                                  "jsp.obs.access.user.ClientType",
                                                                                  IConstant$DataType.LONG,
                                                                                  new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                              IConstant$SortOrder.DESCEND },
                                                                                  IConstant$Format.PLAIN,
                                                                                  IConstant$UIComponent.IMAGE_MAP,
                                                                                  AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                                  null,
                                                                                  null,
                                                                                  new LabelInfo("jsp.obs.access.user.ClientType", null),
                                                                                  ListUsersView.getClientTypeMap());

    /**
     * The only spec with an extra boolean after the sort orders, selecting a different
     * constructor.
     */
    public static final IConstant$ColumnSpec loginNameColumn = new IConstant$ColumnSpec(
                                                                                  3,
                                                                                  "Login Name",
                                                                                  "GLOBAL.UserProfile.LoginName",
                                                                                  IConstant$DataType.LONG,
                                                                                  new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                              IConstant$SortOrder.DESCEND },
                                                                                  false,
                                                                                  IConstant$Format.PLAIN,
                                                                                  IConstant$UIComponent.TEXT,
                                                                                  AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                                  null,
                                                                                  null,
                                                                                  new LabelInfo("GLOBAL.UserProfile.LoginName", null));

    /**
     * Both owner columns share the "Owner" display name but differ in their label keys.
     */
    public static final IConstant$ColumnSpec ownerAliasColumn = new IConstant$ColumnSpec(
                                                                                  4,
                                                                                  "Owner",
                                                                                  "GLOBAL.UserProfile.Alias",
                                                                                  IConstant$DataType.LONG,
                                                                                  new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                              IConstant$SortOrder.DESCEND },
                                                                                  IConstant$Format.PLAIN,
                                                                                  IConstant$UIComponent.TEXT,
                                                                                  AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                                  null,
                                                                                  null,
                                                                                  new LabelInfo("GLOBAL.UserProfile.Alias", null));

    /**
     * Index 5. ownerAliasColumn's entry in allView passes loginNameAliasColumn as its third
     * argument. This column's entry instead passes the plain booleans true and false, the same
     * form used for enableColumn and clientVersionColumn. So the two owner columns reach the view
     * through different Column constructors even though both show "Owner".
     */
    public static final IConstant$ColumnSpec ownerColumn = new IConstant$ColumnSpec(
                                                                              5,
                                                                              "Owner",
                                                                              "GLOBAL.UserProfile.Owner",
                                                                              IConstant$DataType.LONG,
                                                                              new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                          IConstant$SortOrder.DESCEND },
                                                                              IConstant$Format.PLAIN,
                                                                              IConstant$UIComponent.TEXT,
                                                                              AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                              null,
                                                                              null,
                                                                              new LabelInfo("GLOBAL.UserProfile.Owner", null));

    /**
     * Index 6, the last index before the gap at 7. It uses the TEXT component and passes nothing
     * after the LabelInfo. Only the two client type specs add a map as a final argument.
     */
    public static final IConstant$ColumnSpec enableColumn = new IConstant$ColumnSpec(
                                                                               6,
                                                                               "Enable",
                                                                               "GLOBAL.Label.Enable",
                                                                               IConstant$DataType.LONG,
                                                                               new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                           IConstant$SortOrder.DESCEND },
                                                                               IConstant$Format.PLAIN,
                                                                               IConstant$UIComponent.TEXT,
                                                                               AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                               null,
                                                                               null,
                                                                               new LabelInfo("GLOBAL.Label.Enable", null));

    /**
     * Index 8; index 7 is not used by any column here.
     */
    public static final IConstant$ColumnSpec clientVersionColumn = new IConstant$ColumnSpec(
                                                                                      8,
                                                                                      "Client Version",
                                                                                      "jsp.system.log.backupJob.jsp.ClientVersion",
                                                                                      IConstant$DataType.LONG,
                                                                                      new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                                                                                  IConstant$SortOrder.DESCEND },
                                                                                      IConstant$Format.PLAIN,
                                                                                      IConstant$UIComponent.TEXT,
                                                                                      AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                                                                      null,
                                                                                      null,
                                                                                      new LabelInfo("jsp.system.log.backupJob.jsp.ClientVersion", null));
    
    /**
     * Order matters for getColumnsSpec; loginNameAliasColumn is left out, so it is never listed as
     * a column in its own right.
     */
    public static final IConstant$ColumnSpec[] columns = new IConstant$ColumnSpec[] { 
        idColumn, 
        clientTypeColumn, 
        loginNameColumn,
        ownerAliasColumn,
        ownerColumn,
        enableColumn,
        clientVersionColumn
    };
    
    /**
     * The negated SEQ.next value gives this built-in view a negative ID; it lists up to five
     * hundred items per page with no search criteria, marked for public access and with export and
     * selector enabled.
     */
    public static final AutoUpdateUsersView allView = new AutoUpdateUsersView(
                                                                -(SEQ.next()),
                                                                "All",
                                                                FIVE_HUNDRED_ITEMS_PER_PAGE,
                                                                null,
                                                                "PUBLIC_ACCESS",
                                                                true,
                                                                true,
                                                                new IConstant$Column(idColumn, false, true),
                                                                new IConstant$Column(clientTypeColumn, true, loginNameAliasColumn),
                                                                new IConstant$Column(loginNameColumn, true, loginNameAliasColumn),
                                                                new IConstant$Column(ownerAliasColumn, true, loginNameAliasColumn),
                                                                new IConstant$Column(ownerColumn, true, false), 
                                                                new IConstant$Column(enableColumn, true, false),
                                                                new IConstant$Column(clientVersionColumn, true, false)
                                                                );
    
    /**
     * The single view offered by getViews and getDefaultViews.
     */
    public static final AutoUpdateUsersView[] views = new AutoUpdateUsersView[] { allView };

    /**
     * Create client column with icon set based on the servlet request.
     *<br> 
     * @param request the HttpServletRequest which is used for icon related.
     * @return the client type column spec
     */
    public static IConstant$ColumnSpec createClientTypeColumn(HttpServletRequest request)
    {
        // Same spec as clientTypeColumn at index 2 but with inline image rendering and icons
        // chosen for the given request.
        return new IConstant$ColumnSpec(
                                 2,
                                 "Client Type",
                                 "jsp.obs.access.user.ClientType",
                                 IConstant$DataType.LONG,
                                 new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND,
                                                             IConstant$SortOrder.DESCEND },
                                 IConstant$Format.PLAIN,
                                 IConstant$UIComponent.INLINE_IMAGE_MAP,
                                 AutoUpdateUsersView.NUMBER_LOGICAL_COMPARATOR,
                                 null,
                                 null,
                                 new LabelInfo("jsp.obs.access.user.ClientType", null),
                                 ListUsersView.createClientTypeMap(request));
    }
    
    /**
     * The table template is fixed to ListUserTable and matches getTableName; a change to one must
     * be made to both.
     */
    public AutoUpdateUsersView(
                         long viewID,
                         String viewName,
                         int itemsPerPage,
                         IConstant$Criteria searchCriteria,
                         String mode,
                         boolean isExport,
                         boolean isSelector,
                         IConstant$Column... columns)
    {
        // The super call reorders the arguments: columns moves ahead of mode, isExport and
        // isSelector, and the template name is wrapped in a new StringSQL each time. No condition
        // is forwarded, so every view built here has none. With no Column arguments, the varargs
        // parameter is an empty array rather than null. Traced for allView, the values arrive at
        // super as the negated sequence ID, "All", the ListUserTable template,
        // FIVE_HUNDRED_ITEMS_PER_PAGE, null criteria, a seven-element columns array,
        // "PUBLIC_ACCESS", true and true.
        super(viewID,
              viewName,
              new StringSQL("ListUserTable"),
              itemsPerPage,
              searchCriteria,
              columns,
              mode,
              isExport,
              isSelector);
    }
    
    /**
     * Returns the one shared static array rather than one built for this instance. So every
     * AutoUpdateUsersView, including copies made through newView, reports the same single allView
     * whatever its own ID, columns or paging. The covariant return type lets callers holding this
     * type use the elements as AutoUpdateUsersView without a cast.
     */
    public AutoUpdateUsersView[] getViews()
    {
        // views is a static final initialised after allView, so any call made after class
        // initialisation sees a one-element array holding allView.
        return views;
    }

    /**
     * The name is a literal rather than read from the StringSQL passed to super, so it never
     * varies per instance. Renaming the template in the constructor without also changing this
     * string would leave the two out of step.
     */
    public String getTableName()
    {
        return "ListUserTable";
    }

    /**
     * Returns the shared static columns array: seven specs with indices 0, 2, 3, 4, 5, 6 and 8, in
     * that order. loginNameAliasColumn (index 1) is absent. The client type entry is the
     * request-independent clientTypeColumn, not a spec from createClientTypeColumn, so callers
     * wanting per-request icons must build that column themselves.
     */
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return columns;
    }
    
    /**
     * The sqlTableTemplateID and condition arguments are dropped, because the constructor always
     * uses ListUserTable and accepts no condition.
     */
    protected AutoUpdateUsersView newView(
                             long viewID,
                             String viewName,
                             String sqlTableTemplateID,
                             int itemsPerPage,
                             IConstant$Criteria searchCriteria,
                             String mode,
                             boolean isExport,
                             boolean isSelector,
                             IConstant$Criteria condition,
                             IConstant$Column[] columns)
    {
        // Example: newView(5, "Mine", "OtherTable", 50, null, "PUBLIC_ACCESS", false, true,
        // someCondition, cols) still produces a view on ListUserTable with no condition, because
        // neither value is passed on. The columns array goes straight into the varargs parameter,
        // so the same array object reaches the super constructor without being repacked.
        return new AutoUpdateUsersView(viewID, viewName, itemsPerPage, searchCriteria, mode, isExport, isSelector, columns);
    }

    /**
     * Lets the base View make copies of this type through newView, so derived views stay
     * AutoUpdateUsersView.
     */
    protected View createView(long viewID, String viewName,
                     String sqlTableTemplateID, int itemsPerPage,
                     IConstant$Criteria searchCriteria, String mode, boolean isExport, boolean isSelector,
                     IConstant$Criteria condition, IConstant$Column[] columns)
    {
        // Forwards all ten arguments unchanged and in the same order, so createView and newView
        // always agree. The narrower AutoUpdateUsersView result of newView is returned here as a
        // View.
        return newView(viewID, viewName,
                       sqlTableTemplateID, itemsPerPage,
                       searchCriteria, mode, isExport, isSelector,
                       condition, columns);
    }

    /**
     * Delegates to getViews instead of reading views directly, so a subclass that overrides
     * getViews changes the default list as well. With the code here, both methods return the same
     * one-element array holding allView.
     */
    public View[] getDefaultViews()
    {
        return getViews();
    }
}
