/*
 * Coordinates job runs through status files kept in a shared ArchiveFolder, so that a job can tell
 * whether another job is running or has stopped. Each job writes a running file and a stop file
 * under the ipc folder, each named from the inherited running or stop name plus its own file
 * suffix. The status text in these files ends with LAST_MODIFIED and CREATE_TIME markers. Reads
 * parse those markers back into the inherited flag checks, and a folder scan compares create times
 * to find an older job using the same folder. The scan stores that job's name in runningJobName,
 * which getRunningErrorMessage reads, so the scan must run first.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

public class CloudIpcThread extends IpcThread
{
    // time this thread was created
    private long startTime = System.currentTimeMillis();

    // job name of current job
    private String jobName;

    // suffix of the ipc file names
    private String fileSuffix;

    // the jobName of the running job found
    private String runningJobName;

    private ArchiveFolder storage;

    private CheckRunner statusListener;

    private String ipcFolder;

    /**
     * Constructor.
     *
     * @param storage ArchiveFolder
     * @param ipcPath String. The folder where ipc file exists
     * @param jobName String job name of current job
     * @param fileSuffix String. File suffix used for naming of ipc file content
     * @param runningStatus String. The content of the ipc file
     * @param locale Locale
     * @param logger Logger
     * @throws CloudException
     */
    public CloudIpcThread(ArchiveFolder storage, String ipcPath, String jobName, String fileSuffix, String runningStatus, Locale locale, Logger logger) throws CloudException
    {
        super("[CloudIpcThread]", null, runningStatus, locale, logger, 4 * 60 * 1000L, 3 * 60 * 1000L, 2 * 60 * 1000L);
        this.jobName = jobName;
        this.fileSuffix = fileSuffix;
        this.storage = storage;
        this.ipcFolder = ipcPath;
        // Creates the ipc folder up front, so later listing and flag writes target a folder that
        // exists.
        storage.createFolder(ipcPath);
    }

    protected void init2(File fIpcHome, String sRunningStatus)
    {
        ipcHome = fIpcHome;
        runningStatus = sRunningStatus;
    }

    public void setStatusListener(CheckRunner statusListener)
    {
        this.statusListener = statusListener;
    }

    protected boolean isStale(long lTime)
    {
        try
        {
            // An older job in the same folder means this job must not take over, so the file is
            // reported as not stale. The skip is logged only when a listener is set.
            if(findOtherRunningJob())
            {
                if(statusListener == null)
                {
                    return false;
                }

                // The log is opened before its logger is fetched and written.
                statusListener.openLog();
                JobLogger jobLogger = statusListener.getJobLogger();
                jobLogger.log(MessageBundle.INSTANCE.getMessage("INT_CHECK_SKIPPED", locale, new Object[]{this.jobName, getRunningErrorMessage()}));
                jobLogger.flush();
                return false;
            }
            // Otherwise the file is stale when it is gone, or when its stored time is at least
            // timeout old. For example, with a timeout of 240000, a file written at 1000000 and
            // checked at 1240000 gives 240000, which counts as stale. An unreadable time of -1
            // also makes the difference large.
            return !storage.exists(runningFilePath()) || ((lTime - readLastModified()) >= timeout);
        }
        catch(Exception e)
        {
        }
        // Any failure while checking counts as stale.
        return true;
    }

    /**
     * Read the last modified timestamp of ipc
     *
     * @return return timestamp, return -1L value to indicate error
     */
    public long readLastModified()
    {
        try
        {
            // Returns -1 when the file is missing, because readFile then gives "", or when the
            // marker cannot be parsed, since every exception is swallowed.
            return Long.parseLong(parseValue(this.readFile(runningFilePath()), "LAST_MODIFIED="));
        }
        catch(Exception ex)
        {
        }
        return -1L;
    }

    /**
     * Read the create timestamp of ipc
     *
     * @param sFileName String. The ipc file name
     * @return return timestamp, return -1L value to indicate error
     */
    public long readCreateTime(String sFileName)
    {
        try
        {
            // sFileName is a name with the prefix removed, so adding the prefix back rebuilds the
            // full path of another job's running file.
            return Long.parseLong(parseValue(readFile(runningPathPrefix() + sFileName), "CREATE_TIME="));
        }
        catch(Exception ex)
        {
        }
        return -1L;
    }

    public String readStatus() throws IOException
    {
        return readFile(runningFilePath());
    }

    public String readStatusOf(String sRunningName) throws IOException
    {
        return readFile(runningPathPrefix() + sRunningName);
    }

    public String readStopStatus() throws IOException
    {
        return readFile(stoppedFilePath());
    }

    private String readFile(String filePath) throws IOException
    {
        String sRet = "";
        // A missing file yields an empty string rather than an exception.
        if(storage.exists(filePath))
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            InputStream in = storage.openInputStream(filePath);
            try
            {
                int c;
                while((c = in.read(tmp)) != -1)
                {
                    output.write(tmp, 0, c);
                }
            }
            finally
            {
                // Both streams are closed even when a read fails. Decoding comes after the close,
                // which ByteArrayOutputStream allows because it keeps its bytes.
                output.close();
                in.close();
            }

            sRet = output.toString("UTF-8");
        }
        return sRet;
    }

    private String runningPathPrefix()
    {
        return ipcFolder + storage.getSeparator() + getRunningName();
    }

    private String stoppedPathPrefix()
    {
        return ipcFolder + storage.getSeparator() + getStopName();
    }

    private String runningFilePath()
    {
        return runningPathPrefix() + fileSuffix;
    }

    private String stoppedFilePath()
    {
        return stoppedPathPrefix() + fileSuffix;
    }

    public String getRunningErrorMessage()
    {
        try
        {
            String sContent = readStatusOf(runningJobName);
            if(sContent == null || "".equals(sContent))
            {
                return "Another Job is running on " + runningJobName;
            }
            else
            {
                return describeRunningStatus(locale, sContent);
            }
        }
        catch(IOException ex)
        {
            return "[CloudIpcThread.getRunningErrorMessage] error. Reason=" + ex.getMessage();
        }
    }

    protected TimedFlagFile getRunningFlag()
    {
        // Lazily replaces the inherited flag on first use with one bound to this storage path and
        // a 10-minute period, and later calls reuse it.
        if(runningFlag instanceof TimedFlagFile)
        {
            return (TimedFlagFile)runningFlag;
        }
        else
        {
            runningFlag = new TimedFlagFile(storage, runningFilePath(), 10 * 60 * 1000L);
            return (TimedFlagFile)runningFlag;
        }
    }

    protected TimedFlagFile getStopFlag()
    {
        if(stopFlag instanceof TimedFlagFile)
        {
            return (TimedFlagFile)stopFlag;
        }
        else
        {
            stopFlag = new TimedFlagFile(storage, stoppedFilePath(), 10 * 60 * 1000L);
            return (TimedFlagFile)stopFlag;
        }
    }

    public boolean isRunning2()
    {
        // nextInt(20) gives 0 to 19, so the delay is 3000 to 60000 ms. The same delay is slept
        // before each of the three tries, so one call can wait up to 180000 ms.
        int iRandomStartingDelay = ((new Random().nextInt(20) + 1) * 3000);

        for(int i = 0; i < 3; i++)
        {
            new Idle().sleep(iRandomStartingDelay);

            // Copies the LAST_MODIFIED stored in the file content into the flag before the
            // inherited check runs.
            getRunningFlag().setLastModified(readLastModified());

            if(super.isRunning2())
            {
                return true;
            }
        }
        return false;
    }

    private long readStopLastModified()
    {
        try
        {
            return Long.parseLong(parseValue(readStopStatus(), "LAST_MODIFIED="));
        }
        catch(Exception ex)
        {
        }
        return -1L;
    }

    protected boolean isStopped2()
    {
        for(int i = 0; i < 3; i++)
        {
            // A fixed 2000 ms pause before each of three tries, so at most 6000 ms is spent
            // sleeping.
            new Idle().sleep(2000L);

            getStopFlag().setLastModified(readStopLastModified());

            if(super.isStopped2())
            {
                return true;
            }
        }
        return false;
    }

    protected void writeStatus(String sStatus) throws IOException
    {
        if(sStatus == null)
        {
            sStatus = "";
        }

        long lCurTime = System.currentTimeMillis();
        // For example, status "ok" written at time 1700 by a thread with startTime 1000 becomes
        // "ok[LAST_MODIFIED=1700][CREATE_TIME=1000]".
        sStatus += ("[" + "LAST_MODIFIED=" + lCurTime + "]") + "[" + "CREATE_TIME=" + startTime + "]";
        getRunningFlag().flag(sStatus);
        // Keeps the flag's in-memory time equal to the marker just written.
        getRunningFlag().setLastModified(lCurTime);
    }

    public void writeStopStatus(String sStatus) throws IOException
    {
        if(sStatus == null)
        {
            sStatus = "";
        }

        long lCurTime = System.currentTimeMillis();
        // Uses the same marker format as writeStatus, so readStopLastModified can parse it.
        sStatus += ("[" + "LAST_MODIFIED=" + lCurTime + "]") + "[" + "CREATE_TIME=" + startTime + "]";
        getStopFlag().flag(sStatus);
        getStopFlag().setLastModified(lCurTime);
    }

    /**
     * Do check for other job running by scan all the ipc files on the same location
     *
     * @return true if another job is running - the name will be stored in runningJobName
     */
    private boolean findOtherRunningJob()
    {
        FolderIterator it;
        // LocalStorage is listed through its own listFolder call, and any other storage through
        // list.
        if(storage instanceof LocalStorage)
        {
            it = ((LocalStorage)storage).listFolder(ipcFolder, false, true, false);
        }
        else
        {
            it = storage.list(ipcFolder);
        }

        // With no iterator, no other job is reported.
        if(it != null)
        {
            try
            {
                while(it.hasNext())
                {
                    FileAttribute fa = (FileAttribute)it.next();

                    // Reading the create time depends on the stripped name, which rebuilds the
                    // path through runningPathPrefix.
                    String name = stripRunningName(fa.getName2());
                    long runningCreateTime = readCreateTime(name);

                    // Ignore current job
                    if(com.ixdaria.afc.util.StringUtil.isEqual(name, fileSuffix))
                    {
                        continue;
                    }

                    // ignore jobs started at or after current job
                    if(runningCreateTime >= startTime)
                    {
                        continue;
                    }

                    // Other job is running
                    runningJobName = name;
                    return true;
                }
            }
            finally
            {
                // The iterator is closed on the early return as well.
                it.close();
            }
        }
        // No other job running
        return false;
    }

    /**
     * Check whether any other job is running
     *
     * @return true if other job running - the running job name will be store in runningJobName.
     */
    public boolean checkOtherJobRunning()
    {
        // Uses the same 3000 to 60000 ms random delay as isRunning2, repeated before each of three
        // scans.
        int iRandomStartingDelay = ((new Random().nextInt(20) + 1) * 3000);

        for(int i = 0; i < 3; i++)
        {
            new Idle().sleep(iRandomStartingDelay);

            if(findOtherRunningJob())
            {
                return true;
            }
        }
        return false;
    }

    private String stripRunningName(String name)
    {
        // The prefix is removed by its length alone, and names shorter than the prefix map to "".
        int iLen = getRunningName().length();
        if(name == null || name.length() < iLen)
        {
            return "";
        }
        return name.substring(iLen);
    }
}
