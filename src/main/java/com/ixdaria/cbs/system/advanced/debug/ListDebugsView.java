/*
 * Defines the column layout and the one built-in view for the debug entries table, read from the
 * source named ListDebugsTable. Four column specs are declared with positions 0 to 3. Id, key and
 * value form columnSpecs, which getColumnsSpec reports, while the login spec serves only as the
 * column of a product-type filter. The default view shows those three columns with no criteria,
 * and getViews, getDefaultViews and defaultViewList all expose that single view. newView lets the
 * View base class build copies of this type with a changed id, name, page size, criteria, owner or
 * columns.
 */
package com.ixdaria.cbs.system.advanced.debug;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$FilterChoice;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$GroupCriteria;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.IConstant$LogicalOperator;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.IEvents$Event;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.LinkInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 *  Default View Definitions<br>
 */
public class ListDebugsView extends View
{
	public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(
		0, 
		"ID", 
		"GLOBAL.General.ID", 
		IConstant$DataType.LONG,
		new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT,
		NUMBER_LOGICAL_COMPARATOR,
		null,
		null,
		new LabelInfo("GLOBAL.General.ID", null));
	
	/**
	 * Unlike the others, this spec takes a boolean after the sort orders and renders as a link
	 * whose target is javascript:void(0) with an onClick event, so a click is handled in script
	 * rather than by navigation. It is left out of columnSpecs.
	 */
	public static final IConstant$ColumnSpec loginColumnSpec = new IConstant$ColumnSpec(
		1, 
		"Login", 
		"GLOBAL.UserProfile.LoginName", 
		IConstant$DataType.LONG,
		new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
		false,
		IConstant$Format.PLAIN,
		IConstant$UIComponent.LINK,
		NUMBER_LOGICAL_COMPARATOR,
		null,
		new LabelInfo("GLOBAL.UserProfile.LoginName", null),
		new LinkInfo("javascript:void(0)", null, null, IEvents$Event.onClick), null, null,
		EMPTY_STYLE);
	
	public static final IConstant$ColumnSpec keyColumnSpec = new IConstant$ColumnSpec(
		2, 
		"Key", 
		"jsp.system.utility.debug.Key", 
		IConstant$DataType.STRING,
		new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT,
		NUMBER_LOGICAL_COMPARATOR,
		null,
		null,
		new LabelInfo("jsp.system.utility.debug.Key", null));
	
	public static final IConstant$ColumnSpec valueColumnSpec = new IConstant$ColumnSpec(
		3, 
		"Value", 
		"jsp.system.utility.debug.Value", 
		IConstant$DataType.STRING,
		new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT,
		NUMBER_LOGICAL_COMPARATOR,
		null,
		null,
		new LabelInfo("jsp.system.utility.debug.Value", null));
	
	/**
	 * Order here is id, key, value, which skips position 1, so loginColumnSpec is not reported by
	 * getColumnsSpec.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[]
	{
		idColumnSpec, keyColumnSpec, valueColumnSpec
	};
	
	/**
	 * Filter on loginColumnSpec. Its first choice uses TRUE_CRITERIA for both parameters, and each
	 * of the other choices compares with EQUALS against a fixed CriteriaParam string.
	 */
	private static final IConstant$Criteria productCriteria = 
		new IConstant$Criteria(
			loginColumnSpec, 
			new IConstant$FilterChoice("jsp.system.utility.debug.ProductType", IConstant$LogicalComparator.EQUALS, TRUE_CRITERIA, TRUE_CRITERIA),
			new IConstant$FilterChoice("GLOBAL.Software.OfflineBackupServer", IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam("OBM"), null),
			new IConstant$FilterChoice("GLOBAL.Software.ReplicationServer", IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam("ACB"), null),
			new IConstant$FilterChoice("GLOBAL.Software.Redirector", IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam("ACB"), null),
			new IConstant$FilterChoice("jsp.system.utility.debug.Common", IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam("ACB"), null),
			new IConstant$FilterChoice("jsp.system.utility.debug.All", IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam("ACB"), null)
		);
		
	/**
	 * Joins the product criteria with AND; the default view below is built with null criteria
	 * rather than with this group.
	 */
	private static final IConstant$GroupCriteria groupCriteria = new IConstant$GroupCriteria(
		IConstant$LogicalOperator.AND, 
		productCriteria
	);

	/**
	 * The id is the negation of the next SEQ value, so the built-in view's id is negative whenever
	 * SEQ yields positive numbers. The view is owned by PUBLIC_ACCESS, public, and marked as the
	 * default.
	 */
	public static final ListDebugsView defaultView = new ListDebugsView(
		-SEQ.next(), 
		"Default", 
		DEFAULT_ITEMS_PER_LOG_PAGE,
		null,
		"PUBLIC_ACCESS",
		true,
		true,
		new IConstant$Column(idColumnSpec, false, true),
		new IConstant$Column(keyColumnSpec, true, false),
		new IConstant$Column(valueColumnSpec, true, false)
		);
	
	public static final ListDebugsView[] defaultViews = new ListDebugsView[] { defaultView };

	public static final ArrayList<ListDebugsView> defaultViewList = toArrayList(defaultViews);
	
	public ListDebugsView(long id, String name, int itemsPerPage,
		IConstant$Criteria criteria, String ownerName, boolean isPublic, boolean isDefaultView,
		IConstant$Column... columns)
	{
		// The SQL source is always StringSQL of ListDebugsTable, matching getTableName.
		super(id, name, new StringSQL("ListDebugsTable"), itemsPerPage, criteria, 
			columns, ownerName, isPublic, isDefaultView);
	}
	
	public ListDebugsView[] getViews()
	{
		return defaultViews;
	}
	
	@Override
	public String getTableName()
	{
		return "ListDebugsTable";
	}
	
	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}
	
	/**
	 * The sqlCommand and filterCriteria arguments are not forwarded; the copy's SQL comes from the
	 * constructor's fixed table name.
	 */
	@Override
	protected ListDebugsView newView(long id, String name, String sqlCommand, int itemsPerPage,
		IConstant$Criteria criteria, String ownerName, boolean isPublic, boolean isDefaultView,
		IConstant$Criteria filterCriteria, IConstant$Column[] columns)
	{
		return new ListDebugsView(id, name, itemsPerPage, criteria, ownerName, isPublic, isDefaultView,
			columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		return getViews();
	}

	
}
