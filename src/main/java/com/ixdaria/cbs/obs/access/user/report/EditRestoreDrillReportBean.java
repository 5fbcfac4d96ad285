/*
 * Holds the display data for a single restore drill report dialog. This covers backup set and
 * destination names with their type image URLs, job, time and status text, a FileBean of files, a
 * report download link and a validity flag. The superclass gets no tabs, no left or middle
 * buttons, and a right group of Close and Help buttons. Fields are plain read-write properties,
 * and the default constructor fills them with empty values.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;

public class EditRestoreDrillReportBean extends EditTabsBean implements IConstant
{
	/**
	 * Computed once from this class's Class object and returned by getSetterMethods for every
	 * instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditRestoreDrillReportBean.class);
	private static final boolean USE_FORM = true;
	/**
	 * Empty tab array, so the superclass is set up with no tabs.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[0];
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
	/**
	 * Close and Help buttons, each a label key, an icon path and an action constant from
	 * EditRestoreDrillReport; the constructor always passes this pair.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS =
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditRestoreDrillReport.CLOSE_ACTION),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditRestoreDrillReport.HELP_ACTION)
	};
	/**
	 * Public Close-only variant with the same label, icon and action as the first entry of
	 * RIGHT_BUTTONS; nothing in this class passes it to the superclass.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Close", "images/btn_ico_cancel_72.png", EditRestoreDrillReport.CLOSE_ACTION) };

	private String backupSetTypeImageURL;
	private String backupSetName;
	private String destinationTypeImageURL;
	private String destinationName;
	private String job;
	private String time;
	private String status;
	private FileBean files;
	private String downloadReportLink;
	private boolean reportValid;

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Every string starts empty and reportValid starts false, with a new FileBean, so no getter
	 * returns null on a fresh instance.
	 */
	public EditRestoreDrillReportBean()
	{
		this("", "", "", "", "", "", "", new FileBean(), "", false);
	}

	/**
	 * Arguments are stored as given, without null checks or copying of the FileBean.
	 */
	public EditRestoreDrillReportBean(String backupSetTypeImageURL, String backupSetName, String destinationTypeImageURL, String destinationName, String job, String time,
			String status, FileBean files, String downloadReportLink, boolean reportValid)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.backupSetTypeImageURL = backupSetTypeImageURL;
		this.backupSetName = backupSetName;
		this.destinationTypeImageURL = destinationTypeImageURL;
		this.destinationName = destinationName;
		this.job = job;
		this.time = time;
		this.status = status;
		this.files = files;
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

	public FileBean getFiles()
	{
		return files;
	}

	public void setFiles(FileBean files)
	{
		this.files = files;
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
