package com.ixdaria.sharepoint;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the connection to an Oracle database server (SQL*Net and the server's own
 * commands; no Oracle server runs here). The server is the folder the setting
 * com.ixdaria.oracle.server names; each folder in it is a database by its SID, holding:
 * "version" (e.g. "19.0.0.0.0"), "login" (user/password; none: any login), "home" (ORACLE_HOME,
 * with dbs/init&lt;SID&gt;.ora and dbs/spfile&lt;SID&gt;.ora when the database has them),
 * "parameters" (its parameters, a line each), "tablespaces/&lt;name&gt;/" (a tablespace and its
 * datafiles; a file ".temporary" marks a temporary tablespace, ".offline" one that is not
 * available, ".backup" one in backup mode), "control/" (the control files), "redo.log" (the online
 * log) and "archive/" (the archived logs, "arch_&lt;sequence&gt;.arc").
 */
public class OracleConnection
{
	private final File db;
	private final String sid;
	private Object log;

	private OracleConnection(File db, String sid)
	{
		this.db = db;
		this.sid = sid;
	}

	/** Connects to the set's database (application settings host, port, sid, user, password). */
	public static OracleConnection open(BackupSet set) throws SQLException
	{
		File db = new File(System.getProperty("com.ixdaria.oracle.server", "/nonexistent"), set.getOracleSID());
		if (set.getOracleSID().isEmpty() || !new File(db, "tablespaces").isDirectory())
		{
			throw new SQLException("ORA-12505: TNS:listener does not currently know of SID given in connect descriptor");
		}
		File login = new File(db, "login");
		if (login.isFile() && !read(login).get(0).equals(set.getOracleLoginID() + "/" + set.getOraclePassword()))
		{
			throw new SQLException("ORA-01017: invalid username/password; logon denied");
		}
		return new OracleConnection(db, set.getOracleSID());
	}

	/** The top of an Oracle set's source tree. */
	public static String getRootPath()
	{
		return "Oracle Database Server";
	}

	/** The path compared without case and with "/" separators. */
	public static String normalizePath(String path)
	{
		return path.replace('\\', '/').toLowerCase();
	}

	public String getVersion()
	{
		File f = new File(db, "version");
		// A database without a "version" file reports "19.0.0.0.0" here, whatever its server runs.
		return f.isFile() ? read(f).get(0).trim() : "19.0.0.0.0";
	}

	public void setLog(Object log)
	{
		this.log = log;
	}

	public String getSid()
	{
		return sid;
	}

	public String getOracleHome()
	{
		return new File(db, "home").getAbsolutePath();
	}

	public String getOsName()
	{
		return System.getProperty("os.name");
	}

	public ArrayList getTablespaces()
	{
		ArrayList list = new ArrayList();
		for (File ts : sorted(new File(db, "tablespaces")))
		{
			if (ts.isDirectory())
			{
				list.add(new Tablespace(ts.getName(), new File(ts, ".temporary").exists()));
			}
		}
		return list;
	}

	public ArrayList getDatafiles(Tablespace tablespace)
	{
		ArrayList list = new ArrayList();
		for (File f : sorted(tablespaceDir(tablespace)))
		{
			if (f.isFile() && !f.getName().startsWith("."))
			{
				list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	public boolean isAvailable(Tablespace tablespace)
	{
		return !new File(tablespaceDir(tablespace), ".offline").exists();
	}

	/** Temporary tablespaces have no backup mode. */
	public boolean requiresBeginBackup(Tablespace tablespace)
	{
		return !tablespace.isTemporary();
	}

	/** ALTER TABLESPACE ... BEGIN BACKUP. */
	public void beginBackup(Tablespace tablespace) throws SQLException
	{
		File mark = new File(tablespaceDir(tablespace), ".backup");
		if (mark.exists())
		{
			throw new SQLException("ORA-01146: cannot start online backup - file already in backup");
		}
		try
		{
			mark.createNewFile();
		}
		catch (IOException e)
		{
			throw new SQLException(e.getMessage(), e);
		}
	}

	/** ALTER TABLESPACE ... END BACKUP. */
	public void endBackup(Tablespace tablespace)
	{
		new File(tablespaceDir(tablespace), ".backup").delete();
	}

	public ArrayList getControlFiles()
	{
		ArrayList list = new ArrayList();
		for (File f : sorted(new File(db, "control")))
		{
			list.add(f.getAbsolutePath());
		}
		return list;
	}

	/** ALTER DATABASE BACKUP CONTROLFILE TO the path. */
	public void backupControlFile(String path) throws SQLException
	{
		copyFile((String) getControlFiles().get(0), path);
	}

	/** The server copies its file. */
	public void copyFile(String from, String to)
	{
		try
		{
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	public boolean fileExists(String path)
	{
		return new File(path).isFile();
	}

	public ArrayList getParameters()
	{
		File f = new File(db, "parameters");
		return f.isFile() ? new ArrayList(read(f)) : new ArrayList();
	}

	public boolean isSpFileUsed()
	{
		return new File(getSpFilePath()).isFile();
	}

	public String getSpFilePath()
	{
		return new File(getOracleHome(), "dbs/spfile" + sid + ".ora").getAbsolutePath();
	}

	/** ALTER SYSTEM SWITCH LOGFILE: the online log is archived as the next sequence and starts empty. */
	public void switchLogfile() throws SQLException
	{
		File archive = new File(db, "archive");
		archive.mkdirs();
		File redo = new File(db, "redo.log");
		try
		{
			Files.write(new File(archive, "arch_" + (sorted(archive).size() + 1) + ".arc").toPath(), redo.isFile() ? Files.readAllBytes(redo.toPath()) : new byte[0]);
			Files.write(redo.toPath(), new byte[0]);
		}
		catch (IOException e)
		{
			throw new SQLException(e.getMessage(), e);
		}
	}

	/** The archived logs after the named one (all for null), oldest first. */
	public ArrayList getArchivedLogs(String after)
	{
		ArrayList list = new ArrayList();
		for (File f : sorted(new File(db, "archive")))
		{
			if (after == null || sequence(f) > sequence(new File(after)))
			{
				list.add(f.getAbsolutePath());
			}
		}
		list.sort((a, b) -> Long.compare(sequence(new File((String) a)), sequence(new File((String) b))));
		return list;
	}

	/** Each archived log's low and high sequence, by its normalized path. */
	public Map getArchivedLogSequences()
	{
		Map map = new HashMap();
		for (Object path : getArchivedLogs(null))
		{
			String seq = Long.toString(sequence(new File((String) path)));
			map.put(normalizePath((String) path), new String[] {seq, seq});
		}
		return map;
	}

	/** The tablespace and file of each datafile, a line each. */
	public ArrayList getDatafileTrace()
	{
		ArrayList lines = new ArrayList();
		for (Object ts : getTablespaces())
		{
			for (Object f : getDatafiles((Tablespace) ts))
			{
				lines.add(((Tablespace) ts).getName() + " " + f);
			}
		}
		return lines;
	}

	/** ALTER DATABASE BACKUP CONTROLFILE TO TRACE AS the path. */
	public boolean createControlFileTrace(String path) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		lines.add("CREATE CONTROLFILE REUSE DATABASE \"" + sid + "\" NORESETLOGS ARCHIVELOG");
		lines.add("DATAFILE");
		for (Object f : getDatafileTrace())
		{
			lines.add("  '" + ((String) f).substring(((String) f).indexOf(' ') + 1) + "'");
		}
		Files.write(new File(path).toPath(), lines, StandardCharsets.UTF_8);
		return true;
	}

	/** The statements that add the temporary tablespaces' files again. */
	public ArrayList getAddTempFileScript()
	{
		ArrayList lines = new ArrayList();
		for (Object o : getTablespaces())
		{
			Tablespace ts = (Tablespace) o;
			if (ts.isTemporary())
			{
				for (Object f : getDatafiles(ts))
				{
					lines.add("ALTER TABLESPACE " + ts.getName() + " ADD TEMPFILE '" + f + "' REUSE;");
				}
			}
		}
		return lines;
	}

	public void release()
	{
	}

	public void close()
	{
	}

	private File tablespaceDir(Tablespace tablespace)
	{
		return new File(new File(db, "tablespaces"), tablespace.getName());
	}

	private static long sequence(File f)
	{
		String digits = f.getName().replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static List<File> sorted(File dir)
	{
		File[] files = dir.listFiles();
		List<File> list = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		list.sort(null);
		return list;
	}

	private static List<String> read(File f)
	{
		try
		{
			return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}
}
