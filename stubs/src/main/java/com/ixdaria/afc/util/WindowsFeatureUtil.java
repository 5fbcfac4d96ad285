package com.ixdaria.afc.util;

import com.ixdaria.ani.util.WinServerFeature;
import com.ixdaria.backup.EnvUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the Windows host's list of installed server features (WMI's
 * Win32_ServerFeature, a host program that cannot run here). The one feature it can tell is
 * Hyper-V (id 20): installed when the HypervTools.exe stand-in is on the setting
 * com.ixdaria.backup.searchPath (see afc.microsoft.HyperVHostModel).
 */
public class WindowsFeatureUtil
{
	/** Adds the host's installed features (WinServerFeature) to the list. */
	public void getWindowsInstalledFeatures(ArrayList features)
	{
		for (String dir : EnvUtil.getSearchPath().split(";"))
		{
			if (dir.length() > 0 && new File(dir, "HypervTools.exe").isFile())
			{
				features.add(new WinServerFeature(20, "Hyper-V"));
				return;
			}
		}
	}
}
