/*
 * Decides whether two CompositeEntry objects hold the same data, comparing one field at a time.
 * The check is layered. equalsCompositeEntry first runs ParamEntryEqualityChecker's
 * parameter-level comparison, which itself runs the inherited sub-entry comparison, and only then
 * compares the composite fields. The three inherited entry points are overridden to cast to
 * CompositeEntry and route here, so a CompositeEntry pair gets the full comparison whichever level
 * a caller enters through. The class keeps no instance state, and nested values go through the
 * static helpers and adapters of EqualityChecker.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class CompositeEntryEqualityChecker extends ParamEntryEqualityChecker
{
    /**
     * Returns false at the first difference, because the && chain stops as soon as one comparison
     * fails and the later getters are not called. For example, two entries that pass the
     * parameter-level check and share a transfer mode, but have thread counts 4 and 8, return
     * false before the member detail is read. Fields written with == are compared directly. The
     * rest go through isEqual, or through EqualityChecker's helpers and adapters for nested values
     * and holder collections.
     */
    public boolean equalsCompositeEntry(CompositeEntry first, CompositeEntry second)
    {
        // Calls the superclass version explicitly. An unqualified equalsParamEntry call would
        // dispatch to the override below, which calls back here and recurses without end.
        if (!super.equalsParamEntry(first, second)) return false;
        
        return (first.getTransferMode() == second.getTransferMode() && 
                first.getThreadCount() == second.getThreadCount() &&
                EqualityChecker.equalsMemberDetail(first.getMemberDetail(), second.getMemberDetail()) &&
                isEqual(first.getServer(), second.getServer()) &&
                isEqual(first.getShare(), second.getShare()) &&
                isEqual(first.getLogin(), second.getLogin()) &&
                isEqual(first.getWorkspace(), second.getWorkspace()) &&
                isEqual(first.getFilter(), second.getFilter()) &&
                first.getFrequency() == second.getFrequency() &&
                first.getDuration() == second.getDuration() &&
                isEqual(first.getStartTime(), second.getStartTime()) && 
                isEqual(first.getEndTime(), second.getEndTime()) &&
                first.getDayMask() == second.getDayMask() &&
                first.getHourMask() == second.getHourMask() &&
                first.getMinuteMask() == second.getMinuteMask() &&
                first.getRepeatCount() == second.getRepeatCount() &&
                first.getRepeatUnit() == second.getRepeatUnit() &&
                first.getQuota() == second.getQuota() &&
                EqualityChecker.equalsDescriptor(first.getDescriptor(), second.getDescriptor()) &&
                EqualityChecker.itemHolderComparator.areEqual(first.getPrimaryHolders(), second.getPrimaryHolders()) &&
                EqualityChecker.itemHolderComparator.areEqual(first.getSecondaryHolders(), second.getSecondaryHolders()) &&
                EqualityChecker.itemHolderComparator.areEqual(first.getExtraHolders(), second.getExtraHolders()) &&
                first.getMinCount() == second.getMinCount() &&
                first.getMaxCount() == second.getMaxCount() &&
                isEqual(first.getSourcePath(), second.getSourcePath()) && 
                isEqual(first.getTargetPath(), second.getTargetPath()) &&
                isEqual(first.getTempPath(), second.getTempPath()) &&
                first.getMinSize() == second.getMinSize() &&
                first.getMaxSize() == second.getMaxSize() &&
                EqualityChecker.equalsValueTriple(first.getPrimaryTriple(), second.getPrimaryTriple()) &&
                EqualityChecker.equalsValueTriple(first.getSecondaryTriple(), second.getSecondaryTriple()) &&
                first.getRetryLimit() == second.getRetryLimit() &&
                first.getRetryDelay() == second.getRetryDelay() &&
                first.getBufferSize() == second.getBufferSize() &&
                isEqual(first.getAccount(), second.getAccount()) &&
                isEqual(first.getDomain(), second.getDomain()) &&
                isEqual(first.getCredential(), second.getCredential()) &&
                EqualityChecker.equalsNumericTriple(first.getNumericTriple(), second.getNumericTriple()) &&
                first.getCompression() == second.getCompression() &&
                first.getEncryption() == second.getEncryption() &&
                first.getChecksum() == second.getChecksum() &&
                first.getPriorityLevel() == second.getPriorityLevel() &&
                isEqual(first.getPreCommand(), second.getPreCommand()) &&
                isEqual(first.getPostCommand(), second.getPostCommand()) &&
                first.getWaitTime() == second.getWaitTime() &&
                first.getRunMode() == second.getRunMode() &&
                isEqual(first.getLogPath(), second.getLogPath()) &&
                first.getLogLevel() == second.getLogLevel() &&
                isEqual(first.getReportName(), second.getReportName()) &&
                isEqual(first.getReportFormat(), second.getReportFormat()) &&
                isEqual(first.getReportTarget(), second.getReportTarget()) &&
                first.getNotifyMode() == second.getNotifyMode());
    }
    
    /**
     * Casts both arguments and reroutes to the composite comparison. An argument that is not a
     * CompositeEntry fails the cast with ClassCastException.
     */
    @Override
    public boolean equalsParamEntry(ParamEntry first, ParamEntry second)
    {
        return equalsCompositeEntry((CompositeEntry)first, (CompositeEntry)second);
    }
    
    /**
     * Overriding this entry point as well means a caller holding the pair as SubEntry values still
     * gets the full composite comparison.
     */
    @Override
    public boolean equalsSubEntry(SubEntry first, SubEntry second)
    {
        return equalsCompositeEntry((CompositeEntry)first, (CompositeEntry)second);
    }
    
    /**
     * Gives the same routing for callers that only see BaseEntry.
     */
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsCompositeEntry((CompositeEntry)first, (CompositeEntry)second);
    }
}
