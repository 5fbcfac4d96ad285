/*
 * Declares only read accessors, so each implementation exposes its settings as values for the two
 * equality checkers and cannot be changed through this type. They cover the transfer and
 * connection, schedule (times, day, hour and minute masks, repeat), holder lists and triples, size
 * and count limits, retries, security, commands, log and report settings. Most values are
 * primitives or strings; the descriptor, holders and triples are objects.
 */
package com.ixdaria.backup;

import java.util.List;

/**
 * The settings a composite and a standard entry both carry; CompositeEntryEqualityChecker and
 * StandardEntryEqualityChecker compare them.
 */
public interface SettingsEntry
{
    public int getTransferMode();

    public int getThreadCount();

    public String getServer();

    public String getShare();

    public String getLogin();

    public String getWorkspace();

    public String getFilter();

    public String getStartTime();

    public String getEndTime();

    public int getDayMask();

    public int getHourMask();

    public int getMinuteMask();

    public int getRepeatCount();

    public int getRepeatUnit();

    public long getQuota();

    public Descriptor getDescriptor();

    public List<ItemHolder> getPrimaryHolders();

    public List<ItemHolder> getSecondaryHolders();

    public List<ItemHolder> getExtraHolders();

    public int getMinCount();

    public int getMaxCount();

    public String getSourcePath();

    public String getTargetPath();

    public String getTempPath();

    public long getMinSize();

    public long getMaxSize();

    /**
     * These return objects, so comparing them depends on the equals of those types.
     */
    public ValueTriple getPrimaryTriple();

    public ValueTriple getSecondaryTriple();

    public int getRetryLimit();

    public int getRetryDelay();

    public int getBufferSize();

    public String getAccount();

    public String getDomain();

    public String getCredential();

    public NumericTriple getNumericTriple();

    public int getCompression();

    public int getEncryption();

    public int getChecksum();

    public int getPriorityLevel();

    public String getPreCommand();

    public String getPostCommand();

    public int getWaitTime();

    public int getRunMode();

    public String getLogPath();

    public int getLogLevel();

    public String getReportName();

    public String getReportFormat();

    public String getReportTarget();

    public int getNotifyMode();
}
