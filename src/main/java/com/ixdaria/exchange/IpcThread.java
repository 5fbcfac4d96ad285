/*
 * Keeps two flag files in an ipc directory for a running job: a "running" file that is refreshed
 * as a heartbeat, and a "stop" file that run polls to learn when to end. run() clears both files
 * and writes the running status. It then loops: if the stop flag is set it calls onStop and ends;
 * otherwise it rewrites the running file when that file is missing or older than timeout, and runs
 * System.gc at most once per gcInterval. Between checks it sleeps on an Idle that stopRunning2 can
 * wake, and the finally block deletes both files however the loop ends. Static helpers parse the
 * "TAG=value]" content of the running file and turn it into a localized message.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileSystemUtil;
import com.ixdaria.afc.util.Idle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Thread that keeps the running and stop ipc flag files of a job.
 *
 */
public class IpcThread extends Thread
{
    /**
     * Read once when the class loads; only the value "true", in any letter case, turns on the
     * debug logging.
     */
    public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.ipc.IpcThread.debug"));
    private long loopInterval;
    private long gcInterval;
    /**
     * Static, so every instance shares it: a GC run by one thread restarts the gcInterval clock
     * for all the others.
     */
    private static long lastGcTime = 0;
    /**
     * Set by stopRunning2 from another thread and checked by run only after each sleep.
     */
    private boolean stopRequested = false;
    private Idle idle = new Idle();
    protected File ipcHome;
    private File runningFile;
    protected Flag runningFlag;
    private File stopFile;
    protected Flag stopFlag;
    protected String runningStatus;
    protected Logger logger;
    protected Locale locale;
    protected long timeout;

    /**
     * Constructor with default intervals.
     */
    public IpcThread(String name, File ipcHome, String runningStatus, Locale locale, Logger logger)
    {
        // Defaults are a 60 s timeout, a 30 s GC interval and a 2 s loop interval.
        this(name, ipcHome, runningStatus, locale, logger, 60 * 1000L, 30 * 1000L, 2 * 1000L);
    }

    /**
     * Constructor.
     *
     * @param name String The thread name
     * @param ipcHome File The directory storing the ipc file
     * @param runningStatus String The content of the ipc file
     * @param timeout long The length of time between a previous time and the current time, to determine whether the ipc file is timeout.
     * @param gcInterval long The length of time between a previous time and the current time, to determine whether the System.gc() function be invoked or not.
     * @param loopInterval long The length of time to wait between two checks.
     */
    public IpcThread(String name, File ipcHome, String runningStatus, Locale locale, Logger logger, long timeout, long gcInterval, long loopInterval)
    {
        super(name);
        this.locale = locale;
        this.logger = logger;

        // timeout, gcInterval and loopInterval are still zero at this point. An override of init2
        // must not build the running flag, whose threshold is derived from them and then cached.
        init2(ipcHome, runningStatus);

        this.timeout = timeout;
        this.gcInterval = gcInterval;
        this.loopInterval = loopInterval;
    }

    protected void init2(File ipcHome, String runningStatus)
    {
        if(DEBUG)
        {
            log(Debug.format("IpcThread", "init(File, String)", getName() + " Start initialization. fIpcHome:" + (ipcHome == null ? "null" : ipcHome.getAbsolutePath()) + ", sRunningStatus:" + runningStatus));
        }

        if(ipcHome == null)
        {
            // A null home is replaced rather than rejected, so the later File calls have an object
            // to work on.
            ipcHome = new File("");
        }

        this.ipcHome = ipcHome;
        if(!ipcHome.exists())
        {
            FileSystemUtil.makeDirs(ipcHome, true);
        }

        // getParentFile can return null. Any Throwable from chmod, including one caused by that,
        // is swallowed by makeOwnerWritable.
        makeOwnerWritable(ipcHome);
        makeOwnerWritable(ipcHome.getParentFile());

        this.runningStatus = runningStatus;

        if(DEBUG)
        {
            log(Debug.format("IpcThread", "init(File, String)", getName() + " Finished initialization."));
        }
    }

    /**
     * This method will be invoke while the current process is started.
     */
    public void run()
    {
        boolean stop = false;
        try
        {
            // If resetFiles throws, control goes straight to the outer catch: onError runs and the
            // polling loop never starts.
            resetFiles(runningStatus);
            while(!stop)
            {
                try
                {
                    // The stop file is checked before the heartbeat, so a set stop flag ends the
                    // loop without refreshing the running file again.
                    if(isStopped2())
                    {
                        onStop();
                        stop = true;
                        break;
                    }
                    else
                    {
                        //check if file timestamp is past cut off, if so, reset timestamp

                        long timeNow = System.currentTimeMillis();
                        // With the 60 s timeout and a file last modified at t=0, the check at
                        // t=60000 or later rewrites it. With 2 s sleeps, the file's age therefore
                        // peaks at about 62 s.
                        if(isStale(timeNow))
                        {
                            writeStatus(runningStatus);
                        }

                        //check if run Java GC is necessary
                        if((timeNow - lastGcTime) >= gcInterval)
                        {
                            // lastGcTime starts at 0, so the first iteration of the first thread
                            // always triggers a GC.
                            System.gc();
                            System.runFinalization();
                            lastGcTime = timeNow;
                        }
                    }
                }
                catch(Exception e)
                {

                }

                // stopRunning2 wakes this sleep early. A stop file written during the sleep is
                // only seen at the top of the next iteration, up to loopInterval later.
                idle.sleep(loopInterval);
                // A local stop request ends the loop without calling onStop; only the stop flag
                // leads to onStop.
                if(stopRequested)
                {
                    stop = true;
                    break;
                }
            }
        }
        catch(Throwable e)
        {
            if(DEBUG)
            {
                log(Debug.format("IpcThread", "run()", getName() + " Error:" + e.getMessage()));
                e.printStackTrace();
            }
            // Reached only for failures outside the inner try, such as an exception from
            // resetFiles or an Error from the loop.
            onError(e);
        }
        finally
        {
            // Both deletes swallow IOException, so the second delete still runs if the first one
            // fails.
            deleteRunningFile();
            deleteStopFile();
        }
    }

    protected boolean isStale(long lTime)
    {
        // A missing running file counts as stale, so it is recreated on the next check.
        return (!getRunningFile().exists() || ((lTime - getRunningFile().lastModified()) >= timeout));
    }

    protected void onStop()
    {
    }

    protected void onError(Throwable th)
    {
    }

    protected void log(String message)
    {
        if(logger != null)
        {
            logger.log(new LogMessage(message, true, false));
        }
        else
        {
            System.out.println(message);
        }
    }

    protected String getRunningName()
    {
        return "running";
    }

    public String readStatus() throws IOException
    {
        return readFirstLine(getRunningFile());
    }

    public static String parseValue(String sContent, String sTag)
    {
        // Only the first occurrence of the tag is used. For "[BSET_NAME=Daily][ACTION=BACKUP]" and
        // the tag "ACTION=", the result is "BACKUP". If the tag is missing, or no "]" follows it,
        // the result is "".
        String sStatus = "";
        int i = sContent.indexOf(sTag);
        if(i != -1)
        {
            sStatus = sContent.substring(i + sTag.length());
            i = sStatus.indexOf("]");
            if(i != -1)
            {
                sStatus = sStatus.substring(0, i);
            }
            else
            {
                sStatus = "";
            }
        }
        return sStatus;
    }

    public String getRunningErrorMessage()
    {
        try
        {
            // Only the first line of the running file is parsed. A missing file throws
            // FileNotFoundException, which is caught below as an IOException.
            return describeRunningStatus(locale, readStatus());
        }
        catch(IOException ex)
        {
            return "[IpcThread.getRunningErrorMessage] error. Reason=" + ex.getMessage();
        }
    }

    public static String describeRunningStatus(Locale locale, String sContent)
    {
        // Guards against both null and empty content; parseValue itself would fail on a null
        // sContent.
        if(sContent != null && !"".equals(sContent))
        {
            String jobName = parseValue(sContent, "BSET_NAME=");
            String status = parseValue(sContent, "ACTION=");
            String runBy = parseValue(sContent, "RUN_BY=");
            // Only BACKUP is split further by the RUN_BY value. Every other action maps straight
            // to its own message key.
            if("BACKUP".equals(status))
            {
                if("SCHEDULER".equals(runBy))
                {
                    return MessageBundle.INSTANCE.getMessage("RUN_BY_SCHEDULER_STATUS", locale, new Object[]{jobName});
                }
                else
                {
                    if("CDP".equals(runBy))
                    {
                        return MessageBundle.INSTANCE.getMessage("BACKUP_CDP_RUNNING_STATUS", locale, new Object[]{jobName});
                    }
                    else
                    {
                        return MessageBundle.INSTANCE.getMessage("BACKUP_JOB_RUNNING_STATUS", locale, new Object[]{jobName});
                    }
                }
            }
            else
            {
                if("SHADOW_COPY".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("SHADOW_COPY_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("BACKUP_WINDOWS".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("BACKUP_WINDOWS_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("BACKUP_EXCHANGE".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("BACKUP_EXCHANGE_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("DATA_INTEGRITY_CHECK".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("DATA_INTEGRITY_CHECK_RUNNING_STATUS", locale, new Object[]{jobName});
                }
                if("SPACE_FREE_UP".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("SPACE_FREE_UP_RUNNING_STATUS", locale, new Object[]{jobName});
                }
                if("DELETE_FILE".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("DELETE_FILE_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("RESTORE".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("RESTORE_JOB_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("DELETE_BSET".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("DELETE_BSET_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("DELETE_DEST".equals(status))
                {
                    return MessageBundle.INSTANCE.getMessage("DELETE_DEST_RUNNING_STATUS", locale, new Object[]{jobName});
                }

                if("IMPORT_SETTINGS".equals(status))
                {
                    // This message is the only one here built without the job name as an argument.
                    return MessageBundle.INSTANCE.getMessage("IMPORT_SETTINGS_RUNNING_STATUS", locale);
                }

                // Also reached when the content has no ACTION tag, since parseValue then returns
                // "".
                return "Unknown IPC action = " + status;
            }
        }
        else
        {
            return "sIpcContent == NULL";
        }
    }

    protected String getStopName()
    {
        return "stop";
    }

    public String readStopStatus() throws IOException
    {
        return readFirstLine(getStopFile());
    }

    protected String readFirstLine(File fContent) throws IOException
    {
        // The reader is created before the try, so a failure to open the file propagates without
        // reaching close. readLine returns null for an empty file.
        BufferedReader br = new BufferedReader(new FileReader(fContent));
        String sRet = "";
        try
        {
            return br.readLine();
        }
        finally
        {
            br.close();
            br = null;
        }
    }

    public File getRunningFile()
    {
        if(runningFile != null)
        {
            return runningFile;
        }
        else
        {
            // Cached on first use, so getRunningName is consulted only once per instance; the same
            // holds for getStopName below.
            runningFile = new File(ipcHome, getRunningName());
            return runningFile;
        }
    }

    protected Flag getRunningFlag()
    {
        if(runningFlag != null)
        {
            return runningFlag;
        }
        else
        {
            // Built as timeout + loopInterval + 1000. With the defaults that is 60000 + 2000 +
            // 1000 = 63000 ms, just above the roughly 62 s peak age the running file reaches
            // between refreshes.
            runningFlag = new FlagFile(getRunningFile(), timeout + loopInterval + 1000);
            return runningFlag;
        }
    }

    public File getStopFile()
    {
        if(stopFile != null)
        {
            return stopFile;
        }
        else
        {
            stopFile = new File(ipcHome, getStopName());
            return stopFile;
        }
    }

    protected Flag getStopFlag()
    {
        if(stopFlag != null)
        {
            return stopFlag;
        }
        else
        {
            // Unlike the running flag, it is built without a time argument.
            stopFlag = new FlagFile(getStopFile());
            return stopFlag;
        }
    }

    public void stopRunning2()
    {
        if(DEBUG)
        {
            log(Debug.format("IpcThread", "stopRunning()", getName() + " Stop Running"));
        }
        // The flag is set before the wake-up, so the run loop finds it true as soon as its sleep
        // returns.
        stopRequested = true;
        idle.wakeUp();
    }

    public boolean isRunning2()
    {
        // Answers through the running flag object, built lazily on first use, with the threshold
        // computed from the timeout and loopInterval that are current at that moment.
        boolean bIsRunning = getRunningFlag().isFlagged();
        if(DEBUG)
        {
            log(Debug.format("IpcThread", "isRunning()", getName() + " bIsRunning:" + bIsRunning));
        }

        return bIsRunning;
    }

    protected boolean isStopped2()
    {
        boolean bIsStopped = getStopFlag().isFlagged();
        if(DEBUG)
        {
            log(Debug.format("IpcThread", "isStopped()", getName() + " bIsStopped:" + bIsStopped));
        }
        return bIsStopped;
    }

    /**
     * The IOException is swallowed so cleanup in the finally block never throws.
     */
    protected void deleteRunningFile()
    {
        try
        {
            getRunningFlag().delete();
        }
        catch(IOException e)
        {

        }
    }

    protected void deleteStopFile()
    {
        try
        {
            getStopFlag().delete();
        }
        catch(IOException e)
        {

        }
    }

    protected void resetFiles(String sRunningStatus) throws IOException
    {
        // Leftover files from an earlier run are removed before the new status is written, so a
        // stale stop file cannot end the new loop immediately.
        getRunningFlag().delete();
        getStopFlag().delete();
        writeStatus(sRunningStatus);
    }

    protected void writeStatus(String sStatus) throws IOException
    {
        // A null or empty status writes the flag without content. readStatus may then return null
        // or "", which describeRunningStatus reports as "sIpcContent == NULL".
        if(sStatus == null || "".equals(sStatus))
        {
            getRunningFlag().flag();
        }
        else
        {
            getRunningFlag().flag(sStatus);
        }
    }

    protected void makeOwnerWritable(File targetFile)
    {
        // Permissions are left alone on Windows.
        if(Settings.IS_WINDOWS)
        {
            return;
        }
        // failures to change the permissions are ignored
        try
        {
            // 755 gives the owner read, write and execute, and everyone else read and execute.
            FileSystemUtil.chmod(targetFile, "755");
        }
        catch(Throwable th)
        {
        }
    }

    /**
     * Writes the file that isStopped2 checks at the top of each iteration of run, following the
     * same null-or-empty rule as writeStatus.
     */
    public void writeStopStatus(String sStatus) throws IOException
    {
        if(sStatus == null || "".equals(sStatus))
        {
            getStopFlag().flag();
        }
        else
        {
            getStopFlag().flag(sStatus);
        }
    }
}
