package com.ixdaria.restore;

import java.io.IOException;

/**
 * A status flag kept as a file (an IPC running or stop file): its content is one status line.
 */
public interface StatusFileHandle
{
    /** Whether the flag is set: the file exists and, where it must be kept fresh, is fresh. */
    boolean isActive();

    /**
     * Replaces the file's content with this one line.
     */
    void write(String content) throws IOException;

    /** Sets the flag, or refreshes its time, keeping the content. */
    void touch() throws IOException;

    void delete() throws IOException;
}
