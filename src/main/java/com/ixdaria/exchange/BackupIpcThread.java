/*
 * Runs a backup worker that reads output and hands it to the BackupListener, logging run failures
 * through the same listener. It also builds bracketed log tags for backup sets. Without a
 * listener, a run does nothing.
 */
package com.ixdaria.exchange;

import java.io.File;
import java.util.Locale;

/**
 * BackupIpcThread<br>
 * It passes the output it reads to the BackupListener.<br>
 */
public class BackupIpcThread extends BackupThreadBase
{
	public BackupIpcThread(File ius, String encAlgo, Locale locale, BackupListener listener)
	{
		this("[BackupIpcThread]", ius, encAlgo, locale, listener);
	}
	
	protected BackupIpcThread(String sTag, File ius, String encAlgo, Locale locale, BackupListener listener)
	{
		super(sTag, ius, encAlgo, locale, listener);
	}

	@Override
	protected void onRunException(Throwable t)
	{
		// The listener is optional, so failures are logged only when one is present.
		if (listener != null)
		{
			listener.logError("[BackupIpcThread.doRunException] error: " + t + " Message: " + t.getMessage());
		}
	}

	@Override
	protected void doRun()
	{
		if (listener == null)
		{
			return;
		}
		// If readOutput throws, result keeps this empty string and the listener is still notified
		// with it.
		String result = "";
		try
		{
			result = readOutput();
		}
		catch (Throwable e)
		{
		}		
		listener.notifyOutput(result);			
	}

	/**
	 * log tag<br>
	 * [BSET_NAME={bausetName}][BSET_TYPE={bausetType}][ACTION={action}][RUN_BY=]
	 * @param bsetType
	 * @param bsetName
	 * @param action
	 */
	public static String buildLogTag(String bsetType, String bsetName, String action)
	{
		return buildLogTag(bsetType, bsetName, action, "");
	}
	
	/**
	 * [BSET_NAME={bausetName}][BSET_TYPE={bausetType}][ACTION={action}][RUN_BY={runBy}]
	 * @param bsetType
	 * @param bsetName
	 * @param action
	 * @param runBy
	 */
	public static String buildLogTag(String bsetType, String bsetName, String action, String runBy)
	{
		// Name is written before type, even though type is the first parameter: buildLogTag("T",
		// "N", "BACKUP") gives "[BSET_NAME=N][BSET_TYPE=T][ACTION=BACKUP][RUN_BY=]".
		return "[" + "BSET_NAME" + "=" + bsetName + "]"
				+ "[" + "BSET_TYPE" + "=" + bsetType + "]"
				+ "[" + "ACTION" + "=" + action + "]"
				+ "[" + "RUN_BY" + "=" + runBy + "]";
	}
}
