/*
 * Describes the recipient table "ListToTable": its column specs, one public "All" view, and
 * factory overrides so views the base View class creates are ListToView objects. Each column is
 * typed LONG, sorts in both directions and shows as plain text, except client type, which shows as
 * an image map. getClientTypeColumnSpec builds a separate client type spec for each request with
 * an inline image map.
 */
package com.ixdaria.cbs.obs.access.user.broadcast;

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
import com.ixdaria.cbs.obs.access.user.ListUsersView;

import jakarta.servlet.http.HttpServletRequest;

public class ListToView extends View
{
	/**
	 * Column index 0. Its message key and its label key are the same.
	 */
	public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.General.ID", null));

	/**
	 * Index 1. This spec is left out of columnSpecs. In allView it is passed as the extra argument
	 * of the client type, login name and alias columns.
	 */
	public static final IConstant$ColumnSpec loginNameAliasColumnSpec = new IConstant$ColumnSpec(1, "Login Name (Alias)", "jsp.obs.access.user.broadcast.LoginNameAlias", IConstant$DataType.LONG,
			new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo(
					"jsp.obs.access.user.autoUpdate.LoginNameAlias", null));

	/**
	 * Shown through IMAGE_MAP, using the image map from ListUsersView, and not as text.
	 */
	public static final IConstant$ColumnSpec clientTypeColumnSpec = new IConstant$ColumnSpec(2, "Client Type", "jsp.obs.access.user.ClientType", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
			IConstant$UIComponent.IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.ClientType", null), ListUsersView.getClientTypeImageMap());

	public static final IConstant$ColumnSpec loginNameColumnSpec = new IConstant$ColumnSpec(3, "Login Name", "GLOBAL.UserProfile.LoginName", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.LoginName", null));

	public static final IConstant$ColumnSpec aliasColumnSpec = new IConstant$ColumnSpec(4, "Alias", "GLOBAL.UserProfile.Alias", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
			NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.Alias", null));

	public static final IConstant$ColumnSpec ownerColumnSpec = new IConstant$ColumnSpec(5, "Owner", "GLOBAL.UserProfile.Owner", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
			NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.UserProfile.Owner", null));

	public static final IConstant$ColumnSpec contactNameColumnSpec = new IConstant$ColumnSpec(6, "Contact Name", "jsp.obs.access.user.broadcast.ContactName", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.broadcast.ContactName", null));

	/**
	 * Uses index 8. The indices in columnSpecs are therefore 0, 2 to 6, and 8.
	 */
	public static final IConstant$ColumnSpec contactEmailColumnSpec = new IConstant$ColumnSpec(8, "Contact Email", "jsp.obs.access.user.broadcast.ContactEmail", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND },
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.broadcast.ContactEmail", null));

	/**
	 * Seven specs, returned by getColumnsSpec. loginNameAliasColumnSpec is not among them.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[]
	{ idColumnSpec, clientTypeColumnSpec, loginNameColumnSpec, aliasColumnSpec, ownerColumnSpec, contactNameColumnSpec,
			contactEmailColumnSpec };

	/**
	 * The only default view: its id is the negated next SEQ value, it is named "All", it uses the
	 * default page size and no sort criteria, and it is public and enabled. The id column is built
	 * with the flags false, true. The other six columns pass true first, and three of them are
	 * tied to loginNameAliasColumnSpec.
	 */
	public static final ListToView allView = new ListToView(-SEQ.next(), "All", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true, true, new IConstant$Column(idColumnSpec, false, true), new IConstant$Column(clientTypeColumnSpec, true,
			loginNameAliasColumnSpec), new IConstant$Column(loginNameColumnSpec, true, loginNameAliasColumnSpec), new IConstant$Column(aliasColumnSpec, true, loginNameAliasColumnSpec), new IConstant$Column(ownerColumnSpec, true, false),
			new IConstant$Column(contactNameColumnSpec, true, false),
			new IConstant$Column(contactEmailColumnSpec, true, false));

	/**
	 * A one-element array shared by getViews and getDefaultViews.
	 */
	public static final ListToView[] defaultViews = { allView };

	/**
	 * Builds a new spec on each call with the same index 2 and labels as clientTypeColumnSpec, but
	 * shown through INLINE_IMAGE_MAP with an image map made from the request.
	 */
	public static IConstant$ColumnSpec getClientTypeColumnSpec(HttpServletRequest request)
	{
		return new IConstant$ColumnSpec(2, "Client Type", "jsp.obs.access.user.ClientType", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
				IConstant$UIComponent.INLINE_IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.access.user.ClientType", null), ListUsersView.getInlineClientTypeImageMap(request));
	}

	public ListToView(long id, String name, int itemsPerPage, IConstant$Criteria sortCriteria, String description, boolean isPublic, boolean isEnable, IConstant$Column... columns)
	{
		// The data source is always the StringSQL for "ListToTable", whatever table name a caller
		// has.
		super(id, name, new StringSQL("ListToTable"), itemsPerPage, sortCriteria, columns, description, isPublic, isEnable);
	}

	public ListToView[] getViews()
	{
		return defaultViews;
	}

	@Override
	public String getTableName()
	{
		return "ListToTable";
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}

	protected ListToView createView(long id, String name, String dataTableName, int itemsPerPage, IConstant$Criteria sortCriteria, String description, boolean isPublic, boolean isEnable, IConstant$Criteria filter,
			IConstant$Column[] columns)
	{
		// The dataTableName and filter arguments are not passed on, so every copy reads
		// "ListToTable" and has no filter.
		return new ListToView(id, name, itemsPerPage, sortCriteria, description, isPublic, isEnable, columns);
	}

	@Override
	protected View newView(long id, String name, String dataTableName, int itemsPerPage, IConstant$Criteria sortCriteria, String description, boolean isPublic, boolean isEnable, IConstant$Criteria filter, IConstant$Column[] columns)
	{
		// Routes the base-class hook through createView, so views the base class creates come back
		// as ListToView.
		return createView(id, name, dataTableName, itemsPerPage, sortCriteria, description, isPublic, isEnable, filter, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		// Returns the same static array on every call, so changes to it are seen by every caller.
		return getViews();
	}
}
