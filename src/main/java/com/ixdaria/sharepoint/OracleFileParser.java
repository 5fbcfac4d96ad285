package com.ixdaria.sharepoint;

/**
 * Reads what an Oracle backup's entries are from their names: the backup's configuration (its
 * state file "&lt;SID&gt;.cfg"), an archived log ("log") or a datafile ("db"); for a log or a
 * datafile the name is the file's path on the server as the backup keeps it (see
 * OracleLogger.getName).
 */
public class OracleFileParser
{
	public static final String CONFIG_SUFFIX = ".cfg";

	/**
	 * The suffix is tested on the lower-cased name, so ".DBF" and ".Cfg" count too; any other name
	 * gives "", not null.
	 */
	public static String getType(String name)
	{
		String n = name.toLowerCase();
		if (n.endsWith(CONFIG_SUFFIX))
		{
			return "cfg";
		}
		// && binds tighter than ||, so every ".arc" name is a log, but a ".log" name is one only
		// when it does not start with "trace" in any case.
		if (n.endsWith(".arc") || n.endsWith(".log") && !n.startsWith("trace"))
		{
			return "log";
		}
		if (n.endsWith(".dbf"))
		{
			return "db";
		}
		return "";
	}

	/** The SID the configuration is of. */
	public static String getConfig(String name)
	{
		// The suffix is cut from the name as given, so its case is kept: "ORCL.CFG" gives "ORCL".
		return "cfg".equals(getType(name)) ? name.substring(0, name.length() - CONFIG_SUFFIX.length()) : null;
	}

	public static String getLogPath(String name)
	{
		return "log".equals(getType(name)) ? toServerPath(name) : null;
	}

	public static String getDbPath(String name)
	{
		return "db".equals(getType(name)) ? toServerPath(name) : null;
	}

	/** The server's path of a name: "_C_\dir\x" is "C:\dir\x", any other name a path from the root ("/"). */
	static String toServerPath(String name)
	{
		// A drive name needs all three characters; "_C_" alone gives "C:".
		if (name.length() >= 3 && name.charAt(0) == '_' && name.charAt(2) == '_')
		{
			return name.charAt(1) + ":" + name.substring(3);
		}
		return "/" + name;
	}
}
