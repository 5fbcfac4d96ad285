/*
 * Holds the state of a usage statistics form. This state is the chosen destination, backup set,
 * period, from/to bounds and view, with a list of SelectOption choices for the destination, backup
 * set, period and view, plus a list of EditUsageBean$LineBean rows. It also publishes string keys
 * for the period and view choices and a fixed palette of colors. Getters return the stored lists
 * themselves, not copies, so a caller that adds to one changes the bean.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditUsageBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once when the class loads and shared by every instance; getSetterMethods returns
	 * this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditUsageBean.class);
	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS = {};
	private static final ButtonInfo[] LEFT_BUTTONS = {};
	private static final ButtonInfo[] MID_BUTTONS = {};
	private static final ButtonInfo[] RIGHT_BUTTONS = {};

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Thirty-seven colors as "#RRGGBB" hex strings. The array is public and mutable, so a write to
	 * any element is seen by every user of the class.
	 */
	public static final String[] LINE_COLORS =
		{
				"#66FF99",
				"#FFBFBF",
				"#2AEC43",
				"#D5EB1F",
				"#EA22D2",
				"#B8A599",
				"#50EE5B",
				"#D32B1D",
				"#0A0731",
				"#D139DE",
				"#F9F23F",
				"#788A39",
				"#2A6298",
				"#90D8F9",
				"#16CE1C",
				"#A4B228",
				"#713B93",
				"#9F07B7",
				"#E3182A",
				"#33BE47",
				"#7B41C1",
				"#FF4A69",
				"#E89430",
				"#827476",
				"#C7B260",
				"#F289E3",
				"#D69CE3",
				"#96AF25",
				"#41148C",
				"#126608",
				"#46B3BC",
				"#FEE0F4",
				"#66B584",
				"#58D62B",
				"#9DDB7B",
				"#5F35FD",
				"#28867B" };

	public static final String DESTINATION = "destination";
	/**
	 * Keys for the period choices. The period field is a plain String, so nothing in this class
	 * limits it to these values.
	 */
	public static final String TODAY = "today";
	public static final String YESTERDAY = "yesterday";
	public static final String THIS_WEEK = "this-week";
	public static final String LAST_WEEK = "last-week";
	public static final String THIS_MONTH = "this-month";
	public static final String LAST_MONTH = "last-month";
	public static final String CUSTOM = "custom";
	public static final String ALL = "all";

	/**
	 * Keys for the view choices; GRAPH_VIEW is what the no-argument constructor puts in view.
	 */
	public static final String GRAPH_VIEW = "graph";
	public static final String TABLE_VIEW = "table";
	public static final String VIEW = "view";
	public static final String GO = "go";

	private String destinationInfo;
	private ArrayList<SelectOption> destinationList;
	private String backupSetName;
	private ArrayList<SelectOption> backupSetList;
	private String period;
	private ArrayList<SelectOption> periodList;
	private String from;
	private String to;
	private ArrayList<EditUsageBean$LineBean> lineBeanList;
	private String view;
	private ArrayList<SelectOption> viewList;

	public EditUsageBean()
	{
		// Strings start as "" and each list is a new ArrayList, so two default beans never share a
		// list.
		this("", new ArrayList<SelectOption>(), "", new ArrayList<SelectOption>(), "", new ArrayList<SelectOption>(), "", "", new ArrayList<EditUsageBean$LineBean>(), GRAPH_VIEW);
	}

	/**
	 * The lists are stored exactly as passed, with no copy. viewList has no parameter here and
	 * stays null.
	 */
	public EditUsageBean(String destinationInfo, ArrayList<SelectOption> destinationList, String backupSetName, ArrayList<SelectOption> backupSetList, String period, ArrayList<SelectOption> periodList, String from, String to, ArrayList<EditUsageBean$LineBean> lineBeanList, String view)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.destinationInfo = destinationInfo;
		this.destinationList = destinationList;
		this.backupSetName = backupSetName;
		this.backupSetList = backupSetList;
		this.period = period;
		this.periodList = periodList;
		this.from = from;
		this.to = to;
		this.lineBeanList = lineBeanList;
		this.view = view;
	}

	public String getDestinationInfo()
	{
		return destinationInfo;
	}

	public void setDestinationInfo(String destinationInfo)
	{
		this.destinationInfo = destinationInfo;
	}

	public ArrayList<SelectOption> getDestinationList()
	{
		return destinationList;
	}

	public void setDestinationList(ArrayList<SelectOption> destinationList)
	{
		this.destinationList = destinationList;
	}

	public String getBackupSetName()
	{
		return backupSetName;
	}

	public void setBackupSetName(String backupSetName)
	{
		this.backupSetName = backupSetName;
	}

	public ArrayList<SelectOption> getBackupSetList()
	{
		return backupSetList;
	}

	public void setBackupSetList(ArrayList<SelectOption> backupSetList)
	{
		this.backupSetList = backupSetList;
	}

	public String getPeriod()
	{
		return period;
	}

	public void setPeriod(String period)
	{
		this.period = period;
	}

	public ArrayList<SelectOption> getPeriodList()
	{
		return periodList;
	}

	public void setPeriodList(ArrayList<SelectOption> periodList)
	{
		this.periodList = periodList;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	public ArrayList<EditUsageBean$LineBean> getLineBeanList()
	{
		return lineBeanList;
	}

	public void setLineBeanList(ArrayList<EditUsageBean$LineBean> lineBeanList)
	{
		// Replaces the whole list reference; rows held by the old list are not carried over.
		this.lineBeanList = lineBeanList;
	}

	public String getView()
	{
		return view;
	}

	public void setView(String view)
	{
		this.view = view;
	}

	/**
	 * Null until setViewList is called, because neither constructor assigns it; callers must
	 * handle null.
	 */
	public ArrayList<SelectOption> getViewList()
	{
		return viewList;
	}

	public void setViewList(ArrayList<SelectOption> viewList)
	{
		this.viewList = viewList;
	}
}
