/*
 * Criteria whose two parameters bound a one-day span. The first parameter is the timestamp that
 * DateUtil.parse gives for startDate and endDate, and the second is that timestamp plus 24 hours.
 */
package com.ixdaria.cbs.monitor.cbs;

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

	ShowSystemLog$1(IConstant$ColumnSpec columnSpec, IConstant$LogicalComparator logicalComparator, String startDate, String endDate)
	{
		super(columnSpec, logicalComparator);

		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public IConstant$CriteriaParam getParam1()
	{
		// The timestamp is parsed on every call and never cached, so each getParam2 call parses
		// again through getParam1.
		Timestamp firstParamTmstp = new Timestamp(DateUtil.parse(startDate, endDate).getTime());
		return new IConstant$CriteriaParam(firstParamTmstp);
	}

	// one day after the first parameter
	@Override
	public IConstant$CriteriaParam getParam2()
	{
		// The product is 86,400,000 ms; for example, a first timestamp of 0 gives a second of
		// 86,400,000.
		long secondParamTime = (((Timestamp) getParam1().getValue()).getTime() + (1000L * 60 * 60 * 24));
		Timestamp secondParamTmstp = new Timestamp(secondParamTime);
		return new IConstant$CriteriaParam(secondParamTmstp);
	}
}
