/*
 * Declares seven column specs over the EMAIL_SERVER table, a second set of names for the same
 * specs, and one default view sorted by ID. DEFAULT_VIEW and defaultView are the same object, and
 * each COLUMN_ name refers to the same spec as its COL_ counterpart. Code holding either name
 * therefore matches the other in reference comparisons. loadViews, getDefaultViews and newView all
 * end in this class's constructor or its single default view.
 */
package com.ixdaria.cbs.system.config.email;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Columns and views of the SMTP servers the server sends its mails through: the rows of the
 * EMAIL_SERVER table (the password is not shown).
 */
public class EmailServerSettingView extends View<EmailServerSettingView, IConstant$Criteria>
{
    /**
     * The numbers 0 to 6 given to column() follow the specs' order in COLUMN_SPECS.
     */
    public static final IConstant$ColumnSpec COL_ID = column(0L, "ID", "jsp.system.config.email.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec COL_HOST = column(1L, "HOST", "jsp.system.config.email.Host", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The port is typed LONG but edited as a text field.
     */
    public static final IConstant$ColumnSpec COL_PORT = column(2L, "PORT", "jsp.system.config.email.Port", IConstant$DataType.LONG,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec COL_USER = column(3L, "LOGIN_NAME", "jsp.system.config.email.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec COL_PASSWORD = column(4L, "PASSWORD", "jsp.system.config.email.Password", IConstant$DataType.STRING,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec COL_TLS = column(5L, "TLS", "jsp.system.config.email.TLS", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec COL_ENABLED = column(6L, "ENABLED", "jsp.system.config.email.Enabled", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * Lists all seven specs, PASSWORD included, in the order of their numbers.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {COL_ID, COL_HOST, COL_PORT, COL_USER, COL_PASSWORD, COL_TLS, COL_ENABLED};

    /**
     * The columns under the names the redirector's server configuration (rdr EditServerConfig) uses.
     */
    public static final IConstant$ColumnSpec COLUMN_ID = COL_ID, COLUMN_HOSTNAME = COL_HOST, COLUMN_PORT = COL_PORT, COLUMN_LOGIN_NAME = COL_USER,
        COLUMN_PASSWORD = COL_PASSWORD, COLUMN_SSL_ENABLED = COL_TLS, COLUMN_ENABLED = COL_ENABLED;

    /**
     * ID is the only column given a sort position (0, ascending). PASSWORD is included with both
     * flags false, unlike every other column.
     */
    public static final EmailServerSettingView defaultView = new EmailServerSettingView(-SEQ.next(), "All", null,
        new IConstant$Column(COL_ID, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(COL_HOST, true, false),
        new IConstant$Column(COL_PORT, true, false), new IConstant$Column(COL_USER, true, false), new IConstant$Column(COL_PASSWORD, false, false),
        new IConstant$Column(COL_TLS, true, false), new IConstant$Column(COL_ENABLED, true, false));

    /**
     * The default view under the name the replication receiver's email server pages use.
     */
    public static final EmailServerSettingView DEFAULT_VIEW = defaultView;

    /**
     * The views the email server list offers: the default view.
     */
    public static ArrayList<EmailServerSettingView> loadViews(Connection conn)
    {
        // Returns just the shared defaultView, whatever connection is passed in.
        return toArrayList(new EmailServerSettingView[] {defaultView});
    }

    public EmailServerSettingView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Items per page, access level and the two trailing flags are fixed here for every view of
        // this class.
        super(id, name, new StringSQL("EMAIL_SERVER"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        return "EMAIL_SERVER";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // A new array on each call, holding the one shared default view.
        return new View[] {defaultView};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only id, name, criteria and columns carry over; the other arguments are replaced by the
        // constructor's fixed values.
        return new EmailServerSettingView(id, name, criteria, columns);
    }
}
