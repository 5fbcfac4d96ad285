/*
 * Adds source and target roots, pattern, encoding and quota unit to the base and settings fields.
 */
package com.ixdaria.backup;

/**
 * A standard entry; StandardEntryEqualityChecker compares it.
 */
public interface StandardEntry extends BaseEntry, SettingsEntry
{
    public String getSourceRoot();

    public String getTargetRoot();

    public String getPattern();

    public String getEncoding();

    public int getQuotaUnit();
}
