/*
 * Static checks that tell whether a file backup source is one of the Windows shortcut locations,
 * such as the desktop, documents, favourites or a mail client folder, plus a helper that lists the
 * shortcuts in a directory. Every check returns false for a null source or when
 * GlobalFlags.isWindows is false. The three mail-client checks also require FileSettingsHelper to
 * report that client as installed.
 */
package com.ixdaria.backup;

import com.ixdaria.obx.cxp.cloud.FileSettings;

import java.util.ArrayList;

public class ShortcutSourceChecks
{
	/**
	 * Read once when the class loads, so changing the system property later has no effect on
	 * debugEnabled.
	 */
	private static final String debugProperty = System.getProperty("com.ixdaria.cloudbacko.core.bset.file.BackupSrcShortCutManager.debug");
	
	/**
	 * True only for the value true in any letter case; a missing property gives false.
	 */
	public static final boolean debugEnabled = "true".equalsIgnoreCase(debugProperty);
	
	public static ArrayList listShortcuts(FileSettings source, String directory)
	{
		if(GlobalFlags.isWindows)
		{
			return FileSettingsHelper.listShortcuts(source, directory);
		}
		
		// Off Windows an empty list is returned, never null.
		return new ArrayList(0);
	}
		
	public static boolean isShortcutSource(FileSettings source)
	{
		if(source == null)
		{
			return false;
		}
		
		if(GlobalFlags.isWindows)
		{
			// The checks run in this order and stop at the first true result.
			return isWindowsDesktop(source) ||
				isWindowsMyDocuments(source) ||
				isWindowsFavourites(source) ||
				isWindowsOutlook(source) ||
				isWindowsOutlookExpress(source) ||
				isWindowsMail(source) ||
				isWindowsLiveMail(source);
		}
		
		return false;
	}
	
	public static boolean isWindowsDesktop(FileSettings source)
	{
		if(source == null)
		{
			return false;
		}
		
		if(GlobalFlags.isWindows)
		{
			return source.isWindowsDesktop();
		}
			
		return false;
	}
	
	public static boolean isWindowsMyDocuments(FileSettings source)
	{
		if(source == null)
		{
			return false;
		}
		
		if(GlobalFlags.isWindows)
		{
			return source.isWindowsMyDocuments();
		}
			
		return false;
	}
	
	public static boolean isWindowsFavourites(FileSettings source)
	{
		if(GlobalFlags.isWindows && source != null)
		{
			return source.isWindowsFavourites();
		}

		return false;
	}
	
	public static boolean isWindowsOutlook(FileSettings source)
	{
		if(GlobalFlags.isWindows && source != null)
		{
			return source.isWindowsOutlook();
		}

		return false;
	}
	
	public static boolean isWindowsOutlookExpress(FileSettings source)
	{
		if(GlobalFlags.isWindows && source != null)
		{
			// The installed test runs first, so the source's own flag is read only when the client
			// is installed.
			return FileSettingsHelper.isOutlookExpressInstalled() && source.isWindowsOutlookExpress();
		}

		return false;
	}
	
	public static boolean isWindowsMail(FileSettings source)
	{
		if(GlobalFlags.isWindows && source != null)
		{
			return FileSettingsHelper.isWindowsMailInstalled() && source.isWindowsMail();
		}

		return false;
	}
	
	public static boolean isWindowsLiveMail(FileSettings source)
	{
		if(GlobalFlags.isWindows && source != null)
		{
			return FileSettingsHelper.isWindowsLiveMailInstalled() && source.isWindowsLiveMail();
		}

		return false;
	}
}
