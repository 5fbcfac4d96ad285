/*
 * Holds the state of a two-tab statistics form: a usage edit bean, a usage list bean, a summary
 * list bean, the summary view id and page, and a flag for showing sizes. The full constructor
 * passes the static tab labels, the form flag and the button arrays to EditTabsBean, and the
 * no-argument constructor delegates to it with fresh nested beans. getSetterMethods hands the base
 * class a setter table built once per class. reset forwards the mapping and request to two of the
 * nested beans.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.help.IHelpConstant;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

/**
 * Statistics form with two tabs, usage and summary. Both tabs use the same help mapping.
 */
public class EditStatisticsBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once, when the class is initialized, from this class and shared by every instance
	 * through getSetterMethods.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditStatisticsBean.class);
	/**
	 * Passed to the base constructor as its form flag.
	 */
	private static final boolean USE_FORM = true;
	private static final TabInfo[] TAB_LABELS =
		{
				new TabInfo("jsp.obs.access.user.statistics.Usage", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_STATISTICS.ordinal()),
				new TabInfo("jsp.obs.access.user.statistics.Summary", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_STATISTICS.ordinal()) };
	/**
	 * The three button arrays are empty, so the base class gets no left, middle or right buttons.
	 */
	private static final ButtonInfo[] LEFT_BUTTONS = {};
	private static final ButtonInfo[] MID_BUTTONS = {};
	private static final ButtonInfo[] RIGHT_BUTTONS = {};

	/**
	 * Returns the shared static array itself, not a copy, so changing its elements affects every
	 * instance.
	 */
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private EditUsageBean editUsageBean;
	private ListUsageBean listUsageBean;
	private ListSummaryBean listSummaryBean;
	/**
	 * There is no range check, so the setters accept any long, including zero or negative values.
	 */
	private long summaryPrevViewId;
	private long summaryPrevPage;
	private boolean bShowCompressedNUncompressed;

	public EditStatisticsBean()
	{
		// The defaults are view id 0, page 1, and the compressed and uncompressed sizes both
		// shown.
		this(new EditUsageBean(), new ListUsageBean(), new ListSummaryBean(), 0, 1, true);
	}

	/**
	 * Stores each argument as passed, with no null check or copy. Tab labels, form flag and
	 * buttons always come from the static fields, so callers cannot vary them.
	 */
	public EditStatisticsBean(EditUsageBean editUsageBean, ListUsageBean listUsageBean, ListSummaryBean listSummaryBean, long summaryPrevViewId, long summaryPrevPage, boolean bShowCompressedNUncompressed)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.editUsageBean = editUsageBean;
		this.listUsageBean = listUsageBean;
		this.listSummaryBean = listSummaryBean;
		this.summaryPrevViewId = summaryPrevViewId;
		this.summaryPrevPage = summaryPrevPage;
		this.bShowCompressedNUncompressed = bShowCompressedNUncompressed;
	}

	public EditUsageBean getEditUsageBean()
	{
		return editUsageBean;
	}

	public void setEditUsageBean(EditUsageBean editUsageBean)
	{
		this.editUsageBean = editUsageBean;
	}

	public ListUsageBean getListUsageBean()
	{
		return listUsageBean;
	}

	public void setListUsageBean(ListUsageBean listUsageBean)
	{
		this.listUsageBean = listUsageBean;
	}

	public ListSummaryBean getListSummaryBean()
	{
		return listSummaryBean;
	}

	public void setListSummaryBean(ListSummaryBean listSummaryBean)
	{
		this.listSummaryBean = listSummaryBean;
	}

	public long getSummaryPrevViewId()
	{
		return summaryPrevViewId;
	}

	public void setSummaryPrevViewId(long summaryPrevViewId)
	{
		this.summaryPrevViewId = summaryPrevViewId;
	}

	public long getSummaryPrevPage()
	{
		return summaryPrevPage;
	}

	public void setSummaryPrevPage(long summaryPrevPage)
	{
		this.summaryPrevPage = summaryPrevPage;
	}

	/**
	 * Following the JavaBeans convention, this getter exposes the property as
	 * showCompressedNUncompressed, without the b prefix.
	 */
	public boolean isShowCompressedNUncompressed()
	{
		return bShowCompressedNUncompressed;
	}

	public void setShowCompressedNUncompressed(boolean bShowCompressedNUncompressed)
	{
		this.bShowCompressedNUncompressed = bShowCompressedNUncompressed;
	}

	/**
	 * Only editUsageBean and listSummaryBean are reset. listUsageBean and the summary paging
	 * fields keep their values. Both nested beans must not be null here, or this throws
	 * NullPointerException.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// If this call throws, listSummaryBean is left without a reset.
		editUsageBean.reset(mapping, request);
		listSummaryBean.reset(mapping, request);
	}
}
