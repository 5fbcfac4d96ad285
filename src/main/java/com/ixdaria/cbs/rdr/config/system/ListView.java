/*
 * Defines the list of the redirector's backup servers. TABLE_SQL turns RDR_BACKUP_SERVER into a
 * derived table of six columns, with one column spec for each. DEFAULT lays them out with the ID
 * hidden and sorted ascending. getTableName names the underlying table, and newView builds further
 * views over the same SQL.
 */
package com.ixdaria.cbs.rdr.config.system;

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
 * Columns and view of the redirector's backup servers: the rows of the RDR_BACKUP_SERVER table in
 * the order they were added; a port that is not enabled is shown empty. The password is not shown.
 */
public class ListView extends View<ListView, IConstant$Criteria>
{
    /**
     * Each port is taken only when its flag is exactly Y; otherwise the CASE yields the empty
     * text. Example: SSL_ENABLED N with SSL_PORT 443 gives an empty SSL_PORT, while HTTP_ENABLED Y
     * with HTTP_PORT 80 gives 80.
     */
    public static final String TABLE_SQL = "(SELECT ID, HOSTNAME, LOGIN_NAME, CASE SSL_ENABLED WHEN 'Y' THEN SSL_PORT ELSE '' END AS SSL_PORT, "
        + "CASE HTTP_ENABLED WHEN 'Y' THEN HTTP_PORT ELSE '' END AS HTTP_PORT, ENABLED FROM RDR_BACKUP_SERVER) AS RDR_SERVERS";

    /**
     * Specs are numbered 0 to 5 in the order of COLUMN_SPECS. The ID column is hidden but still
     * selected, and it is the column DEFAULT sorts on.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.rdr.config.system.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec HOSTNAME_COLUMN = column(1L, "HOSTNAME", "jsp.rdr.config.system.Hostname", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(2L, "LOGIN_NAME", "jsp.rdr.config.system.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The ports are declared STRING, which fits the empty text TABLE_SQL gives a disabled port.
     */
    public static final IConstant$ColumnSpec SSL_PORT_COLUMN = column(3L, "SSL_PORT", "jsp.rdr.config.system.SslPort", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec HTTP_PORT_COLUMN = column(4L, "HTTP_PORT", "jsp.rdr.config.system.HttpPort", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * ENABLED is shown as stored: the Y or N text EditBackupServer writes.
     */
    public static final IConstant$ColumnSpec ENABLED_COLUMN = column(5L, "ENABLED", "jsp.rdr.config.system.Enabled", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, HOSTNAME_COLUMN, LOGIN_NAME_COLUMN, SSL_PORT_COLUMN, HTTP_PORT_COLUMN,
        ENABLED_COLUMN};

    /**
     * Of the six columns only ID carries a sort order, ascending; the other five are visible and
     * unsorted.
     */
    public static final ListView DEFAULT = new ListView(-SEQ.next(), "All", null, new IConstant$Column(ID_COLUMN, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(HOSTNAME_COLUMN, true, false), new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(SSL_PORT_COLUMN, true, false), new IConstant$Column(HTTP_PORT_COLUMN, true, false),
        new IConstant$Column(ENABLED_COLUMN, true, false));

    public static final ListView[] VIEWS = {DEFAULT};

    public ListView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "RDR_BACKUP_SERVER";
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
        return new ListView(id, name, criteria, columns);
    }
}
