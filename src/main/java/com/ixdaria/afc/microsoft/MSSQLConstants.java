/*
 * Shared lookup tables for SQL Server support: version codes with product names, registry keys
 * with version codes, display names that line up with those keys by position, system database
 * names and upload methods. MSSQLBackupManager implements this interface, so it can use the tables
 * by their plain names.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.DiskEntry;

import java.util.ArrayList;

public interface MSSQLConstants
{
	/**
	 * Holds master, model, msdb and tempdb in one shared list, so a change made through it is seen
	 * by every user.
	 */
	public static final ArrayList systemDatabases = new SystemDatabaseList();

	/**
	 * Each entry pairs a version code with a product name, from oldest to newest; for example,
	 * "100" maps to "Microsoft SQL Server 2008".
	 */
	public static final DiskEntry sqlVersions[] = {
			new DiskEntry("7",   "Microsoft SQL Server 7"),
			new DiskEntry("80",  "Microsoft SQL Server 2000"),
			new DiskEntry("90",  "Microsoft SQL Server 2005"),
			new DiskEntry("100", "Microsoft SQL Server 2008"),
			new DiskEntry("110", "Microsoft SQL Server 2012"),
			new DiskEntry("120", "Microsoft SQL Server 2014"),
			new DiskEntry("130", "Microsoft SQL Server 2016"),
			new DiskEntry("140", "Microsoft SQL Server 2017"),
			new DiskEntry("150", "Microsoft SQL Server 2019")
	};

	/**
	 * Ordered newest first. Each version from 150 down to 80 has a native key followed by its
	 * Wow6432Node key, which is the 32-bit view on 64-bit Windows. Version 7 has a single key
	 * under another path, for 17 entries in all.
	 */
	public static final DiskEntry registryPaths[]    = {
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\150\\Tools\\ClientSetup\\SQLPath",              "150"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\150\\Tools\\ClientSetup\\SQLPath", "150"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\140\\Tools\\ClientSetup\\SQLPath",              "140"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\140\\Tools\\ClientSetup\\SQLPath", "140"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\130\\Tools\\ClientSetup\\SQLPath",              "130"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\130\\Tools\\ClientSetup\\SQLPath", "130"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\120\\Tools\\ClientSetup\\SQLPath",              "120"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\120\\Tools\\ClientSetup\\SQLPath", "120"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\110\\Tools\\ClientSetup\\SQLPath",              "110"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\110\\Tools\\ClientSetup\\SQLPath", "110"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\100\\Tools\\ClientSetup\\SQLPath",              "100"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\100\\Tools\\ClientSetup\\SQLPath", "100"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\90\\Tools\\ClientSetup\\SQLPath",               "90"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\90\\Tools\\ClientSetup\\SQLPath",  "90"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server\\80\\Tools\\ClientSetup\\SQLPath",               "80"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Microsoft SQL Server\\80\\Tools\\ClientSetup\\SQLPath",  "80"),
			new DiskEntry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\MSSQLServer\\Setup\\SQLPath",                                           "7")
	};

	/**
	 * Index i names registryPaths[i]; for example, index 3 is the Wow6432Node key for 140, shown
	 * as "2017 (32-bit)". Adding a key means adding a name at the same index.
	 */
	public static final String[] versionNames 		= {	// in the same order as registryPaths
		"2019", "2019 (32-bit)",
		"2017", "2017 (32-bit)",
		"2016", "2016 (32-bit)",
		"2014", "2014 (32-bit)",
		"2012", "2012 (32-bit)",
		"2008", "2008 (32-bit)",
		"2005", "2005 (32-bit)",
		"2000", "2000 (32-bit)",
		"7"
	};

	/**
	 * Upload method codes: "0" is VSS and "1" is ODBC.
	 */
	public static final DiskEntry uploadTypes[ ] =
	{
			new DiskEntry("0", "VSS" ),
			new DiskEntry("1", "ODBC")
	};
}
