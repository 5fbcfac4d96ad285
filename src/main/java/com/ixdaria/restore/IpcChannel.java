package com.ixdaria.restore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

/**
 * The lock a computer takes on a backup set shared by several computers (a multi-host set) while
 * it checks the set on a destination: the file IPC/TASK.lock on the destination holds the
 * computer's name and the time the lock expires; the holder renews it every minute until it shuts
 * the channel down (which deletes it). IPC/TASK.stop asks the holder to stop; IPC/TASK.status
 * gets the severity the holder's check ended with, for the computers that waited.
 */
public class IpcChannel
{
    /** How long a lock holds without being renewed. */
    static final long LOCK_TIME = 10 * 60 * 1000L;

    private final CloudManager manager;

    private final String ipcPath;

    private final String computerName;

    private final String taskId;

    private Thread renewer;

    private volatile boolean shutdown;

    private boolean completed;

    private String holder;

    private long expiry;

    private IndexChecker checker;

    public IpcChannel(CloudManager manager, String ipcPath, String setName, String emailId, String computerName, String taskId, Locale language, BackupLogger logger)
    {
        this.manager = manager;
        this.ipcPath = ipcPath;
        this.computerName = computerName;
        this.taskId = taskId;
    }

    /**
     * E.g. ipcPath "IPC", separator "/", task "TASK" and extension "lock" give "IPC/TASK.lock".
     */
    private String path(String extension)
    {
        return ipcPath + manager.getPathSeparator() + taskId + "." + extension;
    }

    /**
     * Whether another computer holds an unexpired lock. started: this channel has taken the lock
     * (start), so a lock written by another computer since then wins over it.
     */
    public synchronized boolean isLocked(boolean started) throws IOException
    {
        readLock();
        // A lock this computer wrote never blocks it. An expired lock, with expiry at or before
        // now, blocks no one. With no lock file, holder stays null and nothing is locked.
        return holder != null && !holder.equals(computerName) && expiry > System.currentTimeMillis();
    }

    /**
     * Resets holder and expiry first, so a missing file leaves no values from an earlier read. A
     * second line that is not a number throws NumberFormatException.
     */
    private void readLock() throws IOException
    {
        holder = null;
        expiry = 0;
        if (!manager.exists(path("lock")))
        {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(manager.openInput(path("lock")), StandardCharsets.UTF_8)))
        {
            holder = in.readLine();
            String time = in.readLine();
            // A file with the holder's line only reads as expiring at 0, which means already
            // expired.
            expiry = time == null ? 0 : Long.parseLong(time.trim());
        }
    }

    /** When the lock last read expires. */
    public synchronized String getExpiryDate()
    {
        return new Date(expiry).toString();
    }

    /** Takes the lock and renews it every minute until shutdown. */
    public synchronized void start() throws IOException
    {
        writeLock();
        // Renews every 60 s, well inside the 10-minute LOCK_TIME, so several failed renewals in a
        // row still keep the lock.
        renewer = new Thread("[IpcChannel] " + taskId)
        {
            public void run()
            {
                while (!shutdown)
                {
                    try
                    {
                        Thread.sleep(60000L);
                        if (!shutdown)
                        {
                            writeLock();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        // The interrupt from shutdown ends the thread at once, without waiting out
                        // the sleep.
                        return;
                    }
                    catch (IOException e)
                    {
                        // A failed renewal is only logged, and the loop tries again a minute
                        // later.
                        System.err.println("[IpcChannel] Failed to renew " + path("lock") + ": " + e.getMessage());
                    }
                }
            }
        };
        // Daemon, so a channel that is never shut down does not keep the JVM running.
        renewer.setDaemon(true);
        renewer.start();
    }

    private synchronized void writeLock() throws IOException
    {
        // Writes two lines: the computer's name, then the expiry in epoch milliseconds. E.g. a
        // lock written at 1,000,000 expires at 1,600,000.
        write("lock", computerName + "\n" + (System.currentTimeMillis() + LOCK_TIME) + "\n");
    }

    private void write(String extension, String content) throws IOException
    {
        // Creates the IPC folder first, because the first lock or status written may find none
        // there.
        manager.makeDir(ipcPath);
        try (OutputStream out = manager.openOutput(path(extension)))
        {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stops renewing the lock and deletes it when this computer holds it. */
    public synchronized void shutdown()
    {
        // Calls after the first one do nothing.
        if (shutdown)
        {
            return;
        }
        shutdown = true;
        // Only a started channel can have written the lock, so only a started channel tries to
        // delete it.
        if (renewer != null)
        {
            renewer.interrupt();
            try
            {
                readLock();
                // Reads the file again so that a lock another computer has taken since is left in
                // place.
                if (computerName.equals(holder))
                {
                    manager.deletePath(path("lock"));
                }
            }
            catch (IOException e)
            {
                System.err.println("[IpcChannel] Failed to release " + path("lock") + ": " + e.getMessage());
            }
        }
    }

    /** Whether the channel is shut down or another computer asked this one to stop (a stop file that cannot be read is none). */
    public boolean isStopped()
    {
        try
        {
            // The stop file is looked up on every call, so a stop asked by another computer is
            // seen at the next check.
            return shutdown || manager.exists(path("stop"));
        }
        catch (IOException e)
        {
            return shutdown;
        }
    }

    /** Whether the check's end status has been sent. */
    public synchronized boolean isCompleted()
    {
        return completed;
    }

    public synchronized void sendStatus(String status) throws IOException
    {
        write("status", status + "\n");
        // Set only after the write succeeded; a failed write leaves completed false.
        completed = true;
    }

    /** Logs that the check was skipped because another computer holds the lock (after having run: its result was dropped). */
    public void notifySkipped(boolean afterRun, CheckLog log)
    {
        // Holder and expiry come from the last readLock, that is, the last isLocked or shutdown.
        log.info("IpcChannel.notifySkipped", "[" + taskId + "] " + (afterRun ? "Result dropped: " : "Skipped: ") + holder + " holds the lock until " + getExpiryDate());
    }

    /** The check this channel's lock covers. */
    public void setIndexChecker(IndexChecker checker)
    {
        this.checker = checker;
    }
}
