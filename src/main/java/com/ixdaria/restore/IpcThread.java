/*
 * Runs a background loop that signals liveness through a running file and watches for a stop file,
 * both kept in one IPC directory. run first resets both files; each cycle then calls onCycle, ends
 * with onStop once the stop file is active, rewrites the running file when it is missing or stale,
 * may trigger a garbage collection, and sleeps until woken. Callers read the running file through
 * isRunning2 and the status-message helpers, and ask for a stop by writing the stop file or
 * calling stopRunning2 or shutdown. Both files are deleted when run ends, however it ends.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.backup.Messages;
import com.ixdaria.event.LogMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class IpcThread extends Thread
{
    /**
     * Read once at class load; enables the debug logging and stack traces below.
     */
    public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.ipc.IpcThread.debug"));
   
    // Configurable intervals, assigned by the constructor after init2
    protected long staleThresholdMs;
    private long gcIntervalMs;
    private long loopSleepMs;
    
    /**
     * Static, so shared by every IpcThread in the JVM: a collection run by one thread restarts the
     * interval for all of them.
     */
    private static long lastGcTime = 0L;
    /**
     * Set by stopRunning2 and checked only after the sleep; leaving the loop this way skips
     * onStop.
     */
    private boolean stopRequested = false;
    private Idle idleWaiter = new Idle();
   
    protected File ipcHome;
    /**
     * Built once on first use, so later changes to getRunningFileName have no effect.
     */
    private File fCachedRunningFile;
    protected StatusFileHandle runningStatusFile;
    private File fCachedStopFile;
    protected StatusFileHandle stopStatusFile;
    protected String runningStatus;
    protected BackupLogger ipcLogger;
    
    protected Locale locale;
   
    public IpcThread(String name, File fIpcHome, String sRunningStatus, Locale locale, BackupLogger ipcLogger)
    {
        // Defaults: refresh after 60 s, collect garbage every 30 s, sleep 2 s per cycle.
        this(name, fIpcHome, sRunningStatus, locale, ipcLogger, 60000, 30000, 2000);
    }
    
    public IpcThread(String name, File fIpcHome, String sRunningStatus, Locale locale, BackupLogger ipcLogger,
            long staleThresholdMs, long gcIntervalMs, long loopSleepMs)
    {
        super(name);
        this.locale = locale;
        this.ipcLogger = ipcLogger;

        // init2 runs before the three intervals are set, so an override of init2 that created the
        // running StatusFile would cache one with a window of only 1000 ms.
        init2(fIpcHome, sRunningStatus);
        this.staleThresholdMs = staleThresholdMs;
        this.gcIntervalMs = gcIntervalMs;
        this.loopSleepMs = loopSleepMs;
    }
    
    protected void init2(File fIpcHome, String sRunningStatus)
    {
        if( DEBUG ) log(ErrorFormatter.format("IpcThread", "init(File, String)", getName() + " Start initialization. fIpcHome:" + fIpcHome.getAbsolutePath() + ", sRunningStatus:" + sRunningStatus));
        
        // A null home becomes the relative empty path; the directory is then created if missing.
        if( fIpcHome == null ) fIpcHome = new File("");
        this.ipcHome = fIpcHome;
        if(!fIpcHome.exists()) //make sure dir exists
        {        
            FileOps.mkdirs(fIpcHome, true);
        }
        
        try
        {
        	// Permission failures on the directory and its parent are ignored so setup continues.
        	FileOps.setPermission(fIpcHome, "755");
        }
        catch (Throwable t)
        {
        	// DO nothing
        }
        
        try
        {
        	FileOps.setPermission(fIpcHome.getParentFile(), "755");
        }
        catch (Throwable t)
        {
        	// DO nothing
        }
        
        this.runningStatus = sRunningStatus;        
        
        if( DEBUG ) log(ErrorFormatter.format("IpcThread", "init(File, String)", getName() + " Finished initialization."));
    }
    
    @Override
    public void run()
    {
        try
        {       
            // Deleting both files first keeps a stop file left from an earlier run from ending
            // this one at once; an IOException here goes to onError.
            reset(runningStatus);
        
            while(true)
            {
                onCycle();

                // A stop file ends the loop before any refresh, and onStop runs only on this path.
                if (isStopped2() )
                {
                    onStop();
                
                    break;
                }
                
                long currentTime = System.currentTimeMillis();
                // With the defaults the running file is rewritten every 60 to 62 s, inside the 63
                // s window readers use.
                if(needsRefresh(currentTime))
                {
                    writeRunningStatus(runningStatus);
                }
                if(currentTime - lastGcTime >= gcIntervalMs)
                {
                    System.gc();
                    System.runFinalization();
                    
                    lastGcTime = currentTime;
                }
                // Sleeps up to loopSleepMs; stopRunning2 wakes it early.
                idleWaiter.waitFor(loopSleepMs);
                
                if(stopRequested)
                {
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            if( DEBUG )
            {
                log(ErrorFormatter.format("IpcThread", "run()", getName() + " Error:" + t.getMessage()));
                t.printStackTrace();                
            }
            // Exceptions from hooks or file writes end the thread after onError; the finally block
            // still deletes both files.
            onError(t);
        }
        finally
        {
            deleteRunningFile();
            deleteStopFile();
        }
    }
    
    //Hook
    protected void onCycle() { }
    
    //Hook
    protected boolean needsRefresh(long now)
    {
        // True when the running file is missing or its modification time is at least
        // staleThresholdMs old; with the 60 s default, a file written 59 s ago is kept.
        return ! getRunningFile().exists() || (now - getRunningFile().lastModified()) >= staleThresholdMs;
    }
    
    //Hook
    protected void onStop() { }
    
    //Hook
    protected void onError(Throwable t) { }
    
    protected void log(String msg)
    {
        if(ipcLogger != null)
        {
            ipcLogger.log(new LogMessage(msg, true, false));
        }
        else
        {
            System.out.println(msg);
        }
    }
    
    protected String getRunningFileName()
    {
        return "running";
    }
    
    public String readRunningFile() throws IOException
    {
        return readFirstLine(getRunningFile());
    }
    
    public static String extractValue(String sLine, String sTag) {
		// Returns the text after the first occurrence of sTag up to the next ], or an empty string
		// if either is missing; for example [ACTION=RESTORE][RUN_BY=CDP] with ACTION= gives
		// RESTORE.
		String sValue = "";

		int iPos = sLine.indexOf(sTag);
		if (iPos != -1) {
			String tmp = sLine.substring(iPos + sTag.length());
			iPos = tmp.indexOf("]");
			if (iPos != -1) {
				sValue = tmp.substring(0, iPos);
			}
		}

		return sValue;
	}
    
    public String getRunningStatusMessage()
    {
    	try
    	{
    		// readRunningFile throws when the file is missing, which this turns into an error
    		// text.
    		return IpcThread.toStatusMessage(locale, readRunningFile());
    	}
    	catch( IOException e )
    	{
    		return "[IpcThread.getRunningErrorMessage] error. Reason=" + e.getMessage();
    	}
    }
    
    public static String toStatusMessage(Locale locale, String sIpcContent)
    {
        // Null or empty content, as from an empty running file where readLine returns null, gives
        // the fixed text at the end.
        if(sIpcContent != null && !"".equals(sIpcContent))
        {
			String sSetName = extractValue(sIpcContent, "BSET_NAME=");
			String sAction = extractValue(sIpcContent, "ACTION=");
			String sRunBy = extractValue(sIpcContent, "RUN_BY=");

			// Backups pick a message by RUN_BY; each other known action uses one message with the
			// set name, except IMPORT_SETTINGS, which takes none; an unknown action is reported
			// with its raw value.
			if ("BACKUP".equals(sAction)) {
				if ("SCHEDULER".equals(sRunBy)) {
					return Messages.BUNDLE.getMessage("RUN_BY_SCHEDULER_STATUS", locale, new Object[] { sSetName });
				} else if ("CDP".equals(sRunBy)) {
					return Messages.BUNDLE.getMessage("BACKUP_CDP_RUNNING_STATUS", locale, new Object[] { sSetName });
				} else {
					return Messages.BUNDLE.getMessage("BACKUP_JOB_RUNNING_STATUS", locale, new Object[] { sSetName });
				}
			} else if ("SHADOW_COPY".equals(sAction)) {
				return Messages.BUNDLE.getMessage("SHADOW_COPY_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if("BACKUP_WINDOWS".equals(sAction)) {
				return Messages.BUNDLE.getMessage("BACKUP_WINDOWS_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if("BACKUP_EXCHANGE".equals(sAction)) {
				return Messages.BUNDLE.getMessage("BACKUP_EXCHANGE_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("DATA_INTEGRITY_CHECK".equals(sAction)) {
				return Messages.BUNDLE.getMessage("DATA_INTEGRITY_CHECK_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("SPACE_FREE_UP".equals(sAction)) {
				return Messages.BUNDLE.getMessage("SPACE_FREE_UP_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("DELETE_FILE".equals(sAction)) {
				return Messages.BUNDLE.getMessage("DELETE_FILE_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("RESTORE".equals(sAction)) {
				return Messages.BUNDLE.getMessage("RESTORE_JOB_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("DELETE_BSET".equals(sAction)) {
				return Messages.BUNDLE.getMessage("DELETE_BSET_RUNNING_STATUS", locale, new Object[] { sSetName });
			} else if ("DELETE_DEST".equals(sAction)) {
				return Messages.BUNDLE.getMessage("DELETE_DEST_RUNNING_STATUS", locale, new Object[] { sSetName });
			}
			else if ("IMPORT_SETTINGS".equals(sAction)) {
                                return Messages.BUNDLE.getMessage("IMPORT_SETTINGS_RUNNING_STATUS", locale);
			} else {
				return "Unknown IPC action = " + sAction;
			}
        }
        
        return "sIpcContent == NULL";
    }
    
    protected String getStopFileName()
    {
        return "stop";
    }
    
    public String readStopFile() throws IOException        
    {
        return readFirstLine(getStopFile());
    }
    
    protected String readFirstLine(File file) throws IOException
    {
        // Returns only the first line, or null for an empty file; the reader is closed even when
        // reading fails.
        BufferedReader in = new BufferedReader(new FileReader(file));
        String sLine = "";
        try
        {
            return in.readLine();
        }
        finally
        {
            in.close();
        }
    }
    
    public File getRunningFile()
    {
        if(fCachedRunningFile != null) return fCachedRunningFile;
        
        File fRunningFile = new File(ipcHome, getRunningFileName());
        fCachedRunningFile = fRunningFile;
        return fRunningFile;
    }
    
    protected StatusFileHandle getRunningStatusFile()
    {
    	// Cached on first call, so the window uses the interval values in force at that moment.
    	if(runningStatusFile != null) return runningStatusFile;
    	
    	// The active window is one loop sleep plus one second longer than the refresh threshold
    	// (63 s by default), so a heartbeat that is slightly late still counts as running.
    	StatusFileHandle runningFile = new StatusFile(getRunningFile(), staleThresholdMs + loopSleepMs + 1000L);
    	runningStatusFile = runningFile;
    	return runningFile;
    }
    
    public File getStopFile()
    {    
        if(fCachedStopFile != null) return fCachedStopFile;
        
        File fStopFile = new File(ipcHome, getStopFileName());
        fCachedStopFile = fStopFile;
        return fStopFile;
    }
    
    protected StatusFileHandle getStopStatusFile()
    {
    	if(stopStatusFile != null) return stopStatusFile;
    	
    	StatusFileHandle stopStatusFile = new StatusFile(getStopFile());
    	this.stopStatusFile = stopStatusFile;
    	return stopStatusFile;
    }
    
    public void stopRunning2()
    {
        if( DEBUG ) log(ErrorFormatter.format("IpcThread", "stopRunning()", getName() + " Stop Running" ));
        
        // Waking the idle wait lets the loop exit after the current cycle instead of after a full
        // sleep.
        stopRequested = true;
        idleWaiter.wakeUp();        
    }
    
    /** Stops the thread and waits until it has ended, its running and stop files deleted. */
    public void shutdown()
    {
        stopRunning2();
        try
        {
            // On interruption the interrupt flag is restored and the method returns without
            // waiting further.
            join();
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
    
    /** When the running file, as last written, stops counting as running (its time plus the stale threshold). */
    public String getExpiryDate()
    {
        // If the running file does not exist, lastModified gives 0, so the date is the epoch plus
        // the threshold.
        return new java.util.Date(getRunningFile().lastModified() + staleThresholdMs).toString();
    }

    public boolean isRunning2()
    {
    	// Uses the cached running StatusFile, so the widened window from getRunningStatusFile
    	// applies.
    	boolean bRunning = getRunningStatusFile().isActive();
    	
        if( DEBUG ) log(ErrorFormatter.format("IpcThread", "isRunning()", getName() + " bIsRunning:" + bRunning));
        return bRunning;
    }    
    
    protected boolean isStopped2()
    {
    	boolean bIsStopped = getStopStatusFile().isActive();
    	
        if( DEBUG ) log(ErrorFormatter.format("IpcThread", "isStopped()", getName() + " bIsStopped:" + bIsStopped));
        
    	return bIsStopped;
    }    
    
    protected void deleteRunningFile()
    {
    	// IOException is ignored so that, in run's finally block, a failed delete of one file does
    	// not keep the other from being deleted.
    	try
    	{
    		getRunningStatusFile().delete();
        }
        catch(IOException e)
        {
        }
    }
    
    protected void deleteStopFile()
    {
    	try
    	{
    		getStopStatusFile().delete();
        }
        catch(IOException e)
        {
        }
    }
    
    protected void reset(String sNewContent) throws IOException
    {
    	getRunningStatusFile().delete();
        getStopStatusFile().delete();     
        
        writeRunningStatus(sNewContent);
    }
    
    protected void writeRunningStatus(String msg) throws IOException
    {
        // Non-empty content is written to the file; null or empty content calls touch instead.
        if(msg != null && !"".equals(msg))
        {
        	getRunningStatusFile().write(msg);
        }
        else
        {
        	getRunningStatusFile().touch();
        }
    }
    
    public void writeStopStatus(String msg) throws IOException
    {
        // Writing the stop file is how a caller asks run to end through onStop; an empty message
        // only touches it.
        if(msg != null && !"".equals(msg))
        {
        	getStopStatusFile().write(msg);
        }
        else
        {
        	getStopStatusFile().touch();
        }
    }
}
