/*
 * A one-day date filter: a criterion on the given column and comparator whose lower bound is a
 * timestamp parsed from the two strings and whose upper bound is that timestamp plus 24 hours.
 */
package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;

import java.sql.Timestamp;

class ShowSystemLog$1 extends IConstant$Criteria
{
	final String startDate;
	final String endDate;

    ShowSystemLog$1(IConstant$ColumnSpec activityTime, IConstant$LogicalComparator DATETIME_BETWEEN_COMPARATOR, String startDate, String endDate)
    {
        super(activityTime, DATETIME_BETWEEN_COMPARATOR);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public IConstant$CriteriaParam getParam1()
    {
            // Nothing is cached, so each call parses startDate and endDate again and builds a
            // fresh Timestamp.
            Timestamp time = new Timestamp(DateUtil.parse(startDate, endDate).getTime());
        return new IConstant$CriteriaParam(time);

    }

    @Override
    public IConstant$CriteriaParam getParam2()
    {
        // 86400000 ms is 24 × 60 × 60 × 1000; a lower bound of 1000 ms gives an upper bound of
        // 86401000 ms. It calls getParam1 again, so the parse reruns, and the cast holds because
        // getParam1 always wraps a Timestamp.
        long time = ((Timestamp)getParam1().getValue()).getTime(); time += 86400000l; //one day
        return new IConstant$CriteriaParam(new Timestamp(time));
    }
}
