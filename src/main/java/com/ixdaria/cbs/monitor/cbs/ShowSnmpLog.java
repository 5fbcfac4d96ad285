package com.ixdaria.cbs.monitor.cbs;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * The SNMP log page: the entries of the SNMP log, newest first; with the request parameter date
 * (yyyy-MM-dd) only those of that day.
 */
public class ShowSnmpLog extends ShowSystemLog
{
    @Override
    public ArrayList<ListSystemLogView> getViews(Connection conn, HttpServletRequest request)
    {
        return ListSnmpLogView.getSnmpViewList();
    }

    @Override
    protected String getTableSQL()
    {
        return ListSnmpLogView.TABLE_SQL;
    }
}
