/*
 * Decides whether two ExtendedEntry objects are equal. The base fields are checked through
 * EqualityChecker.deepEquals, and then a long chain of extended fields covering hosts, paths, mail
 * settings, formats, filters, commands, accounts, storage, devices and messages. Most of these
 * fields go through isEqual, and a few are compared with ==. The properties and attributes are
 * compared with their own equals method, and descriptors go through the inherited descriptor
 * helper and adapter. deepEquals is overridden to route here, so code holding only BaseEntry
 * references and a checker of this type still gets the full comparison.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class ExtendedEntryEqualityChecker extends EqualityChecker
{    
    /**
     * Short-circuits like the base check: the first differing field returns false and the getters
     * after it are not called. For example, two entries with equal base fields and server name but
     * ports 1433 and 1434 fail on the port comparison, before any path is read.
     */
    public boolean equalsExtendedEntry(ExtendedEntry first, ExtendedEntry second)
    {
        // Uses super.deepEquals so the base EqualityChecker comparison runs. The unqualified call
        // would hit the override below and recurse back into this method.
        if (!super.deepEquals(first, second)) return false;
        
        // The properties and attributes are compared by hand. If the first is null, the pair
        // matches only when the second is null too; otherwise the first value's equals method
        // decides, including when the second is null. The single descriptor uses equalsDescriptor,
        // while the descriptor collection goes through descriptorComparator, which is built around
        // DescriptorComparator and so around the same test.
        return (isEqual(first.getServerName(), second.getServerName())
                && first.getServerPort() == second.getServerPort()
                && isEqual(first.getDatabaseName(), second.getDatabaseName()) 
                && isEqual(first.getInstanceName(), second.getInstanceName()) 
                && isEqual(first.getLoginName(), second.getLoginName()) 
                && isEqual(first.getLoginDomain(), second.getLoginDomain())
                && isEqual(first.getDataPath(), second.getDataPath()) 
                && isEqual(first.getLogPath(), second.getLogPath()) 
                && isEqual(first.getBackupPath(), second.getBackupPath()) 
                && isEqual(first.getRestorePath(), second.getRestorePath()) 
                && isEqual(first.getTempPath(), second.getTempPath()) 
                && isEqual(first.getArchivePath(), second.getArchivePath()) 
                && isEqual(first.getScriptPath(), second.getScriptPath()) 
                && isEqual(first.getConfigPath(), second.getConfigPath()) 
                && isEqual(first.getCachePath(), second.getCachePath()) 
                && isEqual(first.getSourceHost(), second.getSourceHost())
                && isEqual(first.getTargetHost(), second.getTargetHost())
                && isEqual(first.getProxyHost(), second.getProxyHost()) 
                && isEqual(first.getProxyPort(), second.getProxyPort()) 
                && isEqual(first.getProxyUser(), second.getProxyUser()) 
                && isEqual(first.getMailHost(), second.getMailHost())
                && isEqual(first.getMailSender(), second.getMailSender())
                && isEqual(first.getMailRecipient(), second.getMailRecipient())
                && isEqual(first.getMailSubject(), second.getMailSubject())
                && isEqual(first.getMailBody(), second.getMailBody())
                && isEqual(first.getLanguage(), second.getLanguage())
                && isEqual(first.getTimeZone(), second.getTimeZone())
                && isEqual(first.getCountry(), second.getCountry())
                && isEqual(first.getCharset(), second.getCharset())
                && isEqual(first.getDateFormat(), second.getDateFormat())
                && isEqual(first.getTimeFormat(), second.getTimeFormat())
                && isEqual(first.getNumberFormat(), second.getNumberFormat())
                && isEqual(first.getStartDate(), second.getStartDate())
                && isEqual(first.getEndDate(), second.getEndDate())
                && isEqual(first.getStartTime(), second.getStartTime())
                && isEqual(first.getEndTime(), second.getEndTime())
                && isEqual(first.getPrefix(), second.getPrefix())
                && isEqual(first.getSuffix(), second.getSuffix())
                && isEqual(first.getPattern(), second.getPattern())
                && isEqual(first.getIncludeFilter(), second.getIncludeFilter())
                && isEqual(first.getExcludeFilter(), second.getExcludeFilter())
                && isEqual(first.getSourceFilter(), second.getSourceFilter())
                && isEqual(first.getTargetFilter(), second.getTargetFilter())
                && isEqual(first.getArguments(), second.getArguments())
                && isEqual(first.getPreCommand(), second.getPreCommand())
                && isEqual(first.getPostCommand(), second.getPostCommand())
                && isEqual(first.getWorkingDirectory(), second.getWorkingDirectory())
                && (first.getProperties() == null ? second.getProperties() == null : first.getProperties().equals(second.getProperties()))
                && (first.getAttributes() == null ? second.getAttributes() == null : first.getAttributes().equals(second.getAttributes()))
                && isEqual(first.getAccountName(), second.getAccountName())
                && isEqual(first.getAccountType(), second.getAccountType())
                && isEqual(first.getAccountId(), second.getAccountId())
                && isEqual(first.getProfileName(), second.getProfileName())
                && isEqual(first.getProfilePath(), second.getProfilePath())
                && isEqual(first.getStorageName(), second.getStorageName())
                && isEqual(first.getStorageType(), second.getStorageType())
                && isEqual(first.getStorageLocation(), second.getStorageLocation())
                && isEqual(first.getStorageQuota(), second.getStorageQuota())
                && first.getStorageMode() == second.getStorageMode()
                && isEqual(first.getBucketName(), second.getBucketName())
                && isEqual(first.getRegion(), second.getRegion())
                && isEqual(first.getEndpoint(), second.getEndpoint())
                && isEqual(first.getAccessPoint(), second.getAccessPoint()) 
                && isEqual(first.getContainerName(), second.getContainerName())
                && isEqual(first.getShareName(), second.getShareName()) 
                && isEqual(first.getVolumeName(), second.getVolumeName())
                && isEqual(first.getDriveName(), second.getDriveName())
                && isEqual(first.getMountPoint(), second.getMountPoint())
                && isEqual(first.getDeviceName(), second.getDeviceName())
                && isEqual(first.getDeviceId(), second.getDeviceId())
                && isEqual(first.getMachineName(), second.getMachineName())
                && isEqual(first.getMachineId(), second.getMachineId())
                && isEqual(first.getOsName(), second.getOsName())
                && isEqual(first.getOsVersion(), second.getOsVersion())
                && isEqual(first.getAgentVersion(), second.getAgentVersion())
                && first.getAttemptCount() == second.getAttemptCount()
                && first.getWaitSeconds() == second.getWaitSeconds()
                && isEqual(first.getNotes(), second.getNotes())
                && isEqual(first.getLabel(), second.getLabel()) 
                && isEqual(first.getSummary(), second.getSummary()) 
                && equalsDescriptor(first.getDescriptor(), second.getDescriptor())
                && descriptorComparator.areEqual(first.getDescriptors(), second.getDescriptors())
                && isEqual(first.getStartMessage(), second.getStartMessage()) 
                && isEqual(first.getEndMessage(), second.getEndMessage()) 
                && isEqual(first.getErrorMessage(), second.getErrorMessage())
                && isEqual(first.getExtraInfo(), second.getExtraInfo())
                );
    }
    
    /**
     * Casts both arguments to ExtendedEntry and routes to the full comparison. Any other entry
     * type fails the cast with ClassCastException, while null arguments pass the cast and reach
     * super.deepEquals.
     */
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsExtendedEntry((ExtendedEntry)first, (ExtendedEntry)second);
    }
}
