/*
 * Describes the tabular view of the IPRestriction table, built entirely from static constants at
 * class load. It defines three column specs: a hidden long id and text from/to fields. It also
 * defines a blank template view and one preset view. Every instance reaches the View base through
 * the single constructor, which binds it to TABLE_NAME. The newView hook goes through createView
 * and back into that constructor. getPresetViews and getDefaultViews both hand out the one shared
 * DEFAULT_VIEWS array.
 */
package com.ixdaria.cbs.rps.config.receiver;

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

public class IPRestrictionView extends View
{
	/**
	 * Table every instance of this view reads; the constructor wraps it in a new StringSQL for
	 * each instance.
	 */
	private static final String TABLE_NAME = "IPRestriction";

	/**
	 * Column 0, typed LONG and shown as a HIDDEN component, so rows carry their id without
	 * displaying it; both sort directions are allowed.
	 */
	public static final IConstant$ColumnSpec ID_COLUMN = new IConstant$ColumnSpec(0L, "Id", "jsp.rps.config.receiver.TrafficLimitView.Id",
			IConstant$DataType.LONG, new IConstant$SortOrder[]
			{ IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN,
			IPRestrictionView.NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.rps.config.receiver.TrafficLimitView.Id", null));

	/**
	 * Column 1, a free-text STRING field, sortable in either direction.
	 */
	public static final IConstant$ColumnSpec FROM_COLUMN = new IConstant$ColumnSpec(1L, "from", "jsp.rps.config.receiver.IPRestrictionView.From",
			IConstant$DataType.STRING, new IConstant$SortOrder[]
			{ IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
			IPRestrictionView.NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.rps.config.receiver.IPRestrictionView.From", null));

	/**
	 * Column 2, a free-text STRING field like FROM_COLUMN, sortable in either direction.
	 */
	public static final IConstant$ColumnSpec TO_COLUMN = new IConstant$ColumnSpec(2L, "to", "jsp.rps.config.receiver.IPRestrictionView.To",
			IConstant$DataType.STRING, new IConstant$SortOrder[]
			{ IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
			IPRestrictionView.NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.rps.config.receiver.IPRestrictionView.To", null));

	/**
	 * Java runs static initialisers in textual order, so this array must stay below the three
	 * specs; placed above them it would hold nulls.
	 */
	public static final IConstant$ColumnSpec[] COLUMN_SPECS = new IConstant$ColumnSpec[]
	{ ID_COLUMN, FROM_COLUMN, TO_COLUMN };

	/**
	 * Template view with the fixed id 0 and the name New View; its column layout matches
	 * IP_RESTRICTION_VIEW.
	 */
	public static final IPRestrictionView NEW_VIEW = new IPRestrictionView(0L, "New View", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", false, false, null,
			// Columns
			new IConstant$Column(ID_COLUMN, true, true, 1, IConstant$SortOrder.ASCEND), new IConstant$Column(FROM_COLUMN, true, false),
			new IConstant$Column(TO_COLUMN, true, false));

	/**
	 * The one preset view; unlike NEW_VIEW's fixed id, its id is the negated next value of SEQ,
	 * taken once when the class loads.
	 */
	public static final IPRestrictionView IP_RESTRICTION_VIEW = new IPRestrictionView(-SEQ.next(), "IP Restriction", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS",
			false, false, null,
			// Columns
			new IConstant$Column(ID_COLUMN, true, true, 1, IConstant$SortOrder.ASCEND), new IConstant$Column(FROM_COLUMN, true, false), new IConstant$Column(
					TO_COLUMN, true, false));

	/**
	 * Must stay below IP_RESTRICTION_VIEW for the same textual-order reason as COLUMN_SPECS.
	 */
	public static final IPRestrictionView[] DEFAULT_VIEWS = new IPRestrictionView[]
	{ IPRestrictionView.IP_RESTRICTION_VIEW };

	/**
	 * Callers choose the id, name, paging, criteria, access flags and columns; the table is always
	 * TABLE_NAME.
	 */
	public IPRestrictionView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String access, boolean editable, boolean deletable, IConstant$Criteria filterCriteria,
			IConstant$Column... columns)
	{
		super(id, name, new StringSQL(TABLE_NAME), itemsPerPage, criteria, columns, access, editable, deletable);
	}

	public IPRestrictionView[] getPresetViews()
	{
		return DEFAULT_VIEWS;
	}

	public String getTableName()
	{
		return TABLE_NAME;
	}

	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return COLUMN_SPECS;
	}

	/**
	 * Builds the view through the public constructor, so the result is bound to TABLE_NAME
	 * whatever table_name holds.
	 */
	protected IPRestrictionView createView(long id, String name, String table_name, int itemsPerPage, IConstant$Criteria criteria, String access, boolean editable,
			boolean deletable, IConstant$Criteria filterCriteria, IConstant$Column[] columns)
	{
		return new IPRestrictionView(id, name, itemsPerPage, criteria, access, editable, deletable, filterCriteria, columns);
	}

	/**
	 * Base-class hook; delegating keeps createView as the one place that builds instances of this
	 * type.
	 */
	@Override
	protected View newView(long id, String name, String table_name, int itemsPerPage, IConstant$Criteria criteria, String access, boolean editable, boolean deletable,
			IConstant$Criteria filterCriteria, IConstant$Column[] columns)
	{
		return createView(id, name, table_name, itemsPerPage, criteria, access, editable, deletable, filterCriteria, columns);
	}

	private static final StringSQL TABLE_SQL = new StringSQL(TABLE_NAME);

	/**
	 * Returns the same shared static array as getPresetViews rather than a copy, so any change a
	 * caller makes to it is seen by every caller.
	 */
	public View[] getDefaultViews()
	{
		return getPresetViews();
	}

}
