package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dumps the databases of a MySQL server through its dump program (mysqldump), one
 * "&lt;database&gt;.sql" file each in the spool folder, stamped with the backup's time. The
 * password goes to the programs through their environment (MYSQL_PWD), never on the command line.
 */
public class MySqlManager
{
	protected final String host;

	protected final String port;

	protected final String user;

	protected final String password;

	protected final List<String> databases;

	protected final String binDir;

	private String spoolPath;

	private long backupTime;

	private BackupLogger logger;

	private final List<File> dumpFiles = new ArrayList<>();

	/**
	 * Set only while run() waits on a program, so cleanup() on another thread can stop it;
	 * volatile so that thread sees the current process.
	 */
	private volatile Process running;

	/**
	 * binDir: the folder of the server's client programs; null or "" for the ones on the PATH.
	 */
	public MySqlManager(String host, String port, String user, String password, List<String> databases, String binDir)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.databases = databases;
		this.binDir = binDir;
	}

	protected String getDumpProgram()
	{
		return "mysqldump";
	}

	protected String getClientProgram()
	{
		return "mysql";
	}

	public void configure(String spoolPath, long backupTime, BackupLogger logger)
	{
		this.spoolPath = spoolPath;
		this.backupTime = backupTime;
		this.logger = logger;
	}

	/**
	 * Dumps each database into the spool folder; a dump program that fails throws a DumpException
	 * with its exit code and error output, and its partial file is removed.
	 */
	public void dump() throws DumpException, IOException
	{
		File dir = new File(spoolPath);
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("[MySqlManager.dump] Cannot create spool folder " + dir);
		}
		for (String db : databases)
		{
			File out = new File(dir, db + ".sql");
			List<String> cmd = command(getDumpProgram());
			// Takes a consistent snapshot of transactional tables without locking them for the
			// whole dump.
			cmd.add("--single-transaction");
			cmd.add("--routines");
			cmd.add("--events");
			// With --databases the file carries the CREATE DATABASE and USE statements, so it
			// restores into a database of the same name.
			cmd.add("--databases");
			cmd.add(db);
			if (logger != null)
			{
				logger.log("Dumping database " + db + " to " + out, true);
			}
			String err = run(new ProcessBuilder(cmd).redirectOutput(out));
			if (err != null)
			{
				// The partial file is removed and the loop stops; files of earlier databases stay
				// in the spool folder and in dumpFiles.
				out.delete();
				throw new DumpException("[MySqlManager.dump] " + getDumpProgram() + " of database '" + db + "' failed: " + err);
			}
			out.setLastModified(backupTime);
			dumpFiles.add(out);
		}
	}

	/** The files dump() wrote, in the order of the databases. */
	public List<File> getDumpFiles()
	{
		return dumpFiles;
	}

	public String getServerVersion()
	{
		List<String> cmd = command(getClientProgram());
		cmd.add("-N");
		cmd.add("-B");
		cmd.add("-e");
		cmd.add("SELECT VERSION()");
		return output(cmd);
	}

	public String getDumpVersion()
	{
		List<String> cmd = new ArrayList<>();
		// Only the program's own version is asked for, so no connection options are passed.
		cmd.add(program(getDumpProgram()));
		cmd.add("--version");
		return output(cmd);
	}

	/** Stops a dump program still running. */
	public void cleanup()
	{
		Process p = running;
		if (p != null)
		{
			p.destroy();
		}
	}

	private String program(String name)
	{
		return (binDir == null || binDir.isEmpty()) ? name : new File(binDir, name).getPath();
	}

	private List<String> command(String name)
	{
		List<String> cmd = new ArrayList<>();
		cmd.add(program(name));
		// Must come right after the program name; option files are ignored so only the options
		// given here apply.
		cmd.add("--no-defaults");
		cmd.add("--host=" + host);
		if (port != null && !port.isEmpty())
		{
			cmd.add("--port=" + port);
		}
		// Forces TCP, so a host of "localhost" does not fall back to a local socket.
		cmd.add("--protocol=TCP");
		cmd.add("--user=" + user);
		return cmd;
	}

	/**
	 * Runs the program; null when it ends with 0, else its exit code and error output.
	 */
	private String run(ProcessBuilder pb) throws IOException
	{
		Map<String, String> env = pb.environment();
		if (password != null && !password.isEmpty())
		{
			// Passed through the environment rather than a --password option, so the password does
			// not show in the process list.
			env.put("MYSQL_PWD", password);
		}
		// Error output goes to a file, not a pipe, so a program writing a lot of errors cannot
		// block while waitFor waits.
		File errFile = File.createTempFile("dump", ".err");
		try
		{
			pb.redirectError(errFile);
			Process p = pb.start();
			running = p;
			int rc;
			try
			{
				rc = p.waitFor();
			}
			catch (InterruptedException e)
			{
				p.destroy();
				Thread.currentThread().interrupt();
				throw new IOException("[MySqlManager.run] interrupted", e);
			}
			finally
			{
				// Cleared on every path so cleanup() never destroys a finished process.
				running = null;
			}
			return rc == 0 ? null : "exit code " + rc + ": " + new String(java.nio.file.Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8).trim();
		}
		finally
		{
			errFile.delete();
		}
	}

	/** The program's first output line; "" when it fails. */
	private String output(List<String> cmd)
	{
		try
		{
			File outFile = File.createTempFile("dump", ".out");
			try
			{
				String err = run(new ProcessBuilder(cmd).redirectOutput(outFile));
				String text = new String(java.nio.file.Files.readAllBytes(outFile.toPath()), StandardCharsets.UTF_8).trim();
				return err == null ? text.split("\n")[0] : "";
			}
			finally
			{
				outFile.delete();
			}
		}
		catch (IOException e)
		{
			return "";
		}
	}
}
