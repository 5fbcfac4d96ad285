package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A status flag file. With an active window, the flag counts only while the file was written
 * within the window (a heartbeat); without one, while the file exists.
 */
public class StatusFile implements StatusFileHandle
{
    private final File file;

    private final long activeWindowMs;

    public StatusFile(File file)
    {
        // A window of 0 means the file counts as set for as long as it exists.
        this(file, 0);
    }

    public StatusFile(File file, long activeWindowMs)
    {
        this.file = file;
        this.activeWindowMs = activeWindowMs;
    }

    @Override
    public boolean isActive()
    {
        if (!file.exists()) {
            return false;
        }
        // With a window of 30000 ms, a file last written 40 s ago is inactive.
        return activeWindowMs <= 0 || System.currentTimeMillis() - file.lastModified() < activeWindowMs;
    }

    @Override
    public void write(String content) throws IOException
    {
        // Replaces the whole content with the line and a line separator.
        Files.write(file.toPath(), (content + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void touch() throws IOException
    {
        if (!file.exists()) {
            // Creates an empty file. An existing file only gets a new time, so its content stays.
            Files.write(file.toPath(), new byte[0]);
        } else if (!file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("[StatusFile.touch] Failed to touch " + file);
        }
    }

    @Override
    public void delete() throws IOException
    {
        Files.deleteIfExists(file.toPath());
    }
}
