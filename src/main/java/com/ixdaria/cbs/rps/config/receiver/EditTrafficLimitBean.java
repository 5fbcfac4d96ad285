/*
 * Form bean for one traffic limit: a name, an always flag, a weekly window given as day, hour and
 * minute at each end, and a maximum transfer rate with its unit. It also carries the option lists
 * that the page's select boxes read. The button arrays bind labels and icons to EditTrafficLimit's
 * triggers: add uses an Add label, edit an OK label, and the NO_HELP variants drop help. Both
 * constructors start with the edit set.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.struts.action.ActionMapping;

public class EditTrafficLimitBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once for the class by initSetterMethods and returned by getSetterMethods.
	 */
	private final static Method[] SETTER_METHODS = initSetterMethods(EditTrafficLimitBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = { };

	private static final ButtonInfo[] LEFT_BUTTONS = { };

	private static final ButtonInfo[] MID_BUTTONS = { };

	public static final ButtonInfo[] RIGHT_BUTTONS_ADD = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditTrafficLimit.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditTrafficLimit.cancelTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditTrafficLimit.helpTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditTrafficLimit.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditTrafficLimit.cancelTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditTrafficLimit.helpTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_ADD_NO_HELP = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditTrafficLimit.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditTrafficLimit.cancelTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditTrafficLimit.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditTrafficLimit.cancelTrigger) };

	/**
	 * Entry id; the default constructor fills it from the current time in milliseconds, and reset
	 * sets it to 0.
	 */
	private long id;
	private String name;
	private boolean always;
	/**
	 * Start and end of the window as day-of-week, hour and minute numbers; the bean stores them as
	 * given and checks no ranges.
	 */
	private int fromDayOfWeek;
	private int fromHour;
	private int fromMin;
	private int toDayOfWeek;
	private int toHour;
	private int toMin;
	/**
	 * The rate is a float paired with a separate unit code. The unit is not a constructor
	 * parameter, so new beans start with unit 0.
	 */
	private float maxTransferRate;
	private long transferRateUnit;

	/**
	 * Choices for the select boxes. No constructor, reset or clone sets these lists, so they stay
	 * null until a setter fills them.
	 */
	private ArrayList<SelectOption> dayOfWeekOptions;
	private ArrayList<SelectOption> hourOptions;
	private ArrayList<SelectOption> minOptions;
	private ArrayList<SelectOption> maxTransferRateUnitOptions;

	public EditTrafficLimitBean()
	{
		// Defaults: a time-based id, empty name, not always, a window from day 1 at 00:00 to day 1
		// at 00:00, and rate 0.
		this(System.currentTimeMillis(), "", false, 1, 0, 0, 1, 0, 0, 0);
	}

	public EditTrafficLimitBean(long id, String name, boolean always, int fromDayOfWeek,
			int fromHour, int fromMin, int toDayOfWeek, int toHour, int toMin,
			float maxTransferRate)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_EDIT);
		this.id = id;
		this.name = name;
		this.always = always;
		this.fromDayOfWeek = fromDayOfWeek;
		this.fromHour = fromHour;
		this.fromMin = fromMin;
		this.toDayOfWeek = toDayOfWeek;
		this.toHour = toHour;
		this.toMin = toMin;
		this.maxTransferRate = maxTransferRate;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isAlways()
	{
		return always;
	}

	public void setAlways(boolean always)
	{
		this.always = always;
	}

	public int getFromDayOfWeek()
	{
		return fromDayOfWeek;
	}

	public void setFromDayOfWeek(int fromDayOfWeek)
	{
		this.fromDayOfWeek = fromDayOfWeek;
	}

	public int getFromHour()
	{
		return fromHour;
	}

	public void setFromHour(int fromHour)
	{
		this.fromHour = fromHour;
	}

	public int getFromMin()
	{
		return fromMin;
	}

	public void setFromMin(int fromMin)
	{
		this.fromMin = fromMin;
	}

	public int getToDayOfWeek()
	{
		return toDayOfWeek;
	}

	public void setToDayOfWeek(int toDayOfWeek)
	{
		this.toDayOfWeek = toDayOfWeek;
	}

	public int getToHour()
	{
		return toHour;
	}

	public void setToHour(int toHour)
	{
		this.toHour = toHour;
	}

	public int getToMin()
	{
		return toMin;
	}

	public void setToMin(int toMin)
	{
		this.toMin = toMin;
	}

	public float getMaxTransferRate()
	{
		return maxTransferRate;
	}

	public void setMaxTransferRate(float maxTransferRate)
	{
		this.maxTransferRate = maxTransferRate;
	}

	public long getTransferRateUnit()
	{
		return transferRateUnit;
	}

	public void setTransferRateUnit(long transferRateUnit)
	{
		this.transferRateUnit = transferRateUnit;
	}

	public ArrayList<SelectOption> getDayOfWeekOptions()
	{
		return dayOfWeekOptions;
	}

	public void setDayOfWeekOptions(ArrayList<SelectOption> dayOfWeekOptions)
	{
		this.dayOfWeekOptions = dayOfWeekOptions;
	}

	public ArrayList<SelectOption> getHourOptions()
	{
		return hourOptions;
	}

	public void setHourOptions(ArrayList<SelectOption> hourOptions)
	{
		this.hourOptions = hourOptions;
	}

	public ArrayList<SelectOption> getMinOptions()
	{
		return minOptions;
	}

	public void setMinOptions(ArrayList<SelectOption> minOptions)
	{
		this.minOptions = minOptions;
	}

	public ArrayList<SelectOption> getMaxTransferRateUnitOptions()
	{
		return maxTransferRateUnitOptions;
	}

	public void setMaxTransferRateUnitOptions(ArrayList<SelectOption> maxTransferRateUnitOptions)
	{
		this.maxTransferRateUnitOptions = maxTransferRateUnitOptions;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Resets only when isReset4NoIframe accepts the request for this action's URL list;
		// otherwise every field keeps its value.
		if (!EditTabs.isReset4NoIframe(request,
				IConstant$ParentAction.getUrlList(IConstant$ParentAction.RPS_CONFIG_RECEIVER_EDITTRAFFICLIMIT)))
			return;

		super.reset(mapping, request);
		id = 0;
		name = "";
		always = false;
		// Days go to 0 here, while the default constructor uses 1.
		fromDayOfWeek = 0;
		fromHour = 0;
		fromMin = 0;
		toDayOfWeek = 0;
		toHour = 0;
		toMin = 0;
		maxTransferRate = 0;
		transferRateUnit = 0L;
	}

	public void clear()
	{

	}

	@Override
	public EditTrafficLimitBean clone()
	{
		// Copies the fields the full constructor takes into a fresh bean, which starts with the
		// edit buttons.
		return new EditTrafficLimitBean(id, name, always, fromDayOfWeek, fromHour, fromMin,
				toDayOfWeek, toHour, toMin, maxTransferRate);
	}
}
