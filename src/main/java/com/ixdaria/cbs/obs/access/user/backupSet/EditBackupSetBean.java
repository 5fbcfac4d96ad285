/*
 * Holds the backup-set editor's form state: it loads it from a set's reported settings JSON and
 * turns it back into that JSON's sections. setSettings loads everything in a fixed order: the
 * schedule, retention, filter, allowed-IP and bandwidth rows, then the other options and reminder,
 * the type, the general beans, the DAG host rows and the destinations. getOthers,
 * getLogoutReminderSettings and getGeneral read the beans back as the "Others", "LogoutReminder"
 * and "General" objects. The type string read at load chooses which general bean getGeneral and
 * setGeneral use, so it must be set before setGeneral runs. Struts calls reset before each post
 * fills the form.
 */
package com.ixdaria.cbs.obs.access.user.backupSet;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.cbs.obs.access.user.backupSet.allowedIP.AllowedIpView;
import com.ixdaria.cbs.obs.access.user.backupSet.bandwidthControl.BandwidthControlView;
import com.ixdaria.cbs.obs.access.user.backupSet.destination.EditDestinationBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$AbstractSQLBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$CloudFileBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$GWSBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$LinuxBareMetalBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$MariaDBBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$MySQLBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$Office365Bean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$TiberoBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.EditGeneralBean$WinUserAuthBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.ListHostExServer2016DAGBean;
import com.ixdaria.cbs.obs.access.user.backupSet.general.ListView;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$FilePermissionsBean;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$FileViewerBean;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$FollowLinkBean;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$GranularRestoreBean;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$OpenDirectBean;
import com.ixdaria.cbs.obs.access.user.backupSet.others.EditOthersBean$TempDirBean;
import com.ixdaria.cbs.obs.access.user.backupSet.reminder.EditReminderBean$LogoutReminderBean;
import com.ixdaria.cbs.obs.access.user.backupSet.retentionPolicy.RetentionPolicyView;
import com.ixdaria.cbs.obs.access.user.backupSet.schedule.BackupScheduleView;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backup-set editor's form: the backup user (uid) and backup set (backupSetID) edited, its
 * general tab (the name) and its schedule, retention policy and filter tabs (each item a map of
 * id, name and type), as the set's client last reported them; the item a button acts on (itemID).
 * The general tab also holds the settings of the set's type ("Type", an IConstant$BackupSetType
 * name): the SQL server of a MySQL or MariaDB set, the mode, flags and account of a cloud-file,
 * Office 365 or Google Workspace set, the member hosts of an Exchange Server DAG set (listHosts;
 * hostName the one to add) ("General"); the destinations tab the set's storage accounts
 * ("Destination"), one of them edited in destination; the bandwidth limits ("BandwidthControl"); the
 * set's other options ("Others": temporary folder, links, file permissions, open direct, granular
 * restore) and its logout reminder ("LogoutReminder").
 */
public class EditBackupSetBean extends EditTabsBean
{
	/**
	 * Computed once, when the class loads, from EditBackupSetBean.class; getSetterMethods hands
	 * every instance this same array.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBackupSetBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};

	/**
	 * Text fields start as empty strings rather than null, so their getters return "" before any
	 * settings are loaded.
	 */
	private String uid = "";
	private String backupSetID = "";
	private String name = "";
	private String errorMessage = "";
	private String itemID = "";
	/**
	 * The row lists are final and are cleared and refilled in place by setSettings, so a list
	 * taken from its getter stays the live list after a reload.
	 */
	private final ArrayList<ListTableRow> schedules = new ArrayList<ListTableRow>();
	private final ArrayList<ListTableRow> retentionPolicies = new ArrayList<ListTableRow>();
	/**
	 * Each filter is a map with the keys id, name and type, inserted in that order, built by the
	 * two-argument fill.
	 */
	private final ArrayList<Map<String, String>> filters = new ArrayList<Map<String, String>>();
	private final ArrayList<ListTableRow> allowedIPRows = new ArrayList<ListTableRow>();
	private final ArrayList<ListTableRow> bandwidthControlRows = new ArrayList<ListTableRow>();
	/**
	 * setOthers replaces these beans with new ones on each load, so a reference taken earlier does
	 * not see later loads.
	 */
	private EditOthersBean$TempDirBean tempDir = new EditOthersBean$TempDirBean();
	private EditOthersBean$FollowLinkBean followLink = new EditOthersBean$FollowLinkBean();
	private EditOthersBean$FilePermissionsBean filePermissions = new EditOthersBean$FilePermissionsBean();
	private EditOthersBean$OpenDirectBean openDirect = new EditOthersBean$OpenDirectBean();
	private EditOthersBean$GranularRestoreBean granularRestore = new EditOthersBean$GranularRestoreBean();
	private EditOthersBean$FileViewerBean fileViewer = new EditOthersBean$FileViewerBean();
	private EditReminderBean$LogoutReminderBean logoutReminder = new EditReminderBean$LogoutReminderBean();
	private final ArrayList<EditDestinationBean> destinations = new ArrayList<EditDestinationBean>();
	/**
	 * Has no setter; setSettings assigns it from the settings' "Type", and getSQL and
	 * getOffice365Or compare it with fixed type names to pick the general bean in use.
	 */
	private String type = "";
	/**
	 * setGeneral rebuilds all general beans on each load, whatever the type, so the beans of the
	 * other types return to their defaults.
	 */
	private EditGeneralBean$MySQLBean mySQL = new EditGeneralBean$MySQLBean();
	private EditGeneralBean$MariaDBBean mariaDB = new EditGeneralBean$MariaDBBean();
	private EditGeneralBean$TiberoBean tibero = new EditGeneralBean$TiberoBean();
	private EditGeneralBean$WinUserAuthBean winUserAuth = new EditGeneralBean$WinUserAuthBean();
	private EditGeneralBean$LinuxBareMetalBean linuxBareMetal = new EditGeneralBean$LinuxBareMetalBean();
	private EditGeneralBean$CloudFileBean cloudFile = new EditGeneralBean$CloudFileBean();
	private EditGeneralBean$Office365Bean office365 = new EditGeneralBean$Office365Bean();
	private EditGeneralBean$GWSBean gws = new EditGeneralBean$GWSBean();
	private EditDestinationBean destination = new EditDestinationBean();
	/**
	 * Final; setSettings replaces its rows with the set's DAG hosts, or with none.
	 */
	private final ListHostExServer2016DAGBean listHosts = new ListHostExServer2016DAGBean();
	private String hostName = "";

	public EditBackupSetBean()
	{
		// The form is given empty tab-label arrays and empty arrays for all three button arguments
		// of EditTabsBean.
		super(TAB_LABELS, true, NO_BUTTONS, NO_BUTTONS, NO_BUTTONS);
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getBackupSetID()
	{
		return backupSetID;
	}

	public void setBackupSetID(String backupSetID)
	{
		this.backupSetID = backupSetID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getItemID()
	{
		return itemID;
	}

	public void setItemID(String itemID)
	{
		this.itemID = itemID;
	}

	/** The set's schedules, as rows of BackupScheduleView.allView. */
	public List<ListTableRow> getSchedules()
	{
		return schedules;
	}

	/** The set's retention policies, as rows of RetentionPolicyView.allView. */
	public List<ListTableRow> getRetentionPolicies()
	{
		return retentionPolicies;
	}

	public List<Map<String, String>> getFilters()
	{
		return filters;
	}

	/** The IP address ranges the set's client may connect from, as rows of AllowedIpView.allView. */
	public List<ListTableRow> getAllowedIPRows()
	{
		return allowedIPRows;
	}

	/** The set's bandwidth limits, as rows of BandwidthControlView.allView. */
	public List<ListTableRow> getBandwidthControlRows()
	{
		return bandwidthControlRows;
	}

	public EditOthersBean$TempDirBean getTempDir()
	{
		return tempDir;
	}

	public EditOthersBean$FollowLinkBean getFollowLink()
	{
		return followLink;
	}

	public EditOthersBean$FilePermissionsBean getFilePermissions()
	{
		return filePermissions;
	}

	public EditOthersBean$OpenDirectBean getOpenDirect()
	{
		return openDirect;
	}

	public EditOthersBean$GranularRestoreBean getGranularRestore()
	{
		return granularRestore;
	}

	public EditOthersBean$FileViewerBean getFileViewer()
	{
		return fileViewer;
	}

	public EditReminderBean$LogoutReminderBean getLogoutReminder()
	{
		return logoutReminder;
	}

	public List<EditDestinationBean> getDestinations()
	{
		return destinations;
	}

	public EditDestinationBean getDestination()
	{
		return destination;
	}

	public ListHostExServer2016DAGBean getListHosts()
	{
		return listHosts;
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String getType()
	{
		return type;
	}

	public EditGeneralBean$MySQLBean getMySQL()
	{
		return mySQL;
	}

	public EditGeneralBean$MariaDBBean getMariaDB()
	{
		return mariaDB;
	}

	public EditGeneralBean$TiberoBean getTibero()
	{
		return tibero;
	}

	/** The Windows account a file set reads its sources as. */
	public EditGeneralBean$WinUserAuthBean getWinUserAuth()
	{
		return winUserAuth;
	}

	public EditGeneralBean$LinuxBareMetalBean getLinuxBareMetal()
	{
		return linuxBareMetal;
	}

	public EditGeneralBean$CloudFileBean getCloudFile()
	{
		return cloudFile;
	}

	public EditGeneralBean$Office365Bean getOffice365()
	{
		return office365;
	}

	public EditGeneralBean$GWSBean getGws()
	{
		return gws;
	}

	/**
	 * Clears the check boxes of the general forms before a post fills them: an unchecked box is
	 * not sent.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// The cloud, Office 365 and Google Workspace beans are reset, and then EnableRead is
		// cleared on each of them explicitly, as is the Linux bare-metal option, so a box left
		// unchecked ends up false after the post.
		cloudFile.reset(mapping, request);
		linuxBareMetal.setEnableOption(false);
		office365.reset(mapping, request);
		gws.reset(mapping, request);
		office365.setEnableRead(false);
		gws.setEnableRead(false);
		cloudFile.setEnableRead(false);
		// A blank destination bean replaces the previous one, so posted destination fields start
		// from defaults.
		destination = new EditDestinationBean();
		// The other options and the logout reminder reset their own check boxes.
		tempDir.reset(mapping, request);
		followLink.reset(mapping, request);
		filePermissions.reset(mapping, request);
		openDirect.reset(mapping, request);
		granularRestore.reset(mapping, request);
		fileViewer.reset(mapping, request);
		logoutReminder.reset(mapping, request);
	}

	/** The set's other options as its settings hold them ("Others"). */
	JSONObject getOthers()
	{
		// The temporary folder path is trimmed before it is stored; the other values are the
		// check-box states as they stand.
		return new JSONObject().put("TempDir", tempDir.getPath().trim()).put("RemoveTempFiles", tempDir.isRemove())
			.put("FollowLink", followLink.isEnable()).put("FilePermissions", filePermissions.isEnable())
			.put("OpenDirect", openDirect.isEnable()).put("GranularRestore", granularRestore.isEnable()).put("FileViewer", fileViewer.isEnable());
	}

	/** The set's logout reminder as its settings hold it ("LogoutReminder"). */
	JSONObject getLogoutReminderSettings()
	{
		// The computer name is trimmed, so a name typed with surrounding spaces is saved without
		// them.
		return new JSONObject().put("Enable", logoutReminder.isEnable()).put("ComputerName", logoutReminder.getComputerName().getName().trim());
	}

	/** Fills the options from the settings' "Others" and "LogoutReminder"; the beans' defaults where they hold none. */
	private void setOthers(JSONObject others, JSONObject reminder)
	{
		// New beans come first, so a key missing from the settings falls back to a bean default
		// instead of keeping the previous load's value.
		tempDir = new EditOthersBean$TempDirBean();
		followLink = new EditOthersBean$FollowLinkBean();
		filePermissions = new EditOthersBean$FilePermissionsBean();
		openDirect = new EditOthersBean$OpenDirectBean();
		granularRestore = new EditOthersBean$GranularRestoreBean();
		fileViewer = new EditOthersBean$FileViewerBean();
		logoutReminder = new EditReminderBean$LogoutReminderBean();
		if (others != null)
		{
			// Each lookup passes the new bean's own value as fallback, so an absent key keeps that
			// default.
			tempDir.setPath(others.optString("TempDir", tempDir.getPath()));
			tempDir.setRemove(others.optBoolean("RemoveTempFiles", tempDir.isRemove()));
			followLink.setEnable(others.optBoolean("FollowLink", followLink.isEnable()));
			filePermissions.setEnable(others.optBoolean("FilePermissions", filePermissions.isEnable()));
			openDirect.setEnable(others.optBoolean("OpenDirect", openDirect.isEnable()));
			granularRestore.setEnable(others.optBoolean("GranularRestore", granularRestore.isEnable()));
			fileViewer.setEnable(others.optBoolean("FileViewer", fileViewer.isEnable()));
		}
		if (reminder != null)
		{
			// Unlike the options above, absent reminder keys give false and an empty name, as no
			// fallback is passed: {"Enable":true} gives an enabled reminder whose computer name is
			// "".
			logoutReminder.setEnable(reminder.optBoolean("Enable"));
			logoutReminder.getComputerName().setName(reminder.optString("ComputerName"));
		}
	}

	/**
	 * The general settings of the set's type as its settings hold them ("General"): the SQL
	 * server's "Home", "Host", "Port", "LoginID", "Password", "DriverName" (a Tibero server's: no
	 * driver, its "SID"); a file set's Windows account ("Domain", "UserName", "Password");
	 * a Linux bare-metal set's option ("EnableOption"); a cloud set's "Mode",
	 * "RunOnServer", "UseProxy", "EnableRead" and "Account"; null for another type.
	 */
	JSONObject getGeneral()
	{
		// MySQL and MariaDB share one layout through their common base bean; getSQL decides which
		// of the two supplies the values.
		EditGeneralBean$AbstractSQLBean<?> sql = getSQL();
		if (sql != null)
		{
			return new JSONObject().put("Home", sql.getHome()).put("Host", sql.getHost()).put("Port", sql.getPort())
				.put("LoginID", sql.getLoginID()).put("Password", sql.getPassword()).put("DriverName", sql.getDriverName());
		}
		// Tibero is written separately because it stores "SID" where the SQL layout above stores
		// "DriverName".
		if ("TIBERO".equals(type))
		{
			return new JSONObject().put("Home", tibero.getHome()).put("Host", tibero.getHost()).put("Port", tibero.getPort())
				.put("LoginID", tibero.getLoginID()).put("Password", tibero.getPassword()).put("SID", tibero.getSid());
		}
		if ("FILE".equals(type))
		{
			return new JSONObject().put("Domain", winUserAuth.getDomain()).put("UserName", winUserAuth.getUsername()).put("Password", winUserAuth.getPassword());
		}
		if ("LINUX_BARE_METAL".equals(type))
		{
			return new JSONObject().put("EnableOption", linuxBareMetal.isEnableOption());
		}
		if ("CLOUD_FILE".equals(type))
		{
			// The cloud-file set's account form is nested under "Account" by cloud().
			return cloud(cloudFile.getMode(), cloudFile.isRunOnServer(), cloudFile.isUseProxy(), cloudFile.isEnableRead(),
				cloudFile.getEditDestinationBean());
		}
		// GWSBean is returned through the Office365Bean type, so both types share the same getters
		// and layout. Any type not matched above, such as MS_EXCHANGE_SERVER or "", yields null.
		EditGeneralBean$Office365Bean o = getOffice365Or();
		return (o == null) ? null : cloud(o.getMode(), o.isRunOnServer(), o.isUseProxy(), o.isEnableRead(), o.getEditDestinationBean());
	}

	/**
	 * Builds the cloud layout shared by three types; the account's toJSON object goes under
	 * "Account", which setGeneral later passes back to the account form's load.
	 */
	private static JSONObject cloud(String mode, boolean runOnServer, boolean useProxy, boolean enableRead, EditDestinationBean account)
	{
		return new JSONObject().put("Mode", mode).put("RunOnServer", runOnServer).put("UseProxy", useProxy).put("EnableRead", enableRead)
			.put("Account", account.toJSON());
	}

	private EditGeneralBean$AbstractSQLBean<?> getSQL()
	{
		// "MARIADB" gives mariaDB, while "TIBERO" or "" gives null, so callers fall through to
		// their other cases.
		return "MYSQL".equals(type) ? mySQL : "MARIADB".equals(type) ? mariaDB : null;
	}

	private EditGeneralBean$Office365Bean getOffice365Or()
	{
		// "GOOGLE_WORKSPACE" gives gws and "CLOUD_FILE" gives null; setGeneral and getGeneral test
		// CLOUD_FILE before calling this.
		return "OFFICE365_EXCHANGE_ONLINE".equals(type) ? office365 : "GOOGLE_WORKSPACE".equals(type) ? gws : null;
	}

	private void setGeneral(JSONObject g)
	{
		// Every general bean is replaced before reading, so reloading a set whose type changed
		// keeps no values of the old type; with g null they all stay at defaults.
		mySQL = new EditGeneralBean$MySQLBean();
		mariaDB = new EditGeneralBean$MariaDBBean();
		tibero = new EditGeneralBean$TiberoBean();
		winUserAuth = new EditGeneralBean$WinUserAuthBean();
		linuxBareMetal = new EditGeneralBean$LinuxBareMetalBean();
		cloudFile = new EditGeneralBean$CloudFileBean();
		office365 = new EditGeneralBean$Office365Bean();
		gws = new EditGeneralBean$GWSBean();
		if (g == null)
		{
			return;
		}
		// Depends on type already holding the new set's value, which setSettings assigns just
		// before calling here.
		EditGeneralBean$AbstractSQLBean<?> sql = getSQL();
		if (sql != null)
		{
			// The SQL fields fall back to the bean's own values when a key is absent.
			sql.setHome(g.optString("Home", sql.getHome()));
			sql.setHost(g.optString("Host", sql.getHost()));
			sql.setPort(g.optString("Port", sql.getPort()));
			sql.setLoginID(g.optString("LoginID", sql.getLoginID()));
			sql.setPassword(g.optString("Password", sql.getPassword()));
			sql.setDriverName(g.optString("DriverName", sql.getDriverName()));
		}
		else if ("TIBERO".equals(type))
		{
			tibero.setHome(g.optString("Home", tibero.getHome()));
			tibero.setHost(g.optString("Host", tibero.getHost()));
			tibero.setPort(g.optString("Port", tibero.getPort()));
			tibero.setLoginID(g.optString("LoginID", tibero.getLoginID()));
			tibero.setPassword(g.optString("Password", tibero.getPassword()));
			tibero.setSid(g.optString("SID", tibero.getSid()));
		}
		else if ("FILE".equals(type))
		{
			// The Windows account fields pass no fallback, so an absent key gives "" rather than a
			// bean default.
			winUserAuth.setDomain(g.optString("Domain"));
			winUserAuth.setUsername(g.optString("UserName"));
			winUserAuth.setPassword(g.optString("Password"));
		}
		else if ("LINUX_BARE_METAL".equals(type))
		{
			linuxBareMetal.setEnableOption(g.optBoolean("EnableOption", linuxBareMetal.isEnableOption()));
		}
		else if ("CLOUD_FILE".equals(type))
		{
			// A cloud-file set gets Mode "" and RunOnServer and UseProxy false when those keys are
			// absent, but EnableRead defaults to true: {"Mode":"M"} yields RunOnServer false,
			// UseProxy false, EnableRead true. A missing "Account" leaves the account form as
			// built, since load returns at once on null.
			cloudFile.setMode(g.optString("Mode"));
			cloudFile.setRunOnServer(g.optBoolean("RunOnServer"));
			cloudFile.setUseProxy(g.optBoolean("UseProxy"));
			cloudFile.setEnableRead(g.optBoolean("EnableRead", true));
			cloudFile.getEditDestinationBean().load(g.optJSONObject("Account"));
		}
		else if (getOffice365Or() != null)
		{
			// Filled exactly like the cloud-file branch, including EnableRead defaulting to true,
			// on whichever of the Office 365 or Google Workspace beans the type selects.
			EditGeneralBean$Office365Bean o = getOffice365Or();
			o.setMode(g.optString("Mode"));
			o.setRunOnServer(g.optBoolean("RunOnServer"));
			o.setUseProxy(g.optBoolean("UseProxy"));
			o.setEnableRead(g.optBoolean("EnableRead", true));
			o.getEditDestinationBean().load(g.optJSONObject("Account"));
		}
	}

	/**
	 * Fills the tabs from the set's reported settings ("Schedule", "RetentionPolicy" and "Filter"
	 * lists of items with "ID", "Name" and "Type"; "AllowedIP" of items with "ID", "From" and "To");
	 * empty tabs for none.
	 */
	void setSettings(JSONObject settings)
	{
		// A null settings object passes null to every fill, so all tabs come out empty and type
		// becomes "". Each Map.of ties a view column spec to the JSON key its cells are read from.
		fill(schedules, BackupScheduleView.allView, (settings == null) ? null : settings.optJSONArray("Schedule"),
			Map.of(BackupScheduleView.idColumnSpec, "ID", BackupScheduleView.nameColumnSpec, "Name", BackupScheduleView.typeColumnSpec, "Type"));
		fill(retentionPolicies, RetentionPolicyView.allView, (settings == null) ? null : settings.optJSONArray("RetentionPolicy"),
			Map.of(RetentionPolicyView.idColumnSpec, "ID", RetentionPolicyView.nameColumnSpec, "Name", RetentionPolicyView.typeColumnSpec, "Type"));
		// Filters go to plain maps, not table rows, and use the overload that skips entries that
		// are not objects.
		fill(filters, (settings == null) ? null : settings.optJSONArray("Filter"));
		fill(allowedIPRows, AllowedIpView.allView, (settings == null) ? null : settings.optJSONArray("AllowedIP"),
			Map.of(AllowedIpView.idColumn, "ID", AllowedIpView.fromColumn, "From", AllowedIpView.toColumn, "To"));
		// Bandwidth rows also read "MaxTransferRate" into the view's maximum-rate column.
		fill(bandwidthControlRows, BandwidthControlView.allView, (settings == null) ? null : settings.optJSONArray("BandwidthControl"),
			Map.of(BandwidthControlView.idColumn, "ID", BandwidthControlView.nameColumn, "Name", BandwidthControlView.typeColumn, "Type",
				BandwidthControlView.maxRateColumn, "MaxTransferRate"));
		// The other options do not depend on type, so they can load before it is set.
		setOthers((settings == null) ? null : settings.optJSONObject("Others"), (settings == null) ? null : settings.optJSONObject("LogoutReminder"));
		// Must come before setGeneral, which picks its bean through getSQL and getOffice365Or,
		// both of which read type.
		type = (settings == null) ? "" : settings.optString("Type");
		setGeneral((settings == null) ? null : settings.optJSONObject("General"));
		JSONObject general = (settings == null) ? null : settings.optJSONObject("General");
		// Hosts are read only for an Exchange set with a "General" object; every other case leaves
		// the host list empty.
		JSONArray hosts = ("MS_EXCHANGE_SERVER".equals(type) && (general != null)) ? general.optJSONArray("DAGHosts") : null;
		ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
		for (int i = 0; (hosts != null) && (i < hosts.length()); i++)
		{
			ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
			// Columns follow the host list's current view layout.
			for (IConstant$Column c : listHosts.getCurrentView().getLayout())
			{
				// The ID column gets the host's array index and every other column the host
				// string: DAGHosts ["ex1","ex2"] gives rows (0, "ex1") and (1, "ex2").
				cols.add(new ListTableColumn(c, (c.getColumnSpec() == ListView.ID_COLUMN) ? (Object) Long.valueOf(i) : hosts.optString(i)));
			}
			rows.add(new ListTableRow(cols, i, false, true, false));
		}
		// The rows are replaced even when there are none, so a previous set's hosts do not linger.
		listHosts.setRows(rows);
		destinations.clear();
		JSONArray items = (settings == null) ? null : settings.optJSONArray("Destination");
		// Each array entry becomes one bean in array order. An entry that is not an object passes
		// null to load, leaving a blank bean that is still added: [{"Name":"A"}, 5] gives two
		// destinations, the second with all-default fields.
		for (int i = 0; (items != null) && (i < items.length()); i++)
		{
			EditDestinationBean d = new EditDestinationBean();
			d.load(items.optJSONObject(i));
			destinations.add(d);
		}
	}

	/** The rows of the view's columns, one for each item, each column the item's value of the key its spec maps to. */
	private static void fill(List<ListTableRow> rows, View view, JSONArray items, Map<IConstant$ColumnSpec, String> keys)
	{
		// Clearing first makes a reload replace the rows rather than append to them.
		rows.clear();
		for (int i = 0; (items != null) && (i < items.length()); i++)
		{
			// An entry that is not an object still yields a row of "" cells, so the row index
			// keeps matching the array position: [{"ID":"7"}, "x"] gives row 0 with ID "7" and row
			// 1 all empty.
			JSONObject item = items.optJSONObject(i);
			ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
			// Cells follow the view's layout order; each column looks up its own spec in keys to
			// find the JSON key.
			for (IConstant$Column c : (ArrayList<IConstant$Column>) view.getLayout())
			{
				cols.add(new ListTableColumn(c, (item == null) ? "" : item.optString(keys.get(c.getColumnSpec()))));
			}
			// The row's index is the item's position in the array.
			rows.add(new ListTableRow(cols, i, false, true, false));
		}
	}

	private static void fill(List<Map<String, String>> rows, JSONArray items)
	{
		rows.clear();
		for (int i = 0; (items != null) && (i < items.length()); i++)
		{
			JSONObject item = items.optJSONObject(i);
			// Unlike the row fill, non-object entries are dropped, so positions close up: ["x",
			// {"ID":"1"}] gives a single map with id "1".
			if (item == null)
			{
				continue;
			}
			LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
			// Absent keys give "" through optString.
			m.put("id", item.optString("ID"));
			m.put("name", item.optString("Name"));
			m.put("type", item.optString("Type"));
			rows.add(m);
		}
	}
}
