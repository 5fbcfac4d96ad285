package com.ixdaria.exchange;

/**
 * Keeps, for each uploaded item, the name it had before the Exchange server named it.
 */
public interface ExchangeHandler
{
    /**
     * Records the name an item had before upload, keyed by where it is stored.
     */
    void addEntry(PathRecord path, NameRecord originalName) throws BackupFileException;

    /** The original name of the item stored at sPath; null when it kept its name. */
    String getOriginalName(String sPath);
}
