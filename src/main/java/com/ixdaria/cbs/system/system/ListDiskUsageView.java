/*
 * Defines the disk usage list over the DiskUsageTable source: column specifications, two views
 * built from them, and the factory hooks the View base class calls to create more views of this
 * type. Static fields initialize top to bottom, so the specs, COLUMN_SPECS, the two views, VIEWS
 * and then VIEW_LIST are built in that order when the class loads. VIEWS holds both views, so
 * getAllViews, getDefaultViews, getViewList and VIEW_LIST each yield Sort by Drive followed by
 * Sort by Free.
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

public class ListDiskUsageView extends View<ListDiskUsageView, IConstant$Criteria>
{

  /**
   * Spec ids run 0 to 6 in declaration order. This column uses the HIDDEN component and takes its
   * label key from jsp.system.dashboard, while the other columns use jsp.system.system or
   * GLOBAL.EMPTY.
   */
  public static final IConstant$ColumnSpec ID_COLUMN = new IConstant$ColumnSpec(0L, "ID", "jsp.system.dashboard.ID", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.dashboard.ID", null));

  /**
   * Not listed in COLUMN_SPECS. Both views pass it as the third argument of the image and text
   * drive columns, which ties those two displayed columns back to it.
   */
  public static final IConstant$ColumnSpec DRIVE_COLUMN = new IConstant$ColumnSpec(1L, "Drive", "jsp.system.system.Drive", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.Drive", null));

  /**
   * diskImageMap runs here while the class loads, so DiskType must be usable at that point. The
   * IMAGE_MAP component draws on that id-to-URL map.
   */
  public static final IConstant$ColumnSpec DRIVE_IMAGE_COLUMN = new IConstant$ColumnSpec(2L, "Drive", "jsp.system.system.Drive", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.IMAGE_MAP, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                     new LabelInfo("jsp.system.system.Drive", null), diskImageMap());

  public static final IConstant$ColumnSpec DRIVE_TEXT_COLUMN = new IConstant$ColumnSpec(3L, "Drive", "jsp.system.system.Drive", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
                                                                    new LabelInfo("jsp.system.system.Drive", null));

  /**
   * Uses the GLOBAL.EMPTY key for both its heading and its label, and the HTML component rather
   * than the TEXT used by the used and free columns.
   */
  public static final IConstant$ColumnSpec BAR_COLUMN = new IConstant$ColumnSpec(4L, "bar", "GLOBAL.EMPTY", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.HTML, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("GLOBAL.EMPTY", null));

  public static final IConstant$ColumnSpec USED_COLUMN = new IConstant$ColumnSpec(5L, "Used", "jsp.system.system.Used", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.Used", null));

  public static final IConstant$ColumnSpec FREE_COLUMN = new IConstant$ColumnSpec(6L, "Free", "jsp.system.system.Free", IConstant$DataType.LONG, new IConstant$SortOrder[]
  { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.system.system.Free", null));

  /**
   * Holds six of the seven specs, with ids 0 and 2 to 6, and leaves out DRIVE_COLUMN.
   * getColumnsSpec returns this array.
   */
  public static final IConstant$ColumnSpec[] COLUMN_SPECS = new IConstant$ColumnSpec[]
  { ID_COLUMN, DRIVE_IMAGE_COLUMN, DRIVE_TEXT_COLUMN, BAR_COLUMN, USED_COLUMN, FREE_COLUMN };

  /**
   * Each view's id is the negation of one SEQ.next() call. Declaration order makes this view's
   * call run before SORT_BY_FREE_VIEW's, so the two ids differ as long as SEQ does not repeat a
   * value.
   */
  public static final ListDiskUsageView SORT_BY_DRIVE_VIEW = new ListDiskUsageView(-SEQ.next(), "Sort by Drive",
                                                                                   "jsp.system.system.storages.SortByDrive",
                                                                                   DEFAULT_ITEMS_PER_LOG_PAGE, null, "PUBLIC_ACCESS", true,
                                                                                   true, new IConstant$Column(ID_COLUMN, false, true),
                                                                                   new IConstant$Column(DRIVE_IMAGE_COLUMN, true, DRIVE_COLUMN),
                                                                                   new IConstant$Column(DRIVE_TEXT_COLUMN, true, DRIVE_COLUMN),
                                                                                   new IConstant$Column(BAR_COLUMN, true, false),
                                                                                   new IConstant$Column(USED_COLUMN, true, false),
                                                                                   new IConstant$Column(FREE_COLUMN, true, false));
  /**
   * Has the same six columns, flags and privilege as SORT_BY_DRIVE_VIEW. In this class only its
   * name, label key and id set it apart.
   */
  public static final ListDiskUsageView SORT_BY_FREE_VIEW = new ListDiskUsageView(-SEQ.next(), "Sort by Free",
                                                                                  "jsp.system.system.storages.SortByFree",
                                                                                  DEFAULT_ITEMS_PER_LOG_PAGE, null, "PUBLIC_ACCESS", true,
                                                                                  true, new IConstant$Column(ID_COLUMN, false, true),
                                                                                  new IConstant$Column(DRIVE_IMAGE_COLUMN, true, DRIVE_COLUMN),
                                                                                  new IConstant$Column(DRIVE_TEXT_COLUMN, true, DRIVE_COLUMN),
                                                                                  new IConstant$Column(BAR_COLUMN, true, false),
                                                                                  new IConstant$Column(USED_COLUMN, true, false),
                                                                                  new IConstant$Column(FREE_COLUMN, true, false));
  /**
   * This order is the order that getAllViews, getDefaultViews, getViewList and VIEW_LIST present,
   * with Sort by Drive first.
   */
  public static final ListDiskUsageView[] VIEWS = new ListDiskUsageView[] { SORT_BY_DRIVE_VIEW, SORT_BY_FREE_VIEW };
  public static final ArrayList<ListDiskUsageView> VIEW_LIST = View.toArrayList(VIEWS);

  /**
   * Uses the longer View constructor, which takes a label resource key and gets null as its last
   * argument. It reads from a StringSQL over DiskUsageTable, the same name getTableName returns.
   */
  public ListDiskUsageView(long id, String name, String labelResourceKey, int itemsPerLogPage, IConstant$Criteria filterCriteria,
                           String authorizedPrivileges, boolean enableLogRequest, boolean enableSorting,
                           IConstant$Column... columns)
  {
    super(id, name, labelResourceKey, new StringSQL("DiskUsageTable"), itemsPerLogPage, filterCriteria, columns, authorizedPrivileges,
          enableLogRequest, enableSorting, null);
  }

  public ListDiskUsageView[] getAllViews()
  {
    return VIEWS;
  }

  @Override
  public String getTableName()
  {
    return "DiskUsageTable";
  }

  @Override
  public IConstant$ColumnSpec[] getColumnsSpec()
  {
    return COLUMN_SPECS;
  }

  /**
   * Passes labelResourceKey through but drops extraPrefilterCriteria, which the constructor does
   * not accept.
   */
  protected ListDiskUsageView createView(long id, String name, String labelResourceKey, int itemsPerLogPage, IConstant$Criteria filterCriteria,
                                         String authorizedPrivileges, boolean enableLogRequest, boolean enableSorting,
                                         IConstant$Criteria extraPrefilterCriteria, IConstant$Column[] columns)
  {
    return new ListDiskUsageView(id, name, labelResourceKey, itemsPerLogPage, filterCriteria, authorizedPrivileges, enableLogRequest,
                                 enableSorting, columns);
  }

  /**
   * dbConn is not used. Each call returns a new ArrayList holding the two views, copied from
   * VIEWS, which callers may change without affecting VIEWS.
   */
  public static ArrayList<ListDiskUsageView> getViewList(Connection dbConn)
  {
    return new ArrayList<ListDiskUsageView> (Arrays.asList(VIEWS));
  }
  
  /**
   * Get a {@link HashMap} mapping each disk type id to its image URL
   * 
   * @return A {@link HashMap} containing the mapping of images
   */
  public static HashMap<String, String> diskImageMap ()
  {
    // Builds a new map on each call, keyed by DiskType id. If two constants share an id, the later
    // one in values() order wins.
    HashMap<String, String> imageMap = new HashMap<String,String>();
    for (DiskType type : DiskType.values())
    {
      imageMap.put(type.getId(), type.getImageURL());
    }
    return imageMap;
  }

  /**
   * Forwards every argument unchanged to createView and returns its typed view as a raw View.
   */
  @Override
  protected View newView(long id, String name, String labelResourceKey, int itemsPerLogPage, IConstant$Criteria filterCriteria, String authorizedPrivileges,
                  boolean enableLogRequest, boolean enableSorting, IConstant$Criteria extraPrefilterCriteria, IConstant$Column[] columns)
  {
    return createView(id, name, labelResourceKey, itemsPerLogPage, filterCriteria, authorizedPrivileges, enableLogRequest,
                      enableSorting, extraPrefilterCriteria, columns);
  }
  
  @Override
  public View[] getDefaultViews()
  {
    // Returns VIEWS itself, not a copy, so both views are the defaults.
    return getAllViews();
  }
} // ListDiskUsageView
