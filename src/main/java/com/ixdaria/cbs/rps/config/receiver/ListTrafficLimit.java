/*
 * Supplies the traffic limit list with its views, reloading them from the database through
 * TrafficLimitView.loadViews on every getViews call. The request is not used.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.cbs.IConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.ArrayList;

public class ListTrafficLimit extends ListTable<TrafficLimitView> implements IConstant
{
	private static final ListTrafficLimit INSTANCE = new ListTrafficLimit();

	public ArrayList<TrafficLimitView> getViews(Connection con, HttpServletRequest request)
	{
		return TrafficLimitView.loadViews(con);
	}
}
