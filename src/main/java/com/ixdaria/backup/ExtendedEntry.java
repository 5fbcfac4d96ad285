/*
 * Declares only getters over an entry's settings, extending BaseEntry: where it connects (server,
 * instance, login, proxy, mail host), the local paths it uses, the formats and filters it applies,
 * its account, storage, device and machine details, and its schedule, retry counts and messages.
 * Most values are strings, so a caller parses any number or date that is carried as text.
 */
package com.ixdaria.backup;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An extended entry; ExtendedEntryEqualityChecker compares it.
 */
public interface ExtendedEntry extends BaseEntry
{
    public String getServerName();

    /**
     * The server port is an int, while getProxyPort returns the proxy's port as a String.
     */
    public int getServerPort();

    public String getDatabaseName();

    public String getInstanceName();

    public String getLoginName();

    public String getLoginDomain();

    public String getDataPath();

    public String getLogPath();

    public String getBackupPath();

    public String getRestorePath();

    public String getTempPath();

    public String getArchivePath();

    public String getScriptPath();

    public String getConfigPath();

    public String getCachePath();

    public String getSourceHost();

    public String getTargetHost();

    public String getProxyHost();

    public String getProxyPort();

    public String getProxyUser();

    public String getMailHost();

    public String getMailSender();

    public String getMailRecipient();

    public String getMailSubject();

    public String getMailBody();

    public String getLanguage();

    public String getTimeZone();

    public String getCountry();

    public String getCharset();

    public String getDateFormat();

    public String getTimeFormat();

    public String getNumberFormat();

    /**
     * The start and end dates are Date objects, while getStartTime and getEndTime return the times
     * as Strings.
     */
    public Date getStartDate();

    public Date getEndDate();

    public String getStartTime();

    public String getEndTime();

    public String getPrefix();

    public String getSuffix();

    public String getPattern();

    public String getIncludeFilter();

    public String getExcludeFilter();

    public String getSourceFilter();

    public String getTargetFilter();

    public String getArguments();

    public String getPreCommand();

    public String getPostCommand();

    public String getWorkingDirectory();

    /**
     * Free-form settings are exposed as String-to-String maps, apart from the named getters.
     */
    public Map<String, String> getProperties();

    public Map<String, String> getAttributes();

    public String getAccountName();

    public String getAccountType();

    public String getAccountId();

    public String getProfileName();

    public String getProfilePath();

    public String getStorageName();

    public String getStorageType();

    public String getStorageLocation();

    public String getStorageQuota();

    public int getStorageMode();

    public String getBucketName();

    public String getRegion();

    public String getEndpoint();

    public String getAccessPoint();

    public String getContainerName();

    public String getShareName();

    public String getVolumeName();

    public String getDriveName();

    public String getMountPoint();

    public String getDeviceName();

    public String getDeviceId();

    public String getMachineName();

    public String getMachineId();

    public String getOsName();

    public String getOsVersion();

    public String getAgentVersion();

    /**
     * Attempt count and wait seconds are plain ints, with no declared range.
     */
    public int getAttemptCount();

    public int getWaitSeconds();

    public String getNotes();

    public String getLabel();

    public String getSummary();

    /**
     * A single Descriptor is exposed here, next to the list from getDescriptors.
     */
    public Descriptor getDescriptor();

    public List<Descriptor> getDescriptors();

    public String getStartMessage();

    public String getEndMessage();

    public String getErrorMessage();

    public String getExtraInfo();
}
