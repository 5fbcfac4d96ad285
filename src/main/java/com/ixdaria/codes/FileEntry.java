/*
 * Extends the shared entry fields with the settings of a file backup. These cover which paths are
 * selected or deselected, filters and file types, snapshot and shadow copy use, delta and block
 * options, and the encryption key. They also cover command trees, continuous backup, quota and
 * bandwidth, size and count limits, notification, reporting and archiving. Only getters are
 * declared, so an implementer fixes every value.
 */
package com.ixdaria.codes;

import java.util.List;
import java.util.Map;

/**
 * A file backup entry; FileComparator compares it.
 */
public interface FileEntry extends ComparableEntry {
	public List<String> getSelectedPaths();

	public List<String> getDeselectedPaths();

	public List<String> getFilters();

	public String getRootPath();

	public List<String> getIncludeFilters();

	public List<String> getExcludeFilters();

	public List<String> getFileTypes();

	public List<String> getSchedules();

	public Map<String, String> getExtraSettings();

	public boolean isFollowLinks();

	public boolean isSkipHidden();

	public String getSnapshotPath();

	public String getScratchPath();

	public boolean isUseShadowCopy();

	public boolean isCheckMetadata();

	public boolean isPreservePermissions();

	public boolean isIncremental();

	public boolean isDeltaEnabled();

	public int getDeltaRatio();

	public int getBlockSize();

	/**
	 * The key comes as a KeyInfo: name, algorithm, key text, options and description.
	 */
	public KeyInfo getEncryptionKey();

	/**
	 * Each command is a NestedItem, so one command can carry child items at deeper levels.
	 */
	public List<NestedItem> getPreCommands();

	public List<NestedItem> getPostCommands();

	public List<NestedItem> getCleanupCommands();

	public boolean isContinuousBackup();

	public long getInterval();

	public String getMountPoint();

	public String getShareName();

	public Map<String, String> getCredentials();

	public boolean isRetryOnError();

	public int getMaxRetries();

	/**
	 * Quota and bandwidth settings share the TripleValue type.
	 */
	public TripleValue getQuotaSettings();

	public TripleValue getBandwidthSettings();

	public long getMaxFileSize();

	public long getMinFileSize();

	public long getMaxFileCount();

	public String getUserName();

	public String getDomain();

	public String getLogPath();

	/**
	 * Returns total, success and failure counts through CountInfo.
	 */
	public CountInfo getStatistics();

	public int getNotifyLevel();

	public boolean isNotifyOnSuccess();

	public boolean isNotifyOnFailure();

	public boolean isNotifyOnWarning();

	public List<String> getRecipients();

	public List<String> getReportTargets();

	public int getReportFormat();

	public boolean isReportEnabled();

	public String getReportTitle();

	public int getArchiveMode();

	public String getArchivePath();

	public List<String> getArchiveRules();

	public List<String> getArchiveExclusions();

	public boolean isArchiveEnabled();
}
