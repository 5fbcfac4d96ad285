/*
 * Configures a list table for CPU usage. ListTableBean receives no create, delete or search
 * buttons and no edit actions, and starts on ListCpuUsageView.SORT_BY_DRIVE_VIEW. The reflected
 * setters are computed once per class and returned by getSetterMethods.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListCpuUsageBean extends ListTableBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ListCpuUsageBean.class);

  private static final ButtonInfo CREATE_ROW_BUTTON = null;

  private static final ButtonInfo DELETE_ROW_BUTTON = null;

  private static final ButtonInfo SEARCH_ROW_BUTTON = null;

  private static final String EDIT_ACTION = null;

  private static final String EDIT_VIEW_ACTION = null;

  private static final int EDIT_DIALOG_WIDTH = 600;

  private static final int EDIT_DIALOG_HEIGHT = 300;

  /**
   * A single empty list with capacity zero, passed to ListTableBean by every instance this class
   * constructs.
   */
  private static final List<ListCpuUsageView> views = new ArrayList<ListCpuUsageView> (0);

  private static final String HEADING = null;

  private static final String CREATE_VIEW_PRIVILEGE = "CpuUsageViewPriv";

  private static final String EDIT_VIEW_PRIVILEGE = "CpuUsageEditPriv";

  /**
   * Default constructor of this class.
   */
  public ListCpuUsageBean()
  {
    // The two privilege strings go last, after the heading: the view privilege first, then the
    // edit privilege.
    super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views, ListCpuUsageView.SORT_BY_DRIVE_VIEW, 1, 1, null, EMPTY_CALL_TRIGGER,
          EDIT_ACTION, EDIT_VIEW_ACTION, EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT, HEADING, CREATE_VIEW_PRIVILEGE, EDIT_VIEW_PRIVILEGE);
  }

  @Override
  protected Method[] getSetterMethods()
  {
    return SETTER_METHODS;
  }
  
} // ListCpuUsageBean
