/*
 * Keeps a running lock file in an IPC directory updated with a status string while polling a stop
 * lock file. run() releases both locks and writes the status. Each cycle then calls the tick hook,
 * exits through onStop once the stop lock is held, rewrites the running lock when it is missing or
 * stale, runs a JVM-wide garbage collection at most once per gcInterval, and sleeps. A finally
 * block releases both locks on every exit. Static helpers turn bracketed KEY=value] content into a
 * localized status message.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class IpcThread extends Thread
{
	/**
	 * Read once when the class loads; when true, progress lines are logged and errors also print a
	 * stack trace.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.ipc.IpcThread.debug"));

	/**
	 * Milliseconds after the running file's last change at which isStale reports true; also the
	 * base of the running lock's timeout.
	 */
	protected long staleTimeout;
	private long gcInterval;
	private long sleepInterval;
	
	/**
	 * Static, so every IpcThread in the JVM shares it and one thread's collection resets the clock
	 * for the rest; starting at 0 makes the first cycle collect.
	 */
	private static long lastGcTime = 0;
	/**
	 * Set by stopRunning2 and read only at the end of each loop cycle; leaving this way skips
	 * onStop, which runs only on the stop-lock path.
	 */
	private boolean stopRequested = false;
	
	private Idle idle = new Idle();
	
	protected File ipcHome;
	private File runningFile;
	protected LockFile runningFileLock;
	private File stoppedFile;
	protected LockFile stoppedFileLock;
	
	protected String runningStatus;
	protected LogWriter ipcLog;
	protected Locale locale;
	
	public IpcThread(String name, File ipcHome, String runningStatus, Locale locale, LogWriter ipcLog)
	{
		this(name, ipcHome, runningStatus, locale, ipcLog, 20000, 30000, 2000);
	}

	public IpcThread(String name, File ipcHome, String runningStatus, Locale locale, LogWriter ipcLog, long staleTimeout, long gcInterval, long sleepInterval)
	{	
		super(name);
		this.locale = locale;
		// ipcLog is set before init2 because init2's debug output goes through log, which falls
		// back to standard output while it is null.
		this.ipcLog = ipcLog;
		init2(ipcHome, runningStatus);
		
		this.staleTimeout = staleTimeout;      // default idle time out for thread is 20 sec
		this.gcInterval = gcInterval;          // default gc interval for thread is 30 sec
		this.sleepInterval = sleepInterval;    // default idel (sleep) time for thread is 2 sec
	}

	protected void init2(File ipcHome, String runningStatus)
   {
		if (DEBUG)
		{ log(LogFormatter.format("IpcThread", "init(File, String)", getName() + " Start initialization. fIpcHome:" + ipcHome.getAbsolutePath() + ", sRunningStatus:" + runningStatus)); }

		if (ipcHome == null)
		{ ipcHome = new File(""); }
		
		this.ipcHome = ipcHome;

		if (!ipcHome.exists())
		{ FileUtil.createDirs(ipcHome, true); }
		
		try
		{ FileUtil.setPermission(ipcHome.getParentFile(), "755"); }
		catch (Throwable t1) {}
		
		this.runningStatus = runningStatus;

		if (DEBUG)
		{ log(LogFormatter.format("IpcThread", "init(File, String)", getName() + " Finished initialization.")); }
	}

	public void run()
	{
	   try
	   {
	   	// An IOException here goes straight to onError, with the finally block still releasing
	   	// both locks.
	   	initLocks(this.runningStatus);
			do
			{
				tick();
				// The stop check comes after tick, so tick runs once more in the cycle where a
				// stop is detected.
				if (isStopped2())
				{
					onStop();
					return;
				}
				
				long lNow = System.currentTimeMillis();
				// Refreshing only when stale limits writes: with the defaults, a status written at
				// 0 ms is rewritten on the first cycle at or after 20000 ms, about every tenth
				// cycle.
				if (isStale(lNow))
				{
					updateRunning(this.runningStatus);
				}
				
				if (lNow - lastGcTime >= gcInterval)
				{
					System.gc();
					System.runFinalization();
					lastGcTime = lNow;
				}
				idle.sleep(sleepInterval);
			}
			while (!stopRequested);
	   }
		catch (Throwable t)
	   {
			if (DEBUG)
			{
				log(LogFormatter.format("IpcThread", "run()", getName() + " Error:" + t.getMessage()));
				t.printStackTrace();
			}

			onError(t);
		}
		finally
	   {
			releaseRunningLock();
			releaseStoppedLock();
	   }
	}

	protected void tick()
	{}

	protected boolean isStale(long lNow)
	{ return (!getRunningFile().exists()) || ((lNow - getRunningFile().lastModified()) >= this.staleTimeout); }

	protected void onStop()
	{}

	protected void onError(Throwable t)
	{}
	
	protected void log(String message)
	{
		if (ipcLog != null)
		{ ipcLog.write(new LogMessage(message, true, false)); }
		else
		{ System.out.println(message); }
	}

	protected String getRunningFileName()
	{ return "running"; }

	public String getRunningContent() throws IOException
	{ return readFirstLine(getRunningFile()); }
	
	/**
	 * Returns the text after the first occurrence of sKey up to the next ']', or an empty string
	 * when either is missing; for "[BSET_NAME=Docs][ACTION=BACKUP]" and "ACTION=" it gives
	 * "BACKUP".
	 */
	public static String extractValue(String sIpcContent, String sKey)
	{
		String sValue = "";
		int iPos = sIpcContent.indexOf(sKey);
		
		if (iPos != -1)
		{
			String sRest = sIpcContent.substring(iPos+sKey.length());
			iPos = sRest.indexOf("]");
			if (iPos != -1)
			{
				sValue = sRest.substring(0, iPos);
			}
		}
		return sValue;
	}
	
	public String getRunningStatusMessage()
	{
		try
		{ 
			// An empty running file yields a null first line, which getStatusMessage reports as
			// "sIpcContent == NULL"; a read failure becomes an error string instead of an
			// exception.
			return getStatusMessage(locale, getRunningContent());
		}
		catch (IOException e)
		{ return "[IpcThread.getRunningErrorMessage] error. Reason=" + e.getMessage(); }
	}
	
	/**
	 * Picks the message key from ACTION, and for BACKUP also from RUN_BY, passing the set name as
	 * the only argument except for IMPORT_SETTINGS; an unlisted or missing action gives a plain
	 * "Unknown IPC action" string.
	 */
	public static String getStatusMessage(Locale locale, String sIpcContent)
	{
  		if (sIpcContent == null || "".equals(sIpcContent))
  		{ return "sIpcContent == NULL"; }
  		
		String sBSetName = extractValue(sIpcContent, "BSET_NAME=");
		String sAction = extractValue(sIpcContent, "ACTION=");
		String sRunBy = extractValue(sIpcContent, "RUN_BY=");

		if ("BACKUP".equals(sAction))
		{
			if ("SCHEDULER".equals(sRunBy))
			{ return Messages.messages.getMessage("RUN_BY_SCHEDULER_STATUS", locale, new Object[] {sBSetName}); }
			else if ("CDP".equals(sRunBy))
			{ return Messages.messages.getMessage("BACKUP_CDP_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
			else
			{ return Messages.messages.getMessage("BACKUP_JOB_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		}
		else if ("SHADOW_COPY".equals(sAction))
		{ return Messages.messages.getMessage("SHADOW_COPY_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("BACKUP_WINDOWS".equals(sAction))
		{ return Messages.messages.getMessage("BACKUP_WINDOWS_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("BACKUP_EXCHANGE".equals(sAction))
		{ return Messages.messages.getMessage("BACKUP_EXCHANGE_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("DATA_INTEGRITY_CHECK".equals(sAction))
		{ return Messages.messages.getMessage("DATA_INTEGRITY_CHECK_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("SPACE_FREE_UP".equals(sAction))
		{ return Messages.messages.getMessage("SPACE_FREE_UP_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("DELETE_FILE".equals(sAction))
		{ return Messages.messages.getMessage("DELETE_FILE_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("RESTORE".equals(sAction))
		{
			return Messages.messages.getMessage("RESTORE_JOB_RUNNING_STATUS", locale, new Object[] {sBSetName});
		}
		else if ("DELETE_BSET".equals(sAction))
		{ return Messages.messages.getMessage("DELETE_BSET_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("DELETE_DEST".equals(sAction))
		{ return Messages.messages.getMessage("DELETE_DEST_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else if ("IMPORT_SETTINGS".equals(sAction))
		{ return Messages.messages.getMessage("IMPORT_SETTINGS_RUNNING_STATUS", locale); }
		else if ("RESTORE_DRILL".equals(sAction))
		{ return Messages.messages.getMessage("RESTORE_DRILL_JOB_RUNNING_STATUS", locale, new Object[] {sBSetName}); }
		else
		{ return "Unknown IPC action = " + sAction; }
	}

	protected String getStoppedFileName()
	{ return "stop"; }

	public String getStoppedContent() throws IOException
	{ return readFirstLine(getStoppedFile()); }

	protected String readFirstLine(File file) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(file));

		String line = "";
		try
		{ return reader.readLine(); }
		finally
		{ reader.close(); }
	}
	
	public File getRunningFile()
	{
		// Cached after the first call, so a later init2 with another home does not move it.
		if (this.runningFile != null)
		{ return this.runningFile; }
		else
		{
			this.runningFile = new File(this.ipcHome, getRunningFileName());
			return this.runningFile;
		}
	}

	protected LockFile getRunningLock()
	{
		if (runningFileLock != null)
		{ return this.runningFileLock; }
		else
		{
			// The lock timeout is staleTimeout plus one sleep plus 1 s, so a lock refreshed on each
			// stale check is not taken as expired between heartbeats.
			this.runningFileLock = new LockFileImpl(getRunningFile(), this.staleTimeout + this.sleepInterval + 1000);
			return runningFileLock;
		}
	}

	public File getStoppedFile()
	{
		if (this.stoppedFile != null)
		{ return this.stoppedFile; }
		else
		{
			this.stoppedFile = new File(this.ipcHome, getStoppedFileName());
			return this.stoppedFile;
		}
	}

	protected LockFile getStoppedLock()
	{
		if (stoppedFileLock != null)
		{ return this.stoppedFileLock; }
		else
		{
			this.stoppedFileLock = new LockFileImpl(getStoppedFile());
			return this.stoppedFileLock;
		}
	}

	public void stopRunning2()
	{
		if (DEBUG)
		{ log(LogFormatter.format("IpcThread", "stopRunning()", getName() + " Stop Running")); }

		// Callable from another thread: the flag ends the loop after the current cycle, and wakeUp
		// is sent to the Idle the loop sleeps on.
		this.stopRequested = true;
		this.idle.wakeUp();
	}

	public boolean isRunning2()
	{
		boolean running = getRunningLock().isLocked();

		if (DEBUG)
		{ log(LogFormatter.format("IpcThread", "isRunning()", getName() + " bIsRunning:" + running)); }
		
		return running;
	}

	protected boolean isStopped2()
	{
		boolean stopped = getStoppedLock().isLocked();

		if (DEBUG)
		{ log(LogFormatter.format("IpcThread", "isStopped()", getName() + " bIsStopped:" + stopped)); }
		
		return stopped;
	}

	protected void releaseRunningLock()
	{
		try
		{ getRunningLock().release(); }
		catch (IOException e) {}
	}

	protected void releaseStoppedLock()
	{
		try
		{ getStoppedLock().release(); }
		catch (IOException e) {}
	}

	protected void initLocks(String status) throws IOException
	{
		// Releasing first means a stop lock left from an earlier run is dropped before the first
		// isStopped2 check.
		getRunningLock().release();
		getStoppedLock().release();

		updateRunning(status);
	}

	protected void updateRunning(String status) throws IOException
	{
		if (status != null && !"".equals(status))
		{ getRunningLock().write(status); }
		else
		{ getRunningLock().clear(); }
	}

	/**
	 * Lets another caller put a status into the stop lock that isStopped2 polls; null or empty
	 * clears it.
	 */
	public void updateStopped(String status) throws IOException
	{
		if (status != null && !"".equals(status))
		{ getStoppedLock().write(status); }
		else
		{ getStoppedLock().clear(); }
	}
}
