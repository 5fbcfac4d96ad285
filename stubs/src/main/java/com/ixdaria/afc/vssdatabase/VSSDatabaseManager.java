package com.ixdaria.afc.vssdatabase;

import com.ixdaria.afc.microsoft.FileDiscoveryCallback;
import com.ixdaria.afc.microsoft.ListingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the shadow-copy (VSS) requester of a database application: the vssdatabase
 * library over JNI, which needs Windows' Volume Shadow Copy service and the application's VSS
 * writer, neither of which runs here. The writer is the folder the setting
 * com.ixdaria.vss.writer.&lt;writer name&gt; names (e.g. com.ixdaria.vss.writer.sqlserverwriter): each
 * folder in it is a logical path of the writer (a server instance), each folder below one a
 * component (a database), whose files are the component's files. Without the folder the library
 * does not load. A backup reports every file of every component to the callback as the shadow
 * copy holds it (here: the file itself).
 */
public class VSSDatabaseManager
{
	/** The ext types of the writer's metadata entries (components.xml, writers.xml) in a backup. */
	public static final String METADATA_EXT_TYPE = "VSS_METADATA";
	public static final String METADATA_FOLDER_EXT_TYPE = "VSS_METADATA_FOLDER";

	protected String applicationName;
	protected String rootNodeLabel;
	protected String writerName;
	protected String version;
	protected boolean dllLoaded = false;
	/** Listings by path. */
	protected final HashMap itemCache = new HashMap();

	public VSSDatabaseManager(String applicationName, String rootNodeLabel, String writerName, String version) throws VSSDLLLoadException, VSSDLLVersionException
	{
		this.version = version;
		initialize(applicationName, rootNodeLabel, writerName);
	}

	public void initialize(String applicationName, String rootNodeLabel, String writerName)
	{
		this.applicationName = applicationName;
		this.rootNodeLabel = rootNodeLabel;
		this.writerName = writerName;
	}

	private File getWriterFolder()
	{
		return new File(System.getProperty("com.ixdaria.vss.writer." + writerName, ""));
	}

	protected synchronized void loadDLL() throws VSSDLLLoadException, VSSDLLVersionException
	{
		if (!getWriterFolder().isDirectory())
		{
			throw new VSSDLLLoadException("The VSS writer " + writerName + " of " + applicationName + " is not on this computer");
		}
		dllLoaded = true;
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

	/**
	 * The writer's logical paths ("" as the path) or the components of one ("\"-separated path).
	 */
	public Collection list(String path, ProgressInfo progress) throws ListingException
	{
		ArrayList nodes = (ArrayList) itemCache.get(path);
		if (nodes != null)
		{
			return new ArrayList(nodes);
		}
		nodes = new ArrayList();
		File dir = new File(getWriterFolder(), path.replace('\\', File.separatorChar));
		if (!dir.isDirectory())
		{
			throw new ListingException("No item " + path + " in the VSS writer " + writerName);
		}
		for (String name : folders(dir))
		{
			nodes.add(new DatabaseNode(name, "".equals(path) ? name : path + "\\" + name, "".equals(path) ? "INSTANCE_TYPE" : "DATABASE_TYPE"));
		}
		itemCache.put(path, nodes);
		return new ArrayList(nodes);
	}

	/**
	 * Reports each file of each component: its full path, the component's path (logical path "\"
	 * component) as its display name, its size and this computer as its host.
	 */
	public void runBackup(BackupCallback callback, ProgressInfo progress) throws VSSDatabaseBackupException
	{
		if (!dllLoaded)
		{
			throw new VSSDatabaseBackupException("The VSS library of " + applicationName + " is not loaded");
		}
		File writer = getWriterFolder();
		for (String logicalPath : folders(writer))
		{
			for (String component : folders(new File(writer, logicalPath)))
			{
				File[] files = new File(new File(writer, logicalPath), component).listFiles(File::isFile);
				for (int i = 0; files != null && i < files.length; i++)
				{
					((FileDiscoveryCallback) callback).onFileDiscovered(files[i].getPath(), logicalPath + "\\" + component, files[i].length(), "localhost", "localhost", null);
				}
			}
		}
	}
}
