/*
 * Describes a list table over the ListDestinationsTable source: column specifications for an ID,
 * client type, login name, owner, backup set, destination, last job and status, plus one built-in
 * view that lays them out. Each column spec takes its ID from a shared static counter as the class
 * initializes, so IDs follow declaration order. The eleven specs in allColumnsSpec are what
 * getColumnsSpec reports. allView wraps the same specs in Column entries, some paired with a spare
 * text or alias spec. getViews and getDefaultViews return the one-element allViews array, and
 * createView builds further instances of this class, always over the same table.
 */
package com.ixdaria.cbs.obs.access.user.restoreDrill;

import com.ixdaria.atl.jsp.IConstant;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.IConstant.BackupSetType;
import com.ixdaria.cbs.IConstant.DestinationType;
import com.ixdaria.cbs.obs.access.user.ListUsersView;

import jakarta.servlet.http.HttpServletRequest;

public class ListDestinationsView extends View
{
	/**
	 * Source of column IDs: each spec below takes the current value and then advances it. Static
	 * fields initialize in textual order, so idColumn gets 0, loginNameAliasColumn 1,
	 * clientTypeColumn 2, and so on up to statusColumn at 15. Inserting, removing or moving a spec
	 * shifts the ID of every spec after it.
	 */
	private static long nextColumnId = 0;

	/**
	 * Every spec in this class is declared as LONG data with the numeric logical comparator,
	 * ascending and descending sorting and plain format. Each also carries a LabelInfo with the
	 * same resource key as its second argument. The specs differ mainly in title, key, UI
	 * component and image set.
	 */
	public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(nextColumnId++,
																																								"ID",
																																								"GLOBAL.General.ID",
																																								IConstant$DataType.LONG,
																																								new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																								IConstant$Format.PLAIN,
																																								IConstant$UIComponent.TEXT,
																																								NUMBER_LOGICAL_COMPARATOR,
																																								null,
																																								null,
																																								new LabelInfo("GLOBAL.General.ID",
																																															null));

	/**
	 * Left out of allColumnsSpec; allView attaches it as the companion spec of the client type,
	 * login name and owner alias columns.
	 */
	public static final IConstant$ColumnSpec loginNameAliasColumn = new IConstant$ColumnSpec(nextColumnId++,
																																													 "Login Name (Alias)",
																																													 "jsp.obs.access.user.autoUpdate.LoginNameAlias",
																																													 IConstant$DataType.LONG,
																																													 new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																													 IConstant$Format.PLAIN,
																																													 IConstant$UIComponent.TEXT,
																																													 NUMBER_LOGICAL_COMPARATOR,
																																													 null,
																																													 null,
																																													 new LabelInfo("jsp.obs.access.user.autoUpdate.LoginNameAlias",
																																																				 null));

	/**
	 * Rendered as an image map whose images come from ListUsersView.getClientTypeImages(), read
	 * once at class initialization. createClientTypeColumnSpec builds a request-specific inline
	 * variant under this same ID.
	 */
	public static final IConstant$ColumnSpec clientTypeColumn = new IConstant$ColumnSpec(nextColumnId++,
																																										 "Client Type",
																																										 "jsp.obs.access.user.ClientType",
																																										 IConstant$DataType.LONG,
																																										 new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																										 IConstant$Format.PLAIN,
																																										 IConstant$UIComponent.IMAGE_MAP,
																																										 NUMBER_LOGICAL_COMPARATOR,
																																										 null,
																																										 null,
																																										 new LabelInfo("jsp.obs.access.user.ClientType",
																																																	 null),
																																										 ListUsersView.getClientTypeImages());

	/**
	 * Unlike the other specs, this one uses the constructor overload with an extra boolean, passed
	 * false, right after the sort orders.
	 */
	public static final IConstant$ColumnSpec loginNameColumn = new IConstant$ColumnSpec(nextColumnId++,
																																											"Login Name",
																																											"GLOBAL.UserProfile.LoginName",
																																											IConstant$DataType.LONG,
																																											new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																											false,
																																											IConstant$Format.PLAIN,
																																											IConstant$UIComponent.TEXT,
																																											NUMBER_LOGICAL_COMPARATOR,
																																											null,
																																											null,
																																											new LabelInfo("GLOBAL.UserProfile.LoginName",
																																																		null));

	/**
	 * ownerAliasColumn and ownerColumn share the title "Owner" but use different resource keys, so
	 * they stay distinct by key and by ID (4 and 5).
	 */
	public static final IConstant$ColumnSpec ownerAliasColumn = new IConstant$ColumnSpec(nextColumnId++,
																																											 "Owner",
																																											 "GLOBAL.UserProfile.Alias",
																																											 IConstant$DataType.LONG,
																																											 new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																											 IConstant$Format.PLAIN,
																																											 IConstant$UIComponent.TEXT,
																																											 NUMBER_LOGICAL_COMPARATOR,
																																											 null,
																																											 null,
																																											 new LabelInfo("GLOBAL.UserProfile.Alias",
																																																		 null));

	/**
	 * In allView this owner column gets no companion spec, while ownerAliasColumn is paired with
	 * loginNameAliasColumn.
	 */
	public static final IConstant$ColumnSpec ownerColumn = new IConstant$ColumnSpec(nextColumnId++,
																																									"Owner",
																																									"GLOBAL.UserProfile.Owner",
																																									IConstant$DataType.LONG,
																																									new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																									IConstant$Format.PLAIN,
																																									IConstant$UIComponent.TEXT,
																																									NUMBER_LOGICAL_COMPARATOR,
																																									null,
																																									null,
																																									new LabelInfo("GLOBAL.UserProfile.Owner",
																																																null));

	/**
	 * Text form of the backup set column. It is absent from allColumnsSpec and serves in allView
	 * as the companion of both the image-map and the no-image backup set columns.
	 */
	public static final IConstant$ColumnSpec backupSetTextColumn = new IConstant$ColumnSpec(nextColumnId++,
																																													"Backup Set",
																																													"jsp.obs.access.user.report.BackupSet",
																																													IConstant$DataType.LONG,
																																													new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																													IConstant$Format.PLAIN,
																																													IConstant$UIComponent.TEXT,
																																													NUMBER_LOGICAL_COMPARATOR,
																																													null,
																																													null,
																																													new LabelInfo("jsp.obs.access.user.report.BackupSet",
																																																				null));

	/**
	 * Same title and key as the other backup set specs, but rendered as an image map with images
	 * from BackupSetType.getOnImages(), read once when the class initializes.
	 */
	public static final IConstant$ColumnSpec backupSetImageMapColumn = new IConstant$ColumnSpec(nextColumnId++,
																																															"Backup Set",
																																															"jsp.obs.access.user.report.BackupSet",
																																															IConstant$DataType.LONG,
																																															new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																															IConstant$Format.PLAIN,
																																															IConstant$UIComponent.IMAGE_MAP,
																																															NUMBER_LOGICAL_COMPARATOR,
																																															null,
																																															null,
																																															new LabelInfo("jsp.obs.access.user.report.BackupSet",
																																																						null),
																																															BackupSetType.getOnImages()
	);

	/**
	 * Plain-text backup set column. It and the image-map variant sit side by side in
	 * allColumnsSpec and allView with the same key, told apart only by ID and UI component.
	 */
	public static final IConstant$ColumnSpec backupSetNoImageColumn = new IConstant$ColumnSpec(nextColumnId++,
																																														 "Backup Set",
																																														 "jsp.obs.access.user.report.BackupSet",
																																														 IConstant$DataType.LONG,
																																														 new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																														 IConstant$Format.PLAIN,
																																														 IConstant$UIComponent.TEXT,
																																														 NUMBER_LOGICAL_COMPARATOR,
																																														 null,
																																														 null,
																																														 new LabelInfo("jsp.obs.access.user.report.BackupSet",
																																																					 null));

	/**
	 * Hidden variant of the backup set column; it is placed in neither allColumnsSpec nor allView,
	 * yet it still takes ID 9 from the counter.
	 */
	public static final IConstant$ColumnSpec backupSetHiddenColumn = new IConstant$ColumnSpec(nextColumnId++,
																																														"Backup Set",
																																														"jsp.obs.access.user.report.BackupSet",
																																														IConstant$DataType.LONG,
																																														new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																														IConstant$Format.PLAIN,
																																														IConstant$UIComponent.HIDDEN,
																																														NUMBER_LOGICAL_COMPARATOR,
																																														null,
																																														null,
																																														new LabelInfo("jsp.obs.access.user.report.BackupSet",
																																																					null));

	/**
	 * Text form of the destination column. It is used in allView as the companion of both
	 * destination columns and is absent from allColumnsSpec.
	 */
	public static final IConstant$ColumnSpec destinationTextColumn = new IConstant$ColumnSpec(nextColumnId++,
																																														 "Destination",
																																														 "jsp.obs.access.user.report.Destination",
																																														 IConstant$DataType.LONG,
																																														 new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																														 IConstant$Format.PLAIN,
																																														 IConstant$UIComponent.TEXT,
																																														 NUMBER_LOGICAL_COMPARATOR,
																																														 null,
																																														 null,
																																														 new LabelInfo("jsp.obs.access.user.report.Destination",
																																																					 null));

	/**
	 * Uses INLINE_IMAGE_MAP rather than the IMAGE_MAP of the backup set column, with images from
	 * DestinationType.getImages() fetched once at class initialization.
	 */
	public static final IConstant$ColumnSpec destinationImageMapColumn = new IConstant$ColumnSpec(nextColumnId++,
																																																"Destination",
																																																"jsp.obs.access.user.report.Destination",
																																																IConstant$DataType.LONG,
																																																new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																																IConstant$Format.PLAIN,
																																																IConstant$UIComponent.INLINE_IMAGE_MAP,
																																																NUMBER_LOGICAL_COMPARATOR,
																																																null,
																																																null,
																																																new LabelInfo("jsp.obs.access.user.report.Destination",
																																																							null),
																																																DestinationType.getImages());

	/**
	 * Plain-text destination column, listed next to the image variant in allColumnsSpec and
	 * allView.
	 */
	public static final IConstant$ColumnSpec destinationNoImageColumn = new IConstant$ColumnSpec(nextColumnId++,
																																															 "Destination",
																																															 "jsp.obs.access.user.report.Destination",
																																															 IConstant$DataType.LONG,
																																															 new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																															 IConstant$Format.PLAIN,
																																															 IConstant$UIComponent.TEXT,
																																															 NUMBER_LOGICAL_COMPARATOR,
																																															 null,
																																															 null,
																																															 new LabelInfo("jsp.obs.access.user.report.Destination",
																																																						 null));

	/**
	 * Hidden column that is in neither allColumnsSpec nor allView. It still consumes ID 13, which
	 * is why lastJobColumn gets 14 and statusColumn 15.
	 */
	public static final IConstant$ColumnSpec enableColumn = new IConstant$ColumnSpec(nextColumnId++,
																																									 "Enable",
																																									 "GLOBAL.Label.Enable",
																																									 IConstant$DataType.LONG,
																																									 new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																									 IConstant$Format.PLAIN,
																																									 IConstant$UIComponent.HIDDEN,
																																									 NUMBER_LOGICAL_COMPARATOR,
																																									 null,
																																									 null,
																																									 new LabelInfo("GLOBAL.Label.Enable",
																																																 null));

	/**
	 * Last job and status are plain text columns, each placed in allView with no companion spec.
	 */
	public static final IConstant$ColumnSpec lastJobColumn = new IConstant$ColumnSpec(nextColumnId++,
																																										"Last Job",
																																										"jsp.obs.access.user.restoreDrill.LastJob",
																																										IConstant$DataType.LONG,
																																										new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																										IConstant$Format.PLAIN,
																																										IConstant$UIComponent.TEXT,
																																										NUMBER_LOGICAL_COMPARATOR,
																																										null,
																																										null,
																																										new LabelInfo("jsp.obs.access.user.restoreDrill.LastJob",
																																																	null));

	/**
	 * Declared last, so it takes the final counter value, 15; a spec added after it would get 16
	 * without shifting any existing ID.
	 */
	public static final IConstant$ColumnSpec statusColumn = new IConstant$ColumnSpec(nextColumnId++,
																																									 "Status",
																																									 "GLOBAL.BackupJob.Status",
																																									 IConstant$DataType.LONG,
																																									 new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																																									 IConstant$Format.PLAIN,
																																									 IConstant$UIComponent.TEXT,
																																									 NUMBER_LOGICAL_COMPARATOR,
																																									 null,
																																									 null,
																																									 new LabelInfo("GLOBAL.BackupJob.Status",
																																																 null));


	/**
	 * Returned by getColumnsSpec for every instance. It lists eleven specs in the same order as
	 * the Column entries of allView. loginNameAliasColumn, backupSetTextColumn,
	 * destinationTextColumn, backupSetHiddenColumn and enableColumn are left out. It must stay
	 * below the specs it names, because the language rejects such forward references in static
	 * initializers.
	 */
	public static final IConstant$ColumnSpec[] allColumnsSpec = new IConstant$ColumnSpec[]{idColumn,
																																												 clientTypeColumn,
																																												 loginNameColumn,
																																												 ownerAliasColumn,
																																												 ownerColumn,
																																												 backupSetImageMapColumn,
																																												 backupSetNoImageColumn,
																																												 destinationImageMapColumn,
																																												 destinationNoImageColumn,
																																												 lastJobColumn,
																																												 statusColumn};

	/**
	 * The single built-in layout. Its ID is the negated next value of SEQ, it uses
	 * FIVE_HUNDRED_ITEMS_PER_PAGE as page size, has no filter criteria, carries the access string
	 * PUBLIC_ACCESS and passes true for both the editable and the system flag. Only the ID column
	 * gets false as its first boolean. The client type, login name and owner alias columns share
	 * loginNameAliasColumn as their companion, the two backup set columns share
	 * backupSetTextColumn, and the two destination columns share destinationTextColumn.
	 */
	public static final ListDestinationsView allView = new ListDestinationsView(-SEQ.next(),
																																							"All",
																																							FIVE_HUNDRED_ITEMS_PER_PAGE,
																																							null,
																																							"PUBLIC_ACCESS",
																																							true,
																																							true,
																																							new IConstant$Column(idColumn, false, true),
																																							new IConstant$Column(clientTypeColumn, true, loginNameAliasColumn),
																																							new IConstant$Column(loginNameColumn, true, loginNameAliasColumn),
																																							new IConstant$Column(ownerAliasColumn, true, loginNameAliasColumn),
																																							new IConstant$Column(ownerColumn, true, false),
																																							new IConstant$Column(backupSetImageMapColumn, true, backupSetTextColumn),
																																							new IConstant$Column(backupSetNoImageColumn, true, backupSetTextColumn),
																																							new IConstant$Column(destinationImageMapColumn, true, destinationTextColumn),
																																							new IConstant$Column(destinationNoImageColumn, true, destinationTextColumn),
																																							new IConstant$Column(lastJobColumn, true, false),
																																							new IConstant$Column(statusColumn, true, false));

	/**
	 * One-element array that getViews and getDefaultViews both hand out as this same array, not a
	 * copy, so anything written into it is seen through every instance.
	 */
	public static final ListDestinationsView[] allViews = new ListDestinationsView[]{allView};

	/**
	 * Builds a fresh spec on each call that reuses clientTypeColumn's ID (2), so it carries that
	 * column's identity. It renders as an inline image map with images from
	 * ListUsersView.getInlineClientTypeImages for this request. It does not touch nextColumnId, so
	 * calling it never shifts other IDs.
	 */
	public static IConstant$ColumnSpec createClientTypeColumnSpec(HttpServletRequest aReq)
	{
		return new IConstant$ColumnSpec(clientTypeColumn.getID(),
																		"Client Type",
																		"jsp.obs.access.user.ClientType",
																		IConstant$DataType.LONG,
																		new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
																		IConstant$Format.PLAIN,
																		IConstant$UIComponent.INLINE_IMAGE_MAP,
																		NUMBER_LOGICAL_COMPARATOR,
																		null,
																		null,
																		new LabelInfo("jsp.obs.access.user.ClientType",
																									null),
																		ListUsersView.getInlineClientTypeImages(aReq));
	}

	/**
	 * The caller's aColumns decide the layout, while the table source is fixed, so every instance
	 * reads ListDestinationsTable however it was created.
	 */
	public ListDestinationsView(long aID,
															String aName,
															int aNumOfItemsPerPage,
															IConstant$Criteria aFilterCriteria,
															String aAccess,
															boolean aEditable,
															boolean aSystem,
															IConstant$Column... aColumns)
	{
		// The StringSQL name here must stay in step with getTableName, which returns the same
		// literal separately.
		super(aID,
					aName,
					new StringSQL("ListDestinationsTable"),
					aNumOfItemsPerPage,
					aFilterCriteria,
					aColumns,
					aAccess,
					aEditable,
					aSystem);
	}

	/**
	 * Returns the shared static array, so every instance reports the same single view, allView,
	 * whatever its own settings.
	 */
	public ListDestinationsView[] getViews()
	{
		return allViews;
	}

	@Override
	public String getTableName()
	{
		return "ListDestinationsTable";
	}

	/**
	 * Returns the static spec array, the same for every instance, rather than the columns this
	 * view was built with.
	 */
	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return allColumnsSpec;
	}

	/**
	 * Rebuilds a view from the given settings. aTableName and aSQLFilterCriteria are accepted but
	 * not forwarded. The result always reads ListDestinationsTable through the constructor and
	 * receives no SQL filter from here.
	 */
	@Override
	protected ListDestinationsView createView(long aID,
																						String aName,
																						String aTableName,
																						int aNumOfItemsPerPage,
																						IConstant$Criteria aFilterCriteria,
																						String aAccess,
																						boolean aEditable,
																						boolean aSystem,
																						IConstant$Criteria aSQLFilterCriteria,
																						IConstant$Column[] aColumns)
	{
		return new ListDestinationsView(aID,
																		aName,
																		aNumOfItemsPerPage,
																		aFilterCriteria,
																		aAccess,
																		aEditable,
																		aSystem,
																		aColumns);
	}

	/**
	 * Delegates to getViews, so the default views and the view list are the same one-element
	 * array; a subclass that overrides getViews changes both.
	 */
	@Override
	public View[] getDefaultViews()
	{
		return getViews();
	}
}
