package com.ixdaria.restore;

/**
 * Told each line a BackupLogger logs: its text, with the "[ERROR] " or "[WARN] " prefix of an error
 * or a warning.
 */
public interface LogLineListener
{
    /**
     * Called once per line; the level reaches it only as the text's prefix.
     */
    void onLog(String text);
}
