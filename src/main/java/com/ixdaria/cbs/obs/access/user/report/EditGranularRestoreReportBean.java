/*
 * Holds what a granular restore report page shows: backup set and destination names with their
 * type image URLs, plus job, time, status, a download link and a validity flag. It extends
 * EditTabsBean with no tabs and a form. It has no left or middle buttons; Close and Help sit on
 * the right. The no-argument constructor sets every string to "" and the flag to false, so getters
 * never return null until a setter stores one. getSetterMethods returns a Method array built once
 * for this class.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

/**
 *
 * <b>Bean</b> for holding properties of the granular restore report page
 */
public class EditGranularRestoreReportBean extends EditTabsBean implements IConstant
{

	/**
	 * Built once when the class initializes and shared by all instances.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditGranularRestoreReportBean.class);

	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] {};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] {};

	/**
	 * The button actions come from EditRestoreReport, so that class decides what Close and Help
	 * do.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png",
					EditRestoreReport.CLOSE_ACTION),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png",
					EditRestoreReport.HELP_ACTION)};

	/**
	 * An alternative with only Close. The constructor always passes RIGHT_BUTTONS, so this array
	 * is picked only by code elsewhere.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = new ButtonInfo[] {new ButtonInfo(
			"com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png",
			EditRestoreReport.CLOSE_ACTION)};

	private String backupSetTypeImageURL;

	private String backupSetName;

	private String destinationTypeImageURL;

	private String destinationName;

	private String job;

	private String time;

	private String status;

	private String downloadReportLink;

	/**
	 * False in the default constructor; set by the caller.
	 */
	private boolean reportValid;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public EditGranularRestoreReportBean()
	{
		this("", "", "", "", "", "", "", "", false);
	}

	public EditGranularRestoreReportBean(String backupSetTypeImageURL, String backupSetName,
			String destinationTypeImageURL, String destinationName, String job, String time,
			String status, String downloadReportLink, boolean reportValid)
	{

		// Every instance gets the same static arrays, so changing their contents changes the page
		// layout for all beans.
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.backupSetTypeImageURL = backupSetTypeImageURL;
		this.backupSetName = backupSetName;
		this.destinationTypeImageURL = destinationTypeImageURL;
		this.destinationName = destinationName;
		this.job = job;
		this.time = time;
		this.status = status;
		this.downloadReportLink = downloadReportLink;
		this.reportValid = reportValid;
	}

	public String getBackupSetTypeImageURL()
	{
		return backupSetTypeImageURL;
	}

	public void setBackupSetTypeImageURL(String backupSetTypeImageURL)
	{
		this.backupSetTypeImageURL = backupSetTypeImageURL;
	}

	public String getBackupSetName()
	{
		return backupSetName;
	}

	public void setBackupSetName(String backupSetName)
	{
		this.backupSetName = backupSetName;
	}

	public String getDestinationTypeImageURL()
	{
		return destinationTypeImageURL;
	}

	public void setDestinationTypeImageURL(String destinationTypeImageURL)
	{
		this.destinationTypeImageURL = destinationTypeImageURL;
	}

	public String getDestinationName()
	{
		return destinationName;
	}

	public void setDestinationName(String destinationName)
	{
		this.destinationName = destinationName;
	}

	public String getJob()
	{
		return job;
	}

	public void setJob(String job)
	{
		this.job = job;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getDownloadReportLink()
	{
		return downloadReportLink;
	}

	public void setDownloadReportLink(String downloadReportLink)
	{
		this.downloadReportLink = downloadReportLink;
	}

	public boolean isReportValid()
	{
		return reportValid;
	}

	public void setReportValid(boolean reportValid)
	{
		this.reportValid = reportValid;
	}
}
