/*
 * Extends the shared entry fields with the settings of a database or server record. These cover
 * server, port, database and login, driver and directories, schema object filters, and start,
 * stop, pre and post commands. They also cover cluster placement, backup, compression, encryption
 * and checksum types, SSL and authentication, mail notification, reporting, retention and keys.
 * Only getters are declared.
 */
package com.ixdaria.codes;

import java.util.List;
import java.util.Map;

/**
 * A database or server record entry; RecordComparator compares it.
 */
public interface RecordEntry extends ComparableEntry {
	public String getServerName();

	/**
	 * Port is a primitive int, so an implementer must return a number even when none is
	 * configured.
	 */
	public int getPort();

	public String getDatabaseName();

	public String getLoginName();

	public String getLoginPassword();

	public String getInstanceName();

	public String getServiceName();

	public String getConnectionString();

	public String getDriverName();

	public String getDriverPath();

	public String getHomeDirectory();

	public String getDataDirectory();

	public String getLogDirectory();

	public String getArchiveDirectory();

	public String getTempDirectory();

	public String getDumpDirectory();

	public String getBinaryPath();

	public String getConfigPath();

	public String getCharset();

	public String getLocale();

	public String getTimeZone();

	public String getVersionText();

	public String getEdition();

	public String getSchemaName();

	public String getTableFilter();

	public String getViewFilter();

	public String getProcedureFilter();

	public String getIndexFilter();

	public String getStartCommand();

	public String getStopCommand();

	public String getPreCommand();

	public String getPostCommand();

	public String getWorkDirectory();

	public String getAgentName();

	public String getAgentPath();

	public String getClusterName();

	public String getNodeName();

	public String getReplicaName();

	public String getBackupMode();

	public String getCompressionType();

	public String getEncryptionType();

	public String getChecksumType();

	public String getStorageName();

	public String getStoragePath();

	public String getVaultName();

	public Map<String, String> getExtraOptions();

	public String getProtocol();

	/**
	 * Both timeouts are Integer rather than int, so an implementer may return null, and callers
	 * must check before unboxing or they get a NullPointerException.
	 */
	public Integer getConnectTimeout();

	public Integer getQueryTimeout();

	public String getProxyHost();

	public String getProxyUser();

	public String getProxyPassword();

	public String getSslMode();

	public String getSslCertPath();

	public String getSslKeyPath();

	public String getSslCaPath();

	public String getTrustStorePath();

	public String getKeyStorePath();

	public boolean isSslEnabled();

	public String getAuthMethod();

	public String getRealm();

	public String getPrincipal();

	public Map<String, String> getAuthOptions();

	public String getLogLevel();

	public String getLogFormat();

	public String getNotifyAddress();

	public String getNotifySubject();

	public String getNotifySender();

	public String getMailServer();

	public String getMailUser();

	public String getMailPassword();

	public String getReportPath();

	public String getReportTemplate();

	/**
	 * Retention comes as both a mode and a policy string, beside the day and count numbers that
	 * follow.
	 */
	public String getRetentionMode();

	public String getRetentionPolicy();

	public int getRetentionDays();

	public int getRetentionCount();

	public String getLabel();

	public String getTag();

	public String getRemark();

	/**
	 * A single master key is kept apart from the key chain, which is a list of KeyInfo.
	 */
	public KeyInfo getMasterKey();

	public List<KeyInfo> getKeyChain();

	public String getRegion();

	public String getZone();

	public String getEndpoint();

	public String getGroupName();
}
