/*
 * Describes a list view with four columns: a hidden ID, name, email and an encrypt-email flag. The
 * view reads the table named BOCResponseTable. The column specs and a single static "All" view are
 * shared by every instance. getDefaultViews returns that one-element array. The superclass creates
 * further views through createView, which forwards to newView; these use the same table and specs
 * but take the caller's name, sort column, criteria and columns. All four specs are sortable in
 * both directions and use NUMBER_LOGICAL_COMPARATOR; name and email are typed LONG, and
 * encrypt-email is typed BOOLEAN.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.IConstant;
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

/**
 * <b>View</b> for holding Contact view columns.
 */
public class UserContactView extends View
{
	/**
	 * Position 0; the HIDDEN component keeps the row ID with each row without showing it.
	 */
	public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0, "ID",
			"jsp.obs.access.user.ID", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.ID", null));

	public static final IConstant$ColumnSpec nameColumnSpec = new IConstant$ColumnSpec(1, "Name",
			"jsp.obs.access.user.userProfile.contact.Name", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.userProfile.contact.Name", null));

	public static final IConstant$ColumnSpec emailColumnSpec = new IConstant$ColumnSpec(2, "Email",
			"jsp.obs.access.user.userProfile.contact.Email", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.userProfile.contact.Email", null));

	/**
	 * Typed BOOLEAN but shown with a TEXT component, like the other visible columns.
	 */
	public static final IConstant$ColumnSpec encryptEmailColumnSpec = new IConstant$ColumnSpec(3,
			"Encrypt Email", "jsp.obs.access.user.userProfile.contact.EncryptEmail",
			IConstant$DataType.BOOLEAN,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.userProfile.contact.EncryptEmail", null));

	/**
	 * Array order follows the positions 0 to 3 given in the specs.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[] {
			idColumnSpec, nameColumnSpec, emailColumnSpec, encryptEmailColumnSpec};

	/**
	 * Must stay below the specs it references, because static fields initialize in textual order.
	 * The id is the negation of SEQ.next(). Only the ID column passes position 0 and ascending
	 * order; the other three use the shorter Column constructor.
	 */
	public static final UserContactView allView = new UserContactView(-SEQ.next(), "All", 5, null,
			"PUBLIC_ACCESS", true, true, new IConstant$Column(idColumnSpec, false, true, 0,
					IConstant$SortOrder.ASCEND), new IConstant$Column(nameColumnSpec, true, false),
			new IConstant$Column(emailColumnSpec, true, false), new IConstant$Column(
					encryptEmailColumnSpec, true, false));

	public static final UserContactView[] allViews = new UserContactView[] {allView};

	public UserContactView(long id, String name, int sortColumn, IConstant$Criteria criteria,
			String instanceID, boolean defaultView, boolean allowChange, IConstant$Column... columns)
	{
		// The table name here and in getTableName must match.
		super(id, name, new StringSQL("BOCResponseTable"), sortColumn, criteria, columns, instanceID,
				defaultView, allowChange);
	}

	public UserContactView[] getAllViews()
	{
		return allViews;
	}

	@Override
	public String getTableName()
	{
		return "BOCResponseTable";
	};

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}

	/**
	 * client is passed on as the new view's instanceID; instanceID and levelAccessCriteria are
	 * dropped.
	 */
	protected UserContactView newView(long id, String name, String instanceID, int sortColumn,
			IConstant$Criteria criteria, String client, boolean defaultView, boolean allowChange,
			IConstant$Criteria levelAccessCriteria, IConstant$Column[] columns)
	{
		return new UserContactView(id, name, sortColumn, criteria, client, defaultView, allowChange,
				columns);
	}

	@Override
	protected View createView(long id, String name, String instanceID, int sortColumn,
			IConstant$Criteria criteria, String client, boolean defaultView, boolean allowChange,
			IConstant$Criteria levelAccessCriteria, IConstant$Column[] columns)
	{

		// Only forwards to newView, whose covariant return type gives callers a UserContactView.
		return newView(id, name, instanceID, sortColumn, criteria, client, defaultView, allowChange,
				levelAccessCriteria, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		// The same static array is returned on every call.
		return getAllViews();
	}

}
