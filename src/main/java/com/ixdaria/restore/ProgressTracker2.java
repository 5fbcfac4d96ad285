/*
 * Tracks the restore progress of one item, reporting a percentage through the session's
 * restoreEvent and keeping the session statistics in step. Counters accumulate through
 * addBytesRead and addBytesWritten. finishItem or failItem then posts a completion log entry, and
 * failItem first takes the item's sizes and file count back out of the statistics.
 */
package com.ixdaria.restore;

import com.ixdaria.event.LogMessage;

import java.io.InputStream;

public class ProgressTracker2
{
    private RestoreOption session;
    private String type;
    private String path;
    private long lastModified;
    private String name;

    public final ProgressCounters counters;

    public ProgressTracker2(RestoreOption o, BackupFile f, long size, String n, String i)
    {
        this(o, f.getType(), n, size, f.getLastModified(), i);
    }

    public ProgressTracker2(RestoreOption o, String t, String n, long size, long time, String i)
    {
        // Counters start with the current time, the given total size and all other values at zero.
        this(o, t, n, time, i, new ProgressCounters(System.currentTimeMillis(), size, 0, 0, 0, 0));
    }

    public ProgressTracker2(RestoreOption o, String t, String n, long time, String i, ProgressCounters c)
    {
        session = o;
        type = t;
        path = n;
        lastModified = time;
        name = i;

        counters = c;
    }

    public void showIndeterminate()
    {
        session.restoreEvent.setProgress(name, path, -1);
    }

    private void sendCompletion()
    {
        // The 100% update is skipped only when the written size has already reached a non-zero
        // total.
        if (counters.totalSize == 0 || counters.writtenSize < counters.totalSize)
        {
            session.restoreEvent.setProgress(name, path, 100);
        }

        // An unknown modification time of 0 is replaced by the completion time.
        long modTime = (lastModified != 0) ? lastModified : System.currentTimeMillis();

        LogMessage2 lm = new LogMessage2((type != null) ? type : "file", path, counters.dataSize, counters.writtenSize, modTime, counters.startTime, System.currentTimeMillis());

        session.restoreEvent.logEntry(new LogMessage(lm, false, true));
    }

    /**
     * Data size comes from a RestoreStream or from a wrapped SizedInputStream, falling back to the
     * wrapper's own count; placeholder streams and other stream types leave it unchanged.
     */
    public void setSourceStream(InputStream in)
    {
        if (in instanceof RestoreStream)
        {
            counters.dataSize = ((RestoreStream) in).getDataBytes();
        }
        else if (in instanceof WrapperInputStream)
        {
            WrapperInputStream ws = (WrapperInputStream) in;

            InputStream wrapStream = ws.getWrappedStream();

            if (wrapStream instanceof SizedInputStream)
            {
                counters.dataSize = ((SizedInputStream) wrapStream).getByteCount();
            }
            else if (wrapStream instanceof PlaceholderStream)
            {
                // do not set progress bar size if placeholder stream
            }
            else
            {
                counters.dataSize = ws.getByteCount();
            }
        }
    }

    protected void updateProgress()
    {
        long total = counters.extraTotal + counters.totalSize;
        // Percent is done over total across both extra and main bytes, so a total of 200 with 50
        // written gives 25; a total of 0 shows 1.
        long p = (total != 0) ? ((counters.extraDone + counters.writtenSize) * 100L) / total : 1L;

        session.restoreEvent.setProgress(name, path, (int) p);
    }

    public void addBytesRead(long s, long l)
    {
        // Read bytes count only when extra work was announced; otherwise they are ignored.
        if (counters.extraTotal > 0)
        {
            if (s > 0)
            {
                counters.extraDone += s;
                updateProgress();
            }

            if (l > 0)
            {
                counters.dataSize += l;
            }
        }
    }

    public void addBytesWritten(long s, long l)
    {
        // Written bytes also add to the session's restored-size statistic before the percentage is
        // refreshed.
        if (s > 0)
        {
            counters.writtenSize += s;

            session.statistics.updateRestoredSize(StatsOperation.ADD, s);

            updateProgress();
        }

        if (l > 0)
        {
            counters.dataSize += l;
        }
    }

    public void finishItem(boolean include)
    {
        if (include)
        {
            session.statistics.updateRestoredFiles(StatsOperation.ADD, 1L);
        }

        sendCompletion();
    }

    public void failItem(Throwable t)
    {
        // Removes everything this item contributed so that the failed item leaves no trace in the
        // totals.
        session.statistics.updateRestoredSize(StatsOperation.REMOVE, counters.writtenSize);
        session.statistics.updateTotalSize(StatsOperation.REMOVE, counters.totalSize);
        session.statistics.updateTotalFiles(StatsOperation.REMOVE, 1L);

        sendCompletion();
    }

    /**
     * Marks the item as started: its time counts from now and it shows at 0%.
     */
    public void setStarted(boolean started)
    {
        if (started)
        {
            counters.startTime = System.currentTimeMillis();
            session.restoreEvent.setProgress(name, path, 0);
        }
    }
}
