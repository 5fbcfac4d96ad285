/*
 * Decides whether two StandardEntry objects are equal. The base fields are checked through
 * EqualityChecker.deepEquals, and then the standard fields in one short-circuiting && chain. The
 * chain largely mirrors CompositeEntryEqualityChecker's, but it starts from the base check rather
 * than the parameter-level one. It adds source and target roots, pattern, encoding and quota unit,
 * and it leaves out the member detail, frequency and duration that the composite check reads.
 * Nested values use the inherited static helpers, and holder collections use the package-visible
 * itemHolderComparator.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class StandardEntryEqualityChecker extends EqualityChecker
{  
    /**
     * For example, two entries with equal base fields and server, but shares that isEqual does not
     * find equal, return false at the share check before login or workspace are read. Quota and
     * quota unit are compared separately, so equal quota numbers with different units still
     * differ.
     */
    public boolean equalsStandardEntry(StandardEntry first, StandardEntry second)
    {
        // super.deepEquals selects EqualityChecker's version. The unqualified call would reach the
        // override below and loop back here.
        if (!super.deepEquals(first, second)) return false;
        
        return (isEqual(first.getServer(), second.getServer())
                && isEqual(first.getShare(), second.getShare())
                && isEqual(first.getLogin(), second.getLogin())
                && isEqual(first.getWorkspace(), second.getWorkspace())
                && isEqual(first.getSourceRoot(), second.getSourceRoot())
                && isEqual(first.getTargetRoot(), second.getTargetRoot())
                && isEqual(first.getFilter(), second.getFilter()) 
                && isEqual(first.getPattern(), second.getPattern())
                && isEqual(first.getEncoding(), second.getEncoding()) 
                && first.getTransferMode() == second.getTransferMode()
                && first.getThreadCount() == second.getThreadCount()
                && isEqual(first.getStartTime(), second.getStartTime()) 
                && isEqual(first.getEndTime(), second.getEndTime()) 
                && first.getDayMask() == second.getDayMask()
                && first.getHourMask() == second.getHourMask() 
                && first.getMinuteMask() == second.getMinuteMask() 
                && first.getRepeatCount() == second.getRepeatCount() 
                && first.getRepeatUnit() == second.getRepeatUnit() 
                && first.getQuota() == second.getQuota()
                && first.getQuotaUnit() == second.getQuotaUnit()
                && equalsDescriptor(first.getDescriptor(), second.getDescriptor())
                && itemHolderComparator.areEqual(first.getPrimaryHolders(), second.getPrimaryHolders())
                && itemHolderComparator.areEqual(first.getSecondaryHolders(), second.getSecondaryHolders())
                && itemHolderComparator.areEqual(first.getExtraHolders(), second.getExtraHolders())
                && first.getMinCount() == second.getMinCount()
                && first.getMaxCount() == second.getMaxCount()
                && isEqual(first.getSourcePath(), second.getSourcePath()) 
                && isEqual(first.getTargetPath(), second.getTargetPath()) 
                && isEqual(first.getTempPath(), second.getTempPath())
                && first.getMinSize() == second.getMinSize()
                && first.getMaxSize() == second.getMaxSize()
                && equalsValueTriple(first.getPrimaryTriple(), second.getPrimaryTriple())
                && equalsValueTriple(first.getSecondaryTriple(), second.getSecondaryTriple())
                && first.getRetryLimit() == second.getRetryLimit()
                && first.getRetryDelay() == second.getRetryDelay()
                && first.getBufferSize() == second.getBufferSize()
                && isEqual(first.getAccount(), second.getAccount())
                && isEqual(first.getDomain(), second.getDomain())
                && isEqual(first.getCredential(), second.getCredential())
                && equalsNumericTriple(first.getNumericTriple(), second.getNumericTriple())
                && first.getCompression() == second.getCompression()
                && first.getEncryption() == second.getEncryption()
                && first.getChecksum() == second.getChecksum()
                && first.getPriorityLevel() == second.getPriorityLevel()
                && isEqual(first.getPreCommand(), second.getPreCommand())
                && isEqual(first.getPostCommand(), second.getPostCommand())
                && first.getWaitTime() == second.getWaitTime()
                && first.getRunMode() == second.getRunMode()
                && isEqual(first.getLogPath(), second.getLogPath())
                && first.getLogLevel() == second.getLogLevel()
                && isEqual(first.getReportName(), second.getReportName())
                && isEqual(first.getReportFormat(), second.getReportFormat())
                && isEqual(first.getReportTarget(), second.getReportTarget())
                && first.getNotifyMode() == second.getNotifyMode());
    }

    /**
     * Casts both arguments to StandardEntry and routes to the full comparison. Any other entry
     * type fails the cast with ClassCastException.
     */
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsStandardEntry((StandardEntry)first, (StandardEntry)second);
    }
}
