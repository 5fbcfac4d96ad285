package com.ixdaria.backup;

import com.ixdaria.afc.util.ResourceForkInfo;
import com.ixdaria.afc.util.XattribFile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.util.Locale;

/**
 * What a running job carries for the code it calls: the job's name and the locale its messages
 * are given in.
 */
public class JobContext
{
	private final String name;

	private final Locale locale;

	private Credentials credentials;

	public JobContext(String name, Locale locale)
	{
		this.name = name;
		this.locale = locale;
	}

	/** A job that logs on to the backup account with the given credentials. */
	public JobContext(String name, Locale locale, Credentials credentials)
	{
		// Credentials stay null for a job made with the two-argument constructor.
		this(name, locale);
		this.credentials = credentials;
	}

	public String getName()
	{
		return name;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public Credentials getCredentials()
	{
		return credentials;
	}

	/**
	 * Change tracking is false until it is set.
	 */
	private boolean changeTracking;

	/** Whether the job records the changes it stores in the set's change table. */
	public boolean isChangeTracking()
	{
		return changeTracking;
	}

	public void setChangeTracking(boolean changeTracking)
	{
		this.changeTracking = changeTracking;
	}

	private static final XattribFile XATTRIB = new XattribFile();

	private static final ResourceForkInfo FORKS = new ResourceForkInfo();

	/** The reader of files' extended attributes; null when they are not backed up. */
	public static XattribFile getXattribFile()
	{
		// The enabled flag is read on each call, so turning it on or off takes effect at once. The
		// reader itself is one shared instance.
		return XattribFile.enabled ? XATTRIB : null;
	}

	/** The reader of files' resource forks; null where the system keeps none. */
	public static ResourceForkInfo getFileMeta()
	{
		return ResourceForkInfo.AVAILABLE ? FORKS : null;
	}

	/**
	 * The local folder of the set's work for a destination: the destination's sub-folder of the
	 * set's working folder, or of the given folder.
	 */
	public static String resolveDestinationKey(BackupSet backupSet, AbstractDestination destination, String folder)
	{
		// The folder used is the given folder if there is one, else the set's working folder, else
		// the JVM temp folder. For example, base "/work", set "7" and destination "d1" give
		// "/work/7/d1".
		String base = folder != null ? folder : backupSet.getWorkingDir() != null ? backupSet.getWorkingDir() : System.getProperty("java.io.tmpdir");
		return new File(new File(base, backupSet.getID()), destination.getID()).getPath();
	}
}
