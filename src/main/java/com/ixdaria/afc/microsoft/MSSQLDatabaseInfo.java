package com.ixdaria.afc.microsoft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SQL Server database (or instance) of the listing, with the paths and names of its data and log
 * files. The file specification (the form a backup record keeps them in) is
 * {@code <files data="..." log="..."/>}.
 */
public class MSSQLDatabaseInfo extends MSSQLComponent
{
	/**
	 * Matches each data or log attribute; a value cannot hold a quote. For example,
	 * data="C:\db.mdf" gives group 1 "data" and group 2 "C:\db.mdf".
	 */
	private static final Pattern SPEC = Pattern.compile("(data|log)=\"([^\"]*)\"");

	private String dataFileName = "";
	private String dataFilePath = "";
	private String logFileName = "";
	private String logFilePath = "";

	public MSSQLDatabaseInfo(String name, String path, String id, String fileSpecXml)
	{
		super("DATABASE_TYPE", name, path);
		// A null spec is read as empty, which leaves both paths empty; when an attribute repeats,
		// the last one wins.
		Matcher m = SPEC.matcher(fileSpecXml == null ? "" : fileSpecXml);
		while (m.find())
		{
			if ("data".equals(m.group(1)))
			{
				setDataFilePath(m.group(2));
			}
			else
			{
				setLogFilePath(m.group(2));
			}
		}
	}

	@Override
	public String getFilePath()
	{
		// The data file path is returned as the file path; the log path is reached only through
		// getLogFilePath.
		return dataFilePath;
	}

	public void setDataFileName(String dataFileName)
	{
		this.dataFileName = dataFileName;
	}

	public String getDataFilePath()
	{
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath)
	{
		this.dataFilePath = dataFilePath;
	}

	public void setLogFileName(String logFileName)
	{
		this.logFileName = logFileName;
	}

	public String getLogFilePath()
	{
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath)
	{
		this.logFilePath = logFilePath;
	}
}
