/*
 * Describes the memory usage table for the generic View framework: seven column specs over the
 * table named MemoryUsageTable, and one built-in default view made from six of them. The type is
 * shown twice, once as text and once as an image. The image is picked through a map from each
 * ListMemoryUsageView$MemoryType id to its image URL. Both type columns are tied to typeColumn,
 * which is left out of columnsSpec. The framework makes copies through newView, which forwards to
 * buildView and then the constructor. loadViews, getViews and getDefaultViews all give back an
 * empty view set.
 */
package com.ixdaria.cbs.system.system;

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

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ListMemoryUsageView extends View<ListMemoryUsageView, IConstant$Criteria>
{
	/**
	 * Uses a HIDDEN component. The first argument of each spec runs from 0 to 6 in declaration
	 * order.
	 */
	public static final IConstant$ColumnSpec idColumn = new IConstant$ColumnSpec(0, "ID",
			"jsp.system.system.memoryUsage.ID", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.ID", null));
	
	public static final IConstant$ColumnSpec typeColumn = new IConstant$ColumnSpec(1, "Type",
			"jsp.system.system.memoryUsage.Type", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.Type", null));
	
	/**
	 * getTypeImageMap runs during class initialization, so the map holds the
	 * ListMemoryUsageView$MemoryType ids that exist when this class loads. It shares its name and
	 * label key with typeColumn and typeTextColumn.
	 */
	public static final IConstant$ColumnSpec typeImageColumn = new IConstant$ColumnSpec(2, "Type",
			"jsp.system.system.memoryUsage.Type", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null, 
				new LabelInfo("jsp.system.system.memoryUsage.Type", null), getTypeImageMap());
	
	public static final IConstant$ColumnSpec typeTextColumn = new IConstant$ColumnSpec(3, "Type",
			"jsp.system.system.memoryUsage.Type", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.Type", null));
	
	public static final IConstant$ColumnSpec usageColumn = new IConstant$ColumnSpec(4, "Usage",
			"jsp.system.system.memoryUsage.Usage", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.Usage", null));
	
	public static final IConstant$ColumnSpec currentSizeColumn = new IConstant$ColumnSpec(5, "Current Size",
			"jsp.system.system.memoryUsage.CurrentSize", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.CurrentSize", null));
			
	public static final IConstant$ColumnSpec maximumSizeColumn = new IConstant$ColumnSpec(6, "Maximum Size",
			"jsp.system.system.memoryUsage.MaximumSize", IConstant$DataType.LONG, new IConstant$SortOrder[]{IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN,
			IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.system.system.memoryUsage.MaximumSize", null));

	/**
	 * typeColumn (1) is left out, so it appears only as the third argument of the two type columns
	 * in defaultView.
	 */
	public static final IConstant$ColumnSpec[] columnsSpec = {idColumn, typeImageColumn, typeTextColumn, usageColumn, currentSizeColumn, maximumSizeColumn};
	
	/**
	 * The negative id keeps this built-in view apart from views with positive ids. typeImageColumn
	 * and typeTextColumn are both paired with typeColumn.
	 */
	public static final ListMemoryUsageView defaultView = new ListMemoryUsageView(-SEQ.next(), "Sort by Drive",
			DEFAULT_ITEMS_PER_LOG_PAGE, null, "PUBLIC_ACCESS", true, true,
			new IConstant$Column(idColumn, false, true),
			new IConstant$Column(typeImageColumn, true, typeColumn),
			new IConstant$Column(typeTextColumn, true, typeColumn),
			new IConstant$Column(usageColumn, true, false),
			new IConstant$Column(currentSizeColumn, true, false),
			new IConstant$Column(maximumSizeColumn, true, false)
			);

	/**
	 * Zero-length and shared; handing it out from getViews exposes no slots that could be changed.
	 */
	public static final ListMemoryUsageView[] emptyViews = new ListMemoryUsageView[0];

	/**
	 * Built from emptyViews, so it starts with no entries.
	 */
	public static final ArrayList<ListMemoryUsageView> views = toArrayList(emptyViews);
	
	public ListMemoryUsageView(long id, String name, int pageSize, IConstant$Criteria criteria, 
		String access, boolean enabled, boolean visible, IConstant$Column... columns)
	{
		// This table name must match getTableName, which repeats the same literal.
		super(id, name, new StringSQL("MemoryUsageTable"), pageSize, criteria, columns, access, enabled, visible);
	}

	public ListMemoryUsageView[] getViews()
	{
		return emptyViews;
	}

	@Override
	public String getTableName()
	{
		return "MemoryUsageTable";
	}
	
	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnsSpec;
	}

	/**
	 * description and criteriaSetup are dropped because the constructor has no parameters for
	 * them.
	 */
	protected ListMemoryUsageView buildView(long id, String name, String description, int pageSize, IConstant$Criteria criteria, 
		String access, boolean enabled, boolean visible, IConstant$Criteria criteriaSetup, IConstant$Column[] columns)
	{
		return new ListMemoryUsageView(id, name, pageSize, criteria, access, enabled, visible, columns);
	}

	/**
	 * The connection is not used. The Arrays.asList result is wrapped in a new ArrayList, so
	 * callers get a growable list that is separate from emptyViews.
	 */
	public static ArrayList<ListMemoryUsageView> loadViews(Connection con)
	{
		return new ArrayList<>(Arrays.asList(emptyViews));
	}
	
	/**
	 * Builds a fresh map on each call. If two MemoryType constants shared an id, the later one in
	 * values() order would replace the earlier image URL.
	 */
	public static HashMap<String, String> getTypeImageMap()
	{
		HashMap<String, String> typeImageMap = new HashMap<>();
		
		for (ListMemoryUsageView$MemoryType memoryType : ListMemoryUsageView$MemoryType.values())
		{
			typeImageMap.put(memoryType.getId(), memoryType.getImageURL());
		}
		
		return typeImageMap;
	}

	@Override
	protected View newView(long id, String name, String description, int pageSize, IConstant$Criteria criteria,
			String access, boolean enabled, boolean visible, IConstant$Criteria criteriaSetup, IConstant$Column[] columns)
	{
		return buildView(id, name, description, pageSize, criteria, access, enabled, visible, criteriaSetup, columns);
	}

	/**
	 * Returns the empty array, so the framework gets no default views from here.
	 */
	@Override
	public View[] getDefaultViews()
	{
		return getViews();
	}
}
