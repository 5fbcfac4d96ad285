package com.ixdaria.cbs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Log file written by its own thread: log() queues a line, run() writes the queued lines every
 * flushInterval ms. When the file grows past maxSize it is rolled to file.1 ... file.(maxBackups),
 * the oldest dropped.
 */
public class RollingFileLogger implements Runnable
{
    private final File file;

    private final long maxSize;

    private final int maxBackups;

    private final long flushInterval;

    /**
     * Guarded by its own monitor: log() and flush() both lock it.
     */
    private final List<String> pending = new ArrayList<String>();

    public RollingFileLogger(File file, long maxSize, int maxBackups, long flushInterval)
    {
        this.file = file;
        this.maxSize = maxSize;
        this.maxBackups = maxBackups;
        this.flushInterval = flushInterval;
    }

    public void log(String message)
    {
        synchronized (pending)
        {
            pending.add(message);
        }
    }

    public void run()
    {
        while (!Thread.currentThread().isInterrupted())
        {
            try
            {
                // The sleep comes first, so the first lines are written one interval after start.
                Thread.sleep(flushInterval);
                flush();
            }
            catch (InterruptedException e)
            {
                // An interrupt during the sleep ends the loop without a last flush; calling
                // flush() afterwards writes the lines still queued.
                break;
            }
            catch (IOException e)
            {
                // the lines stay queued and are written at the next turn
            }
        }
    }

    /** Writes the queued lines, rolling the file first when it is full. */
    public void flush() throws IOException
    {
        List<String> lines;
        synchronized (pending)
        {
            if (pending.isEmpty())
                return;
            // Copying and clearing under the lock lets log() callers continue while the disk is
            // written.
            lines = new ArrayList<String>(pending);
            pending.clear();
        }
        // The size is checked before writing, so the file can pass maxSize by one batch: with
        // maxSize 1000, a 990-byte file takes a 200-byte batch and reaches 1190. A missing file
        // has length 0 and is not rolled.
        if (file.length() >= maxSize)
            roll();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))
        {
            for (String line : lines)
                w.write(line + System.lineSeparator());
        }
    }

    private void roll()
    {
        // With maxBackups 3, .3 is deleted, then .2 moves to .3, .1 to .2, and the file to .1.
        // Moving the highest first means no rename lands on a backup that has not yet moved.
        new File(file.getPath() + "." + maxBackups).delete();
        for (int i = maxBackups - 1; i >= 1; i--)
            new File(file.getPath() + "." + i).renameTo(new File(file.getPath() + "." + (i + 1)));
        file.renameTo(new File(file.getPath() + ".1"));
    }
}
