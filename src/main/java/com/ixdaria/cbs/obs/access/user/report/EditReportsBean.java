/*
 * Holds the page state for a tabbed user report screen with Backup, Restore, Restore Drill and
 * Utilities tabs and no buttons. There are five list beans: backup, restore, granular restore,
 * restore drill and utilities. Each comes with a remembered view id and page number, and all but
 * utilities also carry a list of string keys. Three maps from a string key to a backup record, a
 * restore record or a restore drill row sit beside them, but only their setters fill them. Every
 * field is a plain read-write property, and the constructors seed defaults and fix the tab and
 * button layout in the superclass.
 */
package com.ixdaria.cbs.obs.access.user.report;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.help.IHelpConstant;
import com.ixdaria.obs.core.dbs.admin.RestoreReportRecord;
import com.ixdaria.obs.core.dbs.admin.BackupReportRecord;
import com.ixdaria.obx.util.restoredrill.management.RestoreDrillJob;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class EditReportsBean extends EditTabsBean
{
	/**
	 * Computed once from this class's Class object when the class loads and shared by every
	 * instance; getSetterMethods hands back this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditReportsBean.class);
	private static final boolean USE_FORM = true;
	/**
	 * Tab definitions in array order, each a message key, a null second argument and the ordinal
	 * of a help mapping constant. ordinal() is the constant's position in IHelpConstant.Mapping,
	 * so reordering that enum changes the value each tab carries.
	 */
	private static final TabInfo TAB_LABELS[] =
	{
		new TabInfo("jsp.obs.access.user.report.Backup", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_REPORT_BACKUP.ordinal()),
		new TabInfo("jsp.obs.access.user.report.Restore", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_REPORT_RESTORE.ordinal()),
		new TabInfo("jsp.obs.access.user.report.RestoreDrill", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_REPORT_RESTOREDRILL.ordinal()),
		new TabInfo("jsp.system.Utilities", null, IHelpConstant.Mapping.BACKUP_RESTORE_USERS_GROUPS_POLICIES_BACKUP_USER_REPORT_UTILITIES.ordinal())
	};
	/**
	 * Zero-length arrays rather than null, so the superclass receives no buttons in the left,
	 * middle or right groups.
	 */
	private static final ButtonInfo LEFT_BUTTONS[] = new ButtonInfo[0];
	private static final ButtonInfo MID_BUTTONS[] = new ButtonInfo[0];
	private static final ButtonInfo RIGHT_BUTTONS[] = new ButtonInfo[0];

	/**
	 * Backup tab state: the list bean, the view id and page last shown, and a list of string keys.
	 * The restore, granular restore and restore drill groups below follow the same four-field
	 * pattern.
	 */
	private ListBackupReportsBean listBackupReportsBean;
	private long bkpRptPrevViewId;
	private long bkpRptPrevPage;
	private ArrayList<String> bkpRptKeyList;
	/**
	 * Neither constructor assigns these three maps, so they stay null until their setters are
	 * called, and callers of the getters must allow for that.
	 */
	private HashMap<String,BackupReportRecord> bkpRptRecMap;
	private HashMap<String,RestoreReportRecord> resRptRecMap;
	/**
	 * Exposed through getResDrlRptRecMap and setResDrlRptRecMap, not under its own field name.
	 */
	private HashMap<String, RestoreDrillJob.Row> resDrillRowMap;

	private ListRestoreReportsBean listRestoreReportsBean;
	private long resRptPrevViewId;
	private long resRptPrevPage;
	private ArrayList<String> resRptKeyList;

	private ListGranularRestoreReportsBean listGranularRestoreReportsBean;
	private long grRptPrevViewId;
	private long grRptPrevPage;
	private ArrayList<String> grRptKeyList;

	private ListRestoreDrillReportsBean listRestoreDrillReportsBean;
	private long resDrlRptPrevViewId;
	private long resDrlRptPrevPage;
	private ArrayList<String> resDrlRptKeyList;

	/**
	 * The utilities group has only a view id and a page, with no key list.
	 */
	private ListUtilitiesReportsBean listUtilitiesReportsBean;
	private long utilitiesRptPrevViewId;
	private long utilitiesRptPrevPage;

	@Override
	protected Method[] getSetterMethods()
	{
	    return SETTER_METHODS;
	}

	/**
	 * Starts every group at view id 0 and page 1 with fresh list beans and empty key lists, so a
	 * new instance shares no mutable state with another; only the record maps are left null.
	 */
	public EditReportsBean()
	{
		this(/*bkp report*/
			 new ListBackupReportsBean(), 0l, 1, new ArrayList<String>(),
			 /*rp report*/
			 new ListRestoreReportsBean(), 0l, 1, new ArrayList<String>(),
			 /*gr report*/
			 new ListGranularRestoreReportsBean(), 0l, 1, new ArrayList<String>(),
			 /*rp drill report*/
			 new ListRestoreDrillReportsBean(), 0l, 1, new ArrayList<String>(),
			 /*utilities report*/
			 new ListUtilitiesReportsBean(), 0l, 1);
	}

	/**
	 * Stores each argument by reference with no copying or null checks, so a key list passed in
	 * stays shared with the caller.
	 */
	public EditReportsBean(ListBackupReportsBean listBackupReportsBean,
						   long bkpRptPrevViewId,
						   long bkpRptPrevPage,
						   ArrayList<String> bkpRptKeyList,
						   ListRestoreReportsBean listRestoreReportsBean,
						   long resRptPrevViewId,
						   long resRptPrevPage,
						   ArrayList<String> resRptKeyList,
						   ListGranularRestoreReportsBean listGranularRestoreReportsBean,
						   long grRptPrevViewId,
						   long grRptPrevPage,
						   ArrayList<String> grRptKeyList,
						   ListRestoreDrillReportsBean listRestoreDrillReportsBean,
						   long resDrlRptPrevViewId,
						   long resDrlRptPrevPage,
						   ArrayList<String> resDrlRptKeyList,
						   ListUtilitiesReportsBean listUtilitiesReportsBean,
						   long utilitiesRptPrevViewId,
						   long utilitiesRptPrevPage
						   )
	{
		// Must be the first statement; the tab and button arrays are static, so every instance
		// hands the superclass the same array objects.
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.listBackupReportsBean = listBackupReportsBean;
		this.bkpRptPrevViewId = bkpRptPrevViewId;
		this.bkpRptPrevPage = bkpRptPrevPage;
		this.bkpRptKeyList = bkpRptKeyList;

		this.listRestoreReportsBean = listRestoreReportsBean;
		this.resRptPrevViewId = resRptPrevViewId;
		this.resRptPrevPage = resRptPrevPage;
		this.resRptKeyList = resRptKeyList;

		this.listGranularRestoreReportsBean = listGranularRestoreReportsBean;
		this.grRptPrevViewId = grRptPrevViewId;
		this.grRptPrevPage = grRptPrevPage;
		this.grRptKeyList = grRptKeyList;

		this.listRestoreDrillReportsBean = listRestoreDrillReportsBean;
		this.resDrlRptPrevViewId = resDrlRptPrevViewId;
		this.resDrlRptPrevPage = resDrlRptPrevPage;
		this.resDrlRptKeyList = resDrlRptKeyList;

		this.listUtilitiesReportsBean = listUtilitiesReportsBean;
		this.utilitiesRptPrevViewId = utilitiesRptPrevViewId;
		this.utilitiesRptPrevPage = utilitiesRptPrevPage;
	}

	/**
	 * The accessors drop the Bean suffix of the field name, so the property is ListBackupReports
	 * while the field is listBackupReportsBean.
	 */
	public ListBackupReportsBean getListBackupReports()
	{
		return this.listBackupReportsBean;
	}

	public void setListBackupReports(ListBackupReportsBean listBackupReportsBean)
	{
		this.listBackupReportsBean = listBackupReportsBean;
	}

	public long getBkpRptPrevViewId()
	{
		return this.bkpRptPrevViewId;
	}

	public void setBkpRptPrevViewId(long bkpRptPrevViewId)
	{
		this.bkpRptPrevViewId = bkpRptPrevViewId;
	}

	public long getBkpRptPrevPage()
	{
		return this.bkpRptPrevPage;
	}

	public void setBkpRptPrevPage(long bkpRptPrevPage)
	{
		this.bkpRptPrevPage = bkpRptPrevPage;
	}

	/**
	 * Returns the live list, so adding or removing keys through the result changes this bean's
	 * state directly.
	 */
	public ArrayList<String> getBkpRptKeyList()
	{
		return this.bkpRptKeyList;
	}

	public void setBkpRptKeyList(ArrayList<String> bkpRptKeyList)
	{
		this.bkpRptKeyList = bkpRptKeyList;
	}

	/**
	 * Returns null until setBkpRptRecMap has been called, since no constructor fills this map.
	 */
	public HashMap<String, BackupReportRecord> getBkpRptRecMap()
	{
		return this.bkpRptRecMap;
	}

	public void setBkpRptRecMap(HashMap<String,BackupReportRecord> bkpRptRecMap)
	{
		this.bkpRptRecMap = bkpRptRecMap;
	}

	public HashMap<String,RestoreReportRecord> getResRptRecMap()
	{
		return this.resRptRecMap;
	}

	public void setResRptRecMap(HashMap<String,RestoreReportRecord> resRptRecMap)
	{
		this.resRptRecMap = resRptRecMap;
	}

	public ListRestoreReportsBean getListRestoreReports()
	{
		return this.listRestoreReportsBean;
	}

	public void setListRestoreReports(ListRestoreReportsBean listRestoreReportsBean)
	{
		this.listRestoreReportsBean = listRestoreReportsBean;
	}

	public long getResRptPrevViewId()
	{
		return this.resRptPrevViewId;
	}

	public void setResRptPrevViewId(long resRptPrevViewId)
	{
		this.resRptPrevViewId = resRptPrevViewId;
	}

	public long getResRptPrevPage()
	{
		return this.resRptPrevPage;
	}

	public void setResRptPrevPage(long resRptPrevPage)
	{
		this.resRptPrevPage = resRptPrevPage;
	}

	public ArrayList<String> getResRptKeyList()
	{
		return this.resRptKeyList;
	}

	public void setResRptKeyList(ArrayList<String> resRptKeyList)
	{
		this.resRptKeyList = resRptKeyList;
	}

	public ListGranularRestoreReportsBean getListGranularRestoreReports()
	{
		return this.listGranularRestoreReportsBean;
	}

	public void setListGranularRestoreReports(ListGranularRestoreReportsBean listGranularRestoreReportsBean)
	{
		this.listGranularRestoreReportsBean = listGranularRestoreReportsBean;
	}

	/**
	 * The granular restore accessors spell the prefix as GR, so these property names differ in
	 * case from the grRpt field names.
	 */
	public long getGRRptPrevViewId()
	{
		return this.grRptPrevViewId;
	}

	public void setGRRptPrevViewId(long grRptPrevViewId)
	{
		this.grRptPrevViewId = grRptPrevViewId;
	}

	public long getGRRptPrevPage()
	{
		return this.grRptPrevPage;
	}

	public void setGRRptPrevPage(long grRptPrevPage)
	{
		this.grRptPrevPage = grRptPrevPage;
	}

	public ArrayList<String> getGRRptKeyList()
	{
		return this.grRptKeyList;
	}

	public void setGRRptKeyList(ArrayList<String> grRptKeyList)
	{
		this.grRptKeyList = grRptKeyList;
	}

	public ListRestoreDrillReportsBean getListRestoreDrillReports()
	{
		return this.listRestoreDrillReportsBean;
	}

	public void setListRestoreDrillReports(ListRestoreDrillReportsBean listRestoreDrillReportsBean)
	{
		this.listRestoreDrillReportsBean = listRestoreDrillReportsBean;
	}

	/**
	 * Returns null until setResDrlRptRecMap is called; the field behind it is resDrillRowMap.
	 */
	public HashMap<String, RestoreDrillJob.Row> getResDrlRptRecMap()
	{
		return this.resDrillRowMap;
	}

	public void setResDrlRptRecMap(HashMap<String, RestoreDrillJob.Row> rowMap)
	{
		this.resDrillRowMap = rowMap;
	}

	public long getResDrlRptPrevViewId()
	{
		return this.resDrlRptPrevViewId;
	}

	public void setResDrlRptPrevViewId(long resDrlRptPrevViewId)
	{
		this.resDrlRptPrevViewId = resDrlRptPrevViewId;
	}

	public long getResDrlRptPrevPage()
	{
		return this.resDrlRptPrevPage;
	}

	public void setResDrlRptPrevPage(long resDrlRptPrevPage)
	{
		this.resDrlRptPrevPage = resDrlRptPrevPage;
	}

	public ArrayList<String> getResDrlRptKeyList()
	{
		return this.resDrlRptKeyList;
	}

	public void setResDrlRptKeyList(ArrayList<String> resDrlRptKeyList)
	{
		this.resDrlRptKeyList = resDrlRptKeyList;
	}

	/**
	 * Like the others, the utilities accessors only read and write the field, with no validation.
	 */
	public ListUtilitiesReportsBean getListUtilitiesReports()
	{
		return this.listUtilitiesReportsBean;
	}

	public void setListUtilitiesReports(ListUtilitiesReportsBean listUtilitiesReportsBean)
	{
		this.listUtilitiesReportsBean = listUtilitiesReportsBean;
	}

	public long getUtilitiesRptPrevViewId()
	{
		return this.utilitiesRptPrevViewId;
	}

	public void setUtilitiesRptPrevViewId(long utilitiesRptPrevViewId)
	{
		this.utilitiesRptPrevViewId = utilitiesRptPrevViewId;
	}

	public long getUtilitiesRptPrevPage()
	{
		return this.utilitiesRptPrevPage;
	}

	public void setUtilitiesRptPrevPage(long utilitiesRptPrevPage)
	{
		this.utilitiesRptPrevPage = utilitiesRptPrevPage;
	}
}
