package com.ixdaria.backup;

/**
 * A composite entry; CompositeEntryEqualityChecker compares it.
 */
public interface CompositeEntry extends ParamEntry, SettingsEntry
{
    public MemberDetail getMemberDetail();

    public int getFrequency();

    public int getDuration();
}
