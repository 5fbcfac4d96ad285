/*
 * Describes the paged table that lists allowed IP ranges on the server for the View framework. It
 * holds column specs for ID, login, From and To, a filter over the login column, and a default
 * view over the ListAllowedIPInServerTable query. The base class calls back through getTableName,
 * getColumnsSpec and newView, and newView hands off to createView, so every view made from this
 * one stays this type over the same SQL name. Only ID, From and To appear in COLUMNS and the
 * default view; the login spec is referenced only by the filter criteria.
 */
package com.ixdaria.cbs.system.advanced.allowedIP;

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

public class AllowedIPOnServerView extends View
{
	private static final LabelInfo LABEL_FOR_ID = new LabelInfo("GLOBAL.General.ID", null);

	/**
	 * Every spec in this class is typed LONG, sortable in both directions and filtered with
	 * NUMBER_LOGICAL_COMPARATOR; ID is shown as plain text and labelled through LABEL_FOR_ID.
	 */
	public static final IConstant$ColumnSpec COLUMN_ID		= new IConstant$ColumnSpec(0, "ID", "GLOBAL.General.ID"											, IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,IConstant$SortOrder.DESCEND}															, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, LABEL_FOR_ID);
	private static final LabelInfo LABEL_FOR_LOGIN = new LabelInfo("GLOBAL.UserProfile.LoginName", null);
	
	/**
	 * Unlike the other specs, this one renders as a link whose href is javascript:void(0), so
	 * clicking it does not navigate and only the onClick event acts. It also takes the extra style
	 * argument EMPTY_STYLE.
	 */
	public static final IConstant$ColumnSpec COLUMN_LOGIN = new IConstant$ColumnSpec(1, "Login", "GLOBAL.UserProfile.LoginName", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,IConstant$SortOrder.DESCEND}																											, false, IConstant$Format.PLAIN, IConstant$UIComponent.LINK, NUMBER_LOGICAL_COMPARATOR, null, LABEL_FOR_LOGIN, new LinkInfo("javascript:void(0)", null, null, IEvents$Event.onClick), null, null, EMPTY_STYLE);

	private static final LabelInfo LABEL_FOR_FROM = new LabelInfo("jsp.system.advanced.runtimeOptions.ipAllowed.From", null);
	/**
	 * The From and To message keys are the same ones the edit form's top page uses for its input
	 * labels, so renaming a key changes both places.
	 */
	public static final IConstant$ColumnSpec COLUMN_FROM = new IConstant$ColumnSpec(2, "From", "jsp.system.advanced.runtimeOptions.ipAllowed.From", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, LABEL_FOR_FROM);
	
	private static final LabelInfo LABEL_FOR_TO = new LabelInfo("jsp.system.advanced.runtimeOptions.ipAllowed.To", null);
	public static final IConstant$ColumnSpec COLUMN_TO = new IConstant$ColumnSpec(3, "To", "jsp.system.advanced.runtimeOptions.ipAllowed.To", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND,IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, LABEL_FOR_TO);

	/**
	 * <p>Columns of the allowed IP table, index with array 0 to 2.
	 */
	public static final IConstant$ColumnSpec[] COLUMNS = new IConstant$ColumnSpec[] 
	{ 
			COLUMN_ID,  // index 0
			COLUMN_FROM, // index 1
			COLUMN_TO, // index 2
	};

	/**
	 *  Filter choices on the login column.
	 */
	private static final IConstant$Criteria FILTER_CRITERIA = 
			new IConstant$Criteria(
					COLUMN_LOGIN
					, new IConstant$FilterChoice(
							"jsp.system.utility.debug.ProductType"
							, IConstant$LogicalComparator.EQUALS
							, TRUE_CRITERIA
							, TRUE_CRITERIA
							)
					, new IConstant$FilterChoice(
							"GLOBAL.Software.OfflineBackupServer"
							, IConstant$LogicalComparator.EQUALS
							, new IConstant$CriteriaParam("OBM")
							, null
							)
					, new IConstant$FilterChoice(
							"GLOBAL.Software.ReplicationServer"
							, IConstant$LogicalComparator.EQUALS
							, new IConstant$CriteriaParam("ACB")
							, null
							)
					, new IConstant$FilterChoice(
							"GLOBAL.Software.Redirector"
							, IConstant$LogicalComparator.EQUALS
							, new IConstant$CriteriaParam("ACB")
							, null
							)
					, new IConstant$FilterChoice(
							"jsp.system.utility.debug.Common"
							, IConstant$LogicalComparator.EQUALS
							, new IConstant$CriteriaParam("ACB")
							, null
							)
					, new IConstant$FilterChoice(
							"jsp.system.utility.debug.All"
							, IConstant$LogicalComparator.EQUALS
							, new IConstant$CriteriaParam("ACB")
							, null
							)
					);
	
	/**
	 * <p> FILTER_CRITERIA combined with AND
	 */
	private static final IConstant$GroupCriteria GROUP_CRITERIA =
			new IConstant$GroupCriteria (IConstant$LogicalOperator.AND, FILTER_CRITERIA);

	/**
	 * Static fields initialize in text order, so this must stay below the COLUMN_* fields or it
	 * would receive null specs. The id is the negation of SEQ.next(), and the page size is
	 * DEFAULT_ITEMS_PER_LOG_PAGE with no criteria. It is owned by PUBLIC_ACCESS, both readable and
	 * writable, and shows ID, then From, then To.
	 */
	public static final AllowedIPOnServerView DEFAULT_VIEW = new AllowedIPOnServerView(
			-SEQ.next()
			, "Default"
			, DEFAULT_ITEMS_PER_LOG_PAGE
			, null
			, "PUBLIC_ACCESS" 
			, true
			, true 
			, new IConstant$Column(COLUMN_ID, false, true)
			, new IConstant$Column(COLUMN_FROM, true, false)
			, new IConstant$Column(COLUMN_TO, true, false)
			);         

	/**
	 * This empty array is what getViews returns, so VIEW_LIST starts empty and DEFAULT_VIEW is not
	 * part of either.
	 */
	public static final AllowedIPOnServerView[] NO_VIEWS = new AllowedIPOnServerView[0];
	public static final ArrayList<AllowedIPOnServerView> VIEW_LIST = toArrayList(NO_VIEWS);

	/**
	 * Every instance queries the same ListAllowedIPInServerTable SQL name; callers choose only the
	 * id, name, page size, filter criteria, owner, permissions and the ordered columns.
	 */
	public AllowedIPOnServerView(
			long id, String name, int pageSize
			, IConstant$Criteria criteria
			, String owner 
			, boolean readPermit
			, boolean writePermit 
			, IConstant$Column... columns
			)
	{
		super(
				id, name, 
				new StringSQL("ListAllowedIPInServerTable"), 
				pageSize, criteria, columns
				, owner 
				, readPermit 
				, writePermit
				);
	}

	public AllowedIPOnServerView[] getViews() 
	{
		return NO_VIEWS;
	}

	@Override
	public String getTableName() 
	{
		return "ListAllowedIPInServerTable";
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec() 
	{		
		return COLUMNS;
	}

	/**
	 * The tableName and groupCriteria arguments are not passed on, because the constructor fixes
	 * the SQL name and takes no group criteria; all other values go straight through.
	 */
	protected  AllowedIPOnServerView createView(
			long id, String name,
			String tableName, int pageSize, IConstant$Criteria filterCriteria, 
			String owner, boolean readPermit, boolean writePermit,
			IConstant$Criteria groupCriteria, IConstant$Column[] columns
			) 
	{
		return new AllowedIPOnServerView(
				id, name,  pageSize, filterCriteria,
				owner, readPermit, writePermit, columns
				);
	}

	/**
	 * Routing through createView means the result is an AllowedIPOnServerView unless createView is
	 * overridden.
	 */
	@Override
	protected View newView(
			long id, String name,
			String tableName, int pageSize, IConstant$Criteria filterCriteria, 
			String owner, boolean readPermit, boolean writePermit,
			IConstant$Criteria groupCriteria, IConstant$Column[] columns
			) 
	{
		return createView(id, name, tableName, pageSize, filterCriteria, owner, readPermit, writePermit, groupCriteria, columns);
	}

	/**
	 * Delegates to getViews, so the result is NO_VIEWS, an empty array.
	 */
	public View[] getDefaultViews() 
	{		
		return getViews();
	}
}
