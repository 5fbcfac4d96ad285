/*
 * Describes the table view for administrator contacts read from UserHomeTable: five column specs,
 * a default view built from them, and the factory hooks the View base class uses to make copies.
 * The column specs must stay declared above columnsSpec and defaultView, because static fields
 * initialize top to bottom and a spec placed later would still be null when the array and the
 * default view are built. Only defaultView exists, since the named view list is empty and
 * getDefaultViews returns that empty list.
 */
package com.ixdaria.cbs.system.config.email;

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

import java.util.ArrayList;

public class AdminContactView extends View<AdminContactView, IConstant$Criteria>
{
	/**
	 * Each spec's first argument matches its position in columnsSpec, from 0 to 4. The ID column
	 * alone allows ascending and descending sorts with a numeric comparator and uses a hidden UI
	 * component, so it carries the row key without showing as a text field.
	 */
	public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(0L, "ID", "jsp.system.config.AdministratorContact.ID",
															 IConstant$DataType.LONG, new IConstant$SortOrder[]{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		}, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo(
			"jsp.system.config.AdministratorContact.ID", null));
	public static final IConstant$ColumnSpec nameColumn = new IConstant$ColumnSpec(1L, "Name", "jsp.system.config.AdministratorContact.Name",
															   IConstant$DataType.STRING, null, IConstant$Format.PLAIN,
															   IConstant$UIComponent.TEXT, null, null, null,
															   new LabelInfo(
																   "jsp.system.config.AdministratorContact.Name",
																   null));
	public static final IConstant$ColumnSpec emailColumn = new IConstant$ColumnSpec(2L, "Email",
																"jsp.system.config.AdministratorContact.EMail",
																IConstant$DataType.STRING, null, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
																null, null, null, new LabelInfo(
			"jsp.system.config.AdministratorContact.EMail", null));
	public static final IConstant$ColumnSpec encryptEmailColumn = new IConstant$ColumnSpec(3L, "EncryptEmail",
																	   "jsp.system.config.AdministratorContact.EncryptEmail",
																	   IConstant$DataType.STRING, null, IConstant$Format.PLAIN,
																	   IConstant$UIComponent.TEXT, null, null, null,
																	   new LabelInfo(
																		   "jsp.system.config.AdministratorContact.EncryptEmail",
																		   null));
	public static final IConstant$ColumnSpec ownerColumn = new IConstant$ColumnSpec(4L, "Email",
																"jsp.system.config.AdministratorContact.Owner",
																IConstant$DataType.STRING, null, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
																null, null, null, new LabelInfo(
			"jsp.system.config.AdministratorContact.Owner", null));

	/**
	 * This order is the column order the view reports through getColumnsSpec, so keep it aligned
	 * with the index each spec was given.
	 */
	public static final IConstant$ColumnSpec[] columnsSpec = {
		idColumn, nameColumn, emailColumn, encryptEmailColumn, ownerColumn
	};
	/**
	 * The default view starts with an empty name and no criteria and lists all five columns. The
	 * ID column gets the flags (false, true) and every other column gets (true, false).
	 */
	public static final AdminContactView defaultView =
		new AdminContactView(-SEQ.next(), "", View.DEFAULT_ITEMS_PER_LOG_PAGE, null, "PUBLIC_ACCESS", true, true,
							 new IConstant$Column(idColumn, false, true), new IConstant$Column(nameColumn, true, false),
							 new IConstant$Column(emailColumn, true, false), new IConstant$Column(encryptEmailColumn, true, false),
							 new IConstant$Column(ownerColumn, true, false));
	public static final AdminContactView[] emptyViews = new AdminContactView[]{
	};
	/**
	 * Built from the empty emptyViews array, so this list starts with no entries.
	 */
	public static final ArrayList<AdminContactView> viewList = toArrayList(AdminContactView.emptyViews);

	public AdminContactView[] getViews()
	{
		return emptyViews;
	}

	public AdminContactView(long id, String name, int pageSize, IConstant$Criteria criteria, String accessType, boolean enabled, boolean visible, IConstant$Column... columns)
	{
		// The table source is fixed to UserHomeTable, matching getTableName, whatever table name a
		// caller of createView passes.
		super(id, name, new StringSQL("UserHomeTable"), pageSize, criteria, columns, accessType, enabled, visible);
	}

	@Override
	public String getTableName()
	{
		return "UserHomeTable";
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnsSpec;
	}

	/**
	 * Ignores the tableName and filter arguments, so only the remaining settings reach the new
	 * view.
	 */
	protected AdminContactView createView(long id, String name, String tableName, int pageSize, IConstant$Criteria criteria, String accessType, boolean enabled, boolean visible, IConstant$Criteria filter, IConstant$Column[] columns)
	{
		return new AdminContactView(id, name, pageSize, criteria, accessType, enabled, visible, columns);
	}

	@Override
	protected View newView(long id, String name, String tableName, int pageSize, IConstant$Criteria criteria, String accessType, boolean enabled, boolean visible, IConstant$Criteria filter, IConstant$Column[] columns)
	{
		return createView(id, name, tableName, pageSize, criteria, accessType, enabled, visible, filter, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		return getViews();
	}
}
