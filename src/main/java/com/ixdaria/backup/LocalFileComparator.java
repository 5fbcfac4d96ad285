package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;

import java.util.Comparator;

/**
 * Orders an Exchange manager's local transaction log files by their names (the log generation is
 * written into the name in hexadecimal), without regard to case.
 */
class LocalFileComparator implements Comparator
{
	final ExchangeBackupMgr manager;

	LocalFileComparator(ExchangeBackupMgr manager)
	{
		this.manager = manager;
	}

	public int compare(Object a, Object b)
	{
		// Only the file names are compared, so the folder part of each path plays no role. Both
		// arguments must be Strings.
		return FileUtil.getName((String) a).compareToIgnoreCase(FileUtil.getName((String) b));
	}
}
