package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.DatabaseNode;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.afc.vssdatabase.ProgressInfo;
import com.ixdaria.afc.vssdatabase.VSSDLLLoadException;
import com.ixdaria.afc.vssdatabase.VSSDLLVersionException;
import com.ixdaria.afc.vssdatabase.VSSDatabaseManager;
import com.ixdaria.afc.vssdatabase.VssDatabaseListener;
import com.ixdaria.afc.vssdatabase.WriterNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for the Exchange Server manager (the Exchange Server's management interface and its
 * VSS writer over JNI; no Exchange Server runs here). The server is the folder the setting
 * com.ixdaria.vss.writer.exchangewriter names (the writer's folder, see VSSDatabaseManager): its
 * file "version" holds the server's version ("major.minor", e.g. "15.1" for Exchange 2016), each
 * folder in it is a server, each folder below a server a database whose files are the database's
 * files (".edb" database, ".log" transaction logs, ".chk" checkpoint). A file "&lt;database&gt;.properties"
 * beside a database's folder holds its state: public=true (a public folder database, else a mailbox
 * database), circularLogging=true, mounted=false (dismounted). Without the folder there is no
 * Exchange Server on this computer; Exchange 2007 and older (storage groups) are not stood in for.
 */
public class ExchangeMgr extends VSSDatabaseManager
{
	public static boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.ExchangeMgr.debug"));

	private static final String WRITER = "exchangewriter";

	private final ArrayList mailboxDatabases = new ArrayList();
	private final ArrayList publicFolderDatabases = new ArrayList();
	private final ArrayList servers = new ArrayList();

	protected ExchangeMgr(String version) throws VSSDLLLoadException, VSSDLLVersionException
	{
		super("Microsoft Exchange Server", "Microsoft Exchange Server", WRITER, version);
	}

	private static File getServerFolder()
	{
		return new File(System.getProperty("com.ixdaria.vss.writer." + WRITER, ""));
	}

	/**
	 * The manager of this computer's Exchange Server for a set of the type and application version;
	 * fails when the server is missing, of an unsupported version, not the set's version, or its
	 * writer does not load.
	 */
	public static ExchangeMgr create(String sType, String sApplicationVersion) throws BitnessMismatchException, ExchangeNotInstalledException,
			WriterNotFoundException, ExchangeVersionMismatchException, VSSDLLLoadException, ExchangeVersionNotSupportedException
	{
		if ("32".equals(System.getProperty("sun.arch.data.model")))
		{
			throw new BitnessMismatchException(getPlatformName(sApplicationVersion));
		}
		String version = getServerVersion();
		if (!isVersionMatched(sApplicationVersion, version))
		{
			throw new ExchangeVersionMismatchException(sApplicationVersion + " / " + version);
		}
		try
		{
			ExchangeMgr mgr = new ExchangeMgr(version);
			mgr.loadDLL();
			return mgr;
		}
		catch (VSSDLLVersionException e)
		{
			throw new VSSDLLLoadException(e.getMessage());
		}
	}

	/** The server's version, "major.minor". */
	public static String getServerVersion() throws ExchangeNotInstalledException, ExchangeVersionNotSupportedException
	{
		File f = new File(getServerFolder(), "version");
		if (!f.isFile())
		{
			throw new ExchangeNotInstalledException("No Exchange Server on this computer");
		}
		String version;
		try
		{
			version = new String(Files.readAllBytes(f.toPath())).trim();
		}
		catch (IOException e)
		{
			throw new ExchangeNotInstalledException(e.getMessage());
		}
		int[] v = parse(version);
		if (v == null || v[0] < 14)
		{
			throw new ExchangeVersionNotSupportedException(version);
		}
		return v[0] + "." + v[1];
	}

	/** The first server of this computer's Exchange Server. */
	public static String getServerName() throws ExchangeNotInstalledException, ExchangeVersionNotSupportedException
	{
		getServerVersion();
		String[] names = folders(getServerFolder());
		if (names.length == 0)
		{
			throw new ExchangeNotInstalledException("No Exchange Server on this computer");
		}
		return names[0];
	}

	private static String[] folders(File dir)
	{
		String[] names = dir.list((d, n) -> new File(d, n).isDirectory());
		if (names == null)
		{
			return new String[0];
		}
		Arrays.sort(names);
		return names;
	}

	/** "major.minor" of a version ("15.1", "15.01.2375") or of a release year ("2016", "Exchange 2016"); null if neither. */
	private static int[] parse(String version)
	{
		if (version == null)
		{
			return null;
		}
		String v = version.trim();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(20\\d\\d)").matcher(v);
		if (!v.contains(".") && m.find())
		{
			switch (m.group(1))
			{
				case "2007": return new int[] { 8, 0 };
				case "2010": return new int[] { 14, 0 };
				case "2013": return new int[] { 15, 0 };
				case "2016": return new int[] { 15, 1 };
				case "2019": return new int[] { 15, 2 };
				default: return null;
			}
		}
		m = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)").matcher(v);
		return m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) } : null;
	}

	/** The set's application version names the server's major and minor version. */
	public static boolean isVersionMatched(String sBackupSetVer, String sServerVer)
	{
		int[] a = parse(sBackupSetVer);
		int[] b = parse(sServerVer);
		return a != null && b != null && a[0] == b[0] && a[1] == b[1];
	}

	/** Exchange 2010 and later: databases without storage groups. */
	public static boolean isNewVersion(String sAppVer)
	{
		int[] v = parse(sAppVer);
		return v != null && v[0] >= 14;
	}

	/** Databases of Exchange 2010 and later carry their names in the paths: no look-up. */
	public static boolean needsDisplayNameLookup(String sAppVer)
	{
		return !isNewVersion(sAppVer);
	}

	public static String getPlatformName(String sAppVer)
	{
		return "Microsoft Exchange Server " + sAppVer;
	}

	/** A store's name in the server's tree: storage groups under the information store. */
	public static String buildFullName(String sAppVer, String sDisplayName, boolean bIsStorageGroup)
	{
		return bIsStorageGroup && !isNewVersion(sAppVer) ? "Microsoft Information Store\\" + sDisplayName : sDisplayName;
	}

	/** A transaction log file ("E00.log", "E0000000001.log"). */
	public static boolean isLogFile(String sName)
	{
		return sName.toLowerCase().endsWith(".log");
	}

	private static Properties state(File serverDir, String db)
	{
		Properties p = new Properties();
		File f = new File(serverDir, db + ".properties");
		if (f.isFile())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
			catch (IOException e)
			{
			}
		}
		return p;
	}

	/** The servers ("" as the path), or the databases of a server, typed as the manager's callers know them. */
	@Override
	public Collection list(String path, ProgressInfo progress) throws ListingException
	{
		ArrayList nodes = new ArrayList();
		if ("".equals(path))
		{
			for (String name : folders(getServerFolder()))
			{
				nodes.add(new DatabaseNode(name, name, "SERVER_TYPE"));
			}
			return nodes;
		}
		File dir = new File(getServerFolder(), path.replace('\\', File.separatorChar));
		if (!dir.isDirectory() || path.indexOf('\\') >= 0)
		{
			throw new ListingException("No item " + path + " on the Exchange Server");
		}
		for (String name : folders(dir))
		{
			boolean pub = "true".equalsIgnoreCase(state(dir, name).getProperty("public"));
			nodes.add(new DatabaseNode(name, path + "\\" + name, pub ? "PUBLIC_FOLDER_DATABASE_TYPE" : "MAILBOX_DATABASE_TYPE"));
		}
		return nodes;
	}

	/** Reads the server's databases afresh. */
	public void loadDatabases(String sBackupPath, VssDatabaseListener listener, EventNotifier notifier)
	{
		mailboxDatabases.clear();
		publicFolderDatabases.clear();
		servers.clear();
		for (String server : folders(getServerFolder()))
		{
			servers.add(server);
			File dir = new File(getServerFolder(), server);
			for (String db : folders(dir))
			{
				Properties p = state(dir, db);
				boolean circular = "true".equalsIgnoreCase(p.getProperty("circularLogging"));
				boolean mounted = !"false".equalsIgnoreCase(p.getProperty("mounted"));
				if ("true".equalsIgnoreCase(p.getProperty("public")))
				{
					publicFolderDatabases.add(new PublicFolderDatabase(db, db, circular, mounted));
				}
				else
				{
					mailboxDatabases.add(new MailboxDatabase(db, db, circular, mounted));
				}
			}
		}
		if (notifier != null)
		{
			notifier.debug("[ExchangeMgr] " + mailboxDatabases.size() + " mailbox and " + publicFolderDatabases.size() + " public folder databases");
		}
	}

	public ArrayList listMailboxDatabases() throws ExchangeQueryException
	{
		loadDatabases(null, null, null);
		return new ArrayList(mailboxDatabases);
	}

	public ArrayList listPublicFolderDatabases() throws ExchangeQueryException
	{
		loadDatabases(null, null, null);
		return new ArrayList(publicFolderDatabases);
	}

	/** Exchange 2010 and later have no storage groups. */
	public ArrayList listStorageGroups()
	{
		return new ArrayList();
	}

	public ArrayList getMailboxDatabases()
	{
		return mailboxDatabases;
	}

	public ArrayList getPublicFolderDatabases()
	{
		return publicFolderDatabases;
	}

	public ArrayList getDatabases()
	{
		ArrayList all = new ArrayList(mailboxDatabases);
		all.addAll(publicFolderDatabases);
		return all;
	}

	public ArrayList getDatabaseServers()
	{
		return servers;
	}

	/** Database availability groups: none on a single server. */
	public ArrayList getDatabaseGroups()
	{
		return new ArrayList();
	}

	/** Each loaded database's name with its folder. */
	public HashMap getStorageInfo()
	{
		HashMap info = new HashMap();
		for (String server : folders(getServerFolder()))
		{
			for (String db : folders(new File(getServerFolder(), server)))
			{
				info.put(db, new File(new File(getServerFolder(), server), db).getPath());
			}
		}
		return info;
	}

	public void mountDatabase(String sName, EventNotifier notifier)
	{
		setMounted(sName, true, notifier);
	}

	public void dismountDatabase(String sName, EventNotifier notifier)
	{
		setMounted(sName, false, notifier);
	}

	private void setMounted(String db, boolean mounted, EventNotifier notifier)
	{
		for (String server : folders(getServerFolder()))
		{
			File dir = new File(getServerFolder(), server);
			if (new File(dir, db).isDirectory())
			{
				Properties p = state(dir, db);
				p.setProperty("mounted", String.valueOf(mounted));
				try (OutputStream out = new FileOutputStream(new File(dir, db + ".properties")))
				{
					p.store(out, null);
				}
				catch (IOException e)
				{
					notifier.error(e.getMessage());
				}
			}
		}
	}

	public String getDisplayName(String sName)
	{
		return sName;
	}
}
