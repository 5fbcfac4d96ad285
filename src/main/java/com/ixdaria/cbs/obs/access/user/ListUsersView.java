/*
 * Defines the five columns of the USERS list and its single view. The constructor binds every
 * view, including one that newView rebuilds, to the USERS table. The static helpers turn the
 * two-row CLIENT_TYPES table into a new map on each call, keyed by client type. One builder gives
 * relative image paths and the other prefixes the request's context path. The remaining helpers
 * are other names that call these two builders.
 */
package com.ixdaria.cbs.obs.access.user;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Columns and views of the backup users list (the USERS table), and the client-type images that
 * the other user lists show.
 */
public class ListUsersView extends View<ListUsersView, IConstant$Criteria>
{
    /**
     * The client types, each with the image that marks it.
     */
    private static final String[][] CLIENT_TYPES = {{"OBM", "images/ico_obm_16.png"}, {"ACB", "images/ico_acb_16.png"}};

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec ALIAS_COLUMN = column(2L, "ALIAS", "GLOBAL.UserProfile.Alias", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(3L, "TYPE", "jsp.obs.access.user.UserType", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STATUS_COLUMN = column(4L, "STATUS", "jsp.obs.access.user.Status", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, ALIAS_COLUMN, TYPE_COLUMN, STATUS_COLUMN};

    /**
     * Rows are sorted by login name ascending, the only column given a sort. The view shows
     * DEFAULT_ITEMS_PER_PAGE rows per page, is visible and is not editable.
     */
    public static final ListUsersView ALL_VIEW = new ListUsersView(-SEQ.next(), "All", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true,
        false, new IConstant$Column(ID_COLUMN, false, true), new IConstant$Column(LOGIN_NAME_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(ALIAS_COLUMN, true, false), new IConstant$Column(TYPE_COLUMN, true, false),
        new IConstant$Column(STATUS_COLUMN, true, false));

    /**
     * The only view. Both getViewList and getDefaultViews hand out this array's contents.
     */
    public static final ListUsersView[] VIEWS = {ALL_VIEW};

    public ListUsersView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        super(id, name, new StringSQL("USERS"), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    public static ArrayList<ListUsersView> getViewList()
    {
        return toArrayList(VIEWS);
    }

    /**
     * Client type to the image (relative to the application) that marks it.
     */
    public static Map<String, String> getClientTypeImages()
    {
        // A LinkedHashMap keeps the CLIENT_TYPES order, so OBM comes before ACB. A new map is
        // built per call, so a caller that changes it affects no other caller.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String[] t : CLIENT_TYPES)
        {
            map.put(t[0], t[1]);
        }
        return map;
    }

    /**
     * Another name for getClientTypeImages, with the same result.
     */
    public static Map<String, String> getClientTypeImageMap()
    {
        return getClientTypeImages();
    }

    /**
     * Another name for getClientTypeImages, with the same result.
     */
    public static Map<String, String> getClientTypeMap()
    {
        return getClientTypeImages();
    }

    /**
     * Client type to the image's address within this request's application, for images shown
     * inline.
     */
    public static Map<String, String> getInlineClientTypeImages(HttpServletRequest request)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String[] t : CLIENT_TYPES)
        {
            // For example, a context path of "/obs" gives "/obs/images/ico_obm_16.png". An
            // application at the root context ("") gives "/images/ico_obm_16.png".
            map.put(t[0], request.getContextPath() + "/" + t[1]);
        }
        return map;
    }

    /**
     * Another name for getInlineClientTypeImages.
     */
    public static Map<String, String> getInlineClientTypeImageMap(HttpServletRequest request)
    {
        return getInlineClientTypeImages(request);
    }

    /**
     * Another name for getInlineClientTypeImages.
     */
    public static Map<String, String> createClientTypeMap(HttpServletRequest request)
    {
        return getInlineClientTypeImages(request);
    }

    /**
     * The images of a check-box column's two states.
     */
    public static Map<String, String> getCheckboxColumnParam()
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The keys are the text forms that Boolean.toString produces, so a cell holding "true" or
        // "false" finds its image here.
        map.put("true", "images/ico_16_checked.png");
        map.put("false", "images/ico_16_unchecked.png");
        return map;
    }

    @Override
    public String getTableName()
    {
        // Agrees with the StringSQL table that the constructor gives every view.
        return "USERS";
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
        // labelRes and dependencyCriteria are not kept. A rebuilt view is always bound to USERS.
        return new ListUsersView(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
