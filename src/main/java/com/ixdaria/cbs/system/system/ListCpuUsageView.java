/*
 * Defines the CPU usage list over the CpuUsageTable source: column specifications, a single Sort
 * by Drive view built from them, and the factory hooks the View base class calls to create further
 * views of this type. Static fields initialize top to bottom, so the column specs, then
 * COLUMN_SPECS, then the view, then VIEWS and VIEW_LIST are built in that order when the class
 * loads. VIEWS is empty and SORT_BY_DRIVE_VIEW is not in it, so getAllViews, getDefaultViews,
 * getViewList and VIEW_LIST all yield no views. The view is reached through its field, as
 * ListCpuUsageBean does.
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

public class ListCpuUsageView extends View<ListCpuUsageView, IConstant$Criteria>
{

  /**
   * Spec ids run 0 to 5 in declaration order. This column uses the HIDDEN component, and in
   * SORT_BY_DRIVE_VIEW it is the only column given false as its second Column flag.
   */
  public static final IConstant$ColumnSpec ID_COLUMN = new IConstant$ColumnSpec(0L, "ID", "jsp.system.system.cpuUsage.ID", IConstant$DataType.LONG,
                                                            new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN,
                                                            NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.cpuUsage.ID", null));

  /**
   * Not listed in COLUMN_SPECS. It appears only as the third argument of the image and text type
   * columns in SORT_BY_DRIVE_VIEW, so both displayed type columns refer back to it.
   */
  public static final IConstant$ColumnSpec TYPE_COLUMN = new IConstant$ColumnSpec(1L, "Type", "jsp.system.system.cpuUsage.Type", IConstant$DataType.LONG,
                                                              new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
                                                              NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.cpuUsage.Type", null));
  /**
   * Uses the IMAGE_MAP component with the map from typeImageMap. That method runs here during
   * class loading, so CpuType must be usable at that point.
   */
  public static final IConstant$ColumnSpec TYPE_IMAGE_COLUMN = new IConstant$ColumnSpec(2L, "Type", "jsp.system.system.cpuUsage.Type", IConstant$DataType.LONG,
                                                              new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.IMAGE_MAP,
                                                              NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.cpuUsage.Type", null), typeImageMap());
  public static final IConstant$ColumnSpec TYPE_TEXT_COLUMN = new IConstant$ColumnSpec(3L, "Type", "jsp.system.system.cpuUsage.Type", IConstant$DataType.LONG,
                                                              new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT,
                                                              NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.cpuUsage.Type", null));
  /**
   * Usage and percentage are STRING-typed and use the HTML component rather than TEXT.
   */
  public static final IConstant$ColumnSpec USAGE_COLUMN = new IConstant$ColumnSpec(4L, "Usage", "jsp.system.system.cpuUsage.Usage",
                                                               IConstant$DataType.STRING, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
                                                               IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                               new LabelInfo("jsp.system.system.cpuUsage.Usage", null));
  public static final IConstant$ColumnSpec PERCENTAGE_COLUMN = new IConstant$ColumnSpec(5L, "Percentage",
                                                                    "jsp.system.system.cpuUsage.Percentage", IConstant$DataType.STRING,
                                                                    new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN,
                                                                    IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo(
                                                                                                                               "jsp.system.system.cpuUsage.Percentage", null));

  /**
   * Holds five of the six specs, with ids 0, 2, 3, 4 and 5, and leaves out TYPE_COLUMN.
   * getColumnsSpec returns this array.
   */
  public static final IConstant$ColumnSpec[] COLUMN_SPECS = new IConstant$ColumnSpec[] { ID_COLUMN, TYPE_IMAGE_COLUMN, TYPE_TEXT_COLUMN, USAGE_COLUMN, PERCENTAGE_COLUMN };

  /**
   * The id is the negation of one SEQ.next() call made at class load. The five columns follow
   * COLUMN_SPECS order, with ID first.
   */
  public static final ListCpuUsageView SORT_BY_DRIVE_VIEW = new ListCpuUsageView(-SEQ.next(), "Sort by Drive", DEFAULT_ITEMS_PER_LOG_PAGE, null,
                                                                                   "PUBLIC_ACCESS", true, true,
                                                                                   new IConstant$Column(ID_COLUMN, false, true),
                                                                                   new IConstant$Column(TYPE_IMAGE_COLUMN, true, TYPE_COLUMN),
                                                                                   new IConstant$Column(TYPE_TEXT_COLUMN, true, TYPE_COLUMN),
                                                                                   new IConstant$Column(USAGE_COLUMN, true, false),
                                                                                   new IConstant$Column(PERCENTAGE_COLUMN, true, false));
  public static final ListCpuUsageView[] VIEWS = new ListCpuUsageView[] {};
  public static final ArrayList<ListCpuUsageView> VIEW_LIST = View.toArrayList(VIEWS);

  /**
   * Unlike ListDiskUsageView, this constructor takes no label resource key and uses the shorter
   * View constructor. It reads from a StringSQL over CpuUsageTable, the same name getTableName
   * returns.
   */
  public ListCpuUsageView(long id, String name, int itemsPerLogPage, IConstant$Criteria filterCriteria, String authorizedPrivileges, boolean enableLogRequest,
                          boolean enableSorting, IConstant$Column... columns)
  {
    super(id, name, new StringSQL("CpuUsageTable"), itemsPerLogPage, filterCriteria, columns, authorizedPrivileges, enableLogRequest, enableSorting);
  }

  public ListCpuUsageView[] getAllViews()
  {
    return VIEWS;
  }

  @Override
  public String getTableName()
  {
    return "CpuUsageTable";
  }

  @Override
  public IConstant$ColumnSpec[] getColumnsSpec()
  {
    return COLUMN_SPECS;
  }

  /**
   * labelResourceKey and extraPrefilterCriteria are accepted but not passed on, because the
   * constructor takes neither. Every view made here reads CpuUsageTable.
   */
  protected ListCpuUsageView createView(long id, String name, String labelResourceKey, int itemsPerLogPage, IConstant$Criteria filterCriteria,
                                       String authorizedPrivileges, boolean enableLogRequest, boolean enableSorting,
                                       IConstant$Criteria extraPrefilterCriteria, IConstant$Column[] columns)
  {
    return new ListCpuUsageView(id, name, itemsPerLogPage, filterCriteria, authorizedPrivileges, enableLogRequest, enableSorting, columns);
  }

  /**
   * dbConn is not used. The result is a new ArrayList copied from VIEWS, so callers may change it
   * without touching VIEWS. Because VIEWS is empty, the list is always empty.
   */
  public static ArrayList<ListCpuUsageView> getViewList(Connection dbConn)
  {
    return new ArrayList<ListCpuUsageView> (Arrays.asList(VIEWS));
  }

  /**
   * Get a {@link HashMap} mapping each CPU type id to its image URL
   * 
   * @return A {@link HashMap} containing the mapping of images
   */
  public static HashMap<String, String> typeImageMap ()
  {
    // Builds a new map on each call. If two CpuType constants share an id, the later one in
    // values() order wins.
    HashMap<String, String> imageMap = new HashMap<String,String>();
    for (CpuType type : CpuType.values())
    {
      imageMap.put(type.getId(), type.getImageURL());
    }
    return imageMap;
  }
  
  /**
   * Base-class hook for creating views. It forwards every argument to createView and returns the
   * typed result as a raw View.
   */
  @Override
  protected View newView(long id, String name, String labelResourceKey, int itemsPerLogPage, IConstant$Criteria filterCriteria, String authorizedPrivileges,
                  boolean enableLogRequest, boolean enableSorting, IConstant$Criteria extraPrefilterCriteria, IConstant$Column[] columns)
  {
    return createView(id, name, labelResourceKey, itemsPerLogPage, filterCriteria, authorizedPrivileges, enableLogRequest, enableSorting,
                      extraPrefilterCriteria, columns);
  }
  
  /**
   * Returns the same array as getAllViews, so the default view set is empty.
   */
  @Override
  public View[] getDefaultViews()
  {
    return getAllViews();
  }
} // ListCpuUsageView
