package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.WindowsFeatureUtil;
import com.ixdaria.afc.vssdatabase.ProgressInfo;
import com.ixdaria.ani.util.FileInfo;
import com.ixdaria.ani.util.WinServerFeature;
import com.ixdaria.backup.DiskEntry;
import com.ixdaria.backup.SystemInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Manages Hyper-V virtual machine listing, switching between cluster listings and the local file
 * cache depending on cluster mode.
 */
public class MSHyperVManager extends MSVMManager
{
	/**
	 * Shared by getInstance; a second call reuses this object and reloads it instead of building a
	 * new one.
	 */
	public static     MSHyperVManager instance       = null;
	/**
	 * Null when no cluster manager could be loaded outside cluster mode; every use below checks
	 * for null first.
	 */
	private      MSClusterManager clusterManager = null;

	/**
	 * Constructor.
	 *
	 * @param exchVer      - version passed to the base manager.
	 * @param virtualRoot  - Virtual root node name.
	 * @throws MicrosoftBackupException
	 */
	public MSHyperVManager(String exchVer, String virtualRoot) throws com.ixdaria.afc.microsoft.MicrosoftBackupException
	{

		super(exchVer, virtualRoot);

		// Checked before the library is loaded, so a host without Hyper-V fails fast with
		// FeatureMissingException.
		if (!isHyperVInstalled())
		{
			throw new FeatureMissingException();
		}

		loadDLL();
		// Must follow loadDLL, since loading cluster items ends by refreshing the file cache.
		loadClusterManager();
	}

	/**
	 * Load the DLL file.
	 *
	 * @throws UnsupportedPlatformException
	 * @throws DLLLoadException
	 */
	public synchronized void loadDLL() throws UnsupportedPlatformException, DLLLoadException
	{
		// The flag makes repeat calls return at once, and synchronization keeps two threads from
		// loading the library twice.
		if (dllLoaded)
		{
			return;
		}

		String sDLLName = "";

		// Only a 64-bit library exists, so 32-bit platforms are rejected before any load attempt.
		if (!SystemInfo.IS_64BIT)
		{
			// throw unsupported platform exception
			throw new UnsupportedPlatformException("");
		}

		sDLLName = "MSHyperV64";

		try
		{
			// On a non-Windows host nothing is loaded, yet dllLoaded is still set to true below.
			if (SystemInfo.IS_WINDOWS)
			{
				if (debug)
				{
					System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadDLL] Loading " + sDLLName + ".dll");
				}
				System.loadLibrary(sDLLName);
			}
		}
		catch (SecurityException ex)
		{
			// The variable is reused to carry the exception message into DLLLoadException.
			sDLLName = ex.getMessage();
			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadDLL][SecurityException] " + sDLLName);
				ex.printStackTrace();
			}
			throw new DLLLoadException(sDLLName, ex);
		}
		catch (UnsatisfiedLinkError ex)
		{
			sDLLName = ex.getMessage();
			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadDLL][SecurityException] " + sDLLName);
				ex.printStackTrace();
			}
			throw new DLLLoadException(sDLLName, ex);
		}

		dllLoaded = true;
		if (debug)
		{
			System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadDLL] Loaded " + sDLLName + ".dll successfully");
		}
	}

	/**
	 * Allow client to get the file list of any locations.
	 *
	 * @param sSelectionPath The selection path to be listed
	 * @param oProgressInfo  The progress information
	 * @return A list of nodes under the selection path
	 */
	public ArrayList list(String sSelectionPath, ProgressInfo oProgressInfo)
	{
		if (debug)
		{
			System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.list] SelectionPath='" + sSelectionPath + "'");
		}

		// Cluster mode lists from the cluster manager; otherwise listing comes from the cache
		// without a forced reload.
		if (isClusterMode())
		{
			return listFromCluster(sSelectionPath, oProgressInfo);
		}

		return listFromCache(sSelectionPath, oProgressInfo, false);
	}

	/**
	 * Static method to test whether the selection is valid.
	 *
	 * @param sSelectionPath the selection path
	 * @return true if the selection is valid
	 */
	public static boolean isValidSelection(String sSelectionPath)
	{
		// Null, empty or whitespace-only paths are invalid; only the last path element goes to the
		// validator.
		if (sSelectionPath == null || "".equals(sSelectionPath.trim()))
		{
			return false;
		}
		sSelectionPath = sSelectionPath.trim();
		return VMPathValidator.isValid(FileUtil.getName(sSelectionPath));
	}

	/**
	 * return the collection of clustered disks.
	 *
	 * @return Collection
	 */
	public Collection getClusterDisks()
	{
		if (clusterManager != null)
		{
			return clusterManager.getCluster().getDisks();
		}
		// A fresh empty list stands in when there is no cluster manager, so callers can iterate
		// without a null check.
		return new ArrayList();
	}

	/**
	 * return the collection of clustered volumes.
	 *
	 * @return Collection
	 */
	public Collection getClusterVolumes()
	{
		if (clusterManager != null)
		{
			return clusterManager.getCluster().getVolumes();
		}
		return new ArrayList();
	}

	/**
	 * return the collection of clustered items of the specified node.
	 *
	 * @return Collection
	 */
	public Collection listClusterItems(String sPath)
	{
		if (isClusterMode() && clusterManager != null)
		{
			return clusterManager.list(sPath);
		}
		// Unlike the other cluster getters, this returns null rather than an empty list when not
		// in cluster mode.
		return null;
	}

	/**
	 * Return a clustered group based on the supplied name.
	 *
	 * @param clusterGroupName - name of the cluster group.
	 * @return the cluster group if found, null otherwise.
	 */
	public ClusterGroup findClusterGroup(String clusterGroupName)
	{
		if (clusterManager != null)
		{
			ArrayList alClusterGroups = clusterManager.getCluster().getGroups();

			Iterator i = alClusterGroups.iterator();
			ClusterGroup clusterGroup = null;

			while (i.hasNext())
			{
				clusterGroup = (ClusterGroup)i.next();

				// Group names match case-insensitively; the first match wins.
				if (clusterGroup.getGroupName().equalsIgnoreCase(clusterGroupName))
				{
					return clusterGroup;
				}
			}
		}
		// could not find the clustered group
		return null;
	}

	public long openClusterHandle(String sClusterPath)
	{
		if (clusterManager != null)
		{
			return clusterManager.openCluster(sClusterPath);
		}

		// 0 is the handle returned when no cluster manager exists.
		return 0;
	}

	/**
	 * Reload the manager with the given root node label.
	 *
	 * @param sHandleId
	 * @throws MicrosoftBackupException
	 */
	public void reloadWith(String sHandleId) throws MicrosoftBackupException
	{
		// Every cache is cleared before reloading, so nothing listed under the old root label
		// survives.
		rootLabel = sHandleId;
		serverNode = null;
		listCache.clear();
		nodeCache.clear();
		fileCache.clear();
		vmInfoMap.clear();

		loadClusterManager();
	}

	/**
	 * get the singleton instance of this manager.
	 *
	 * @param version         - version passed to the base manager
	 * @param sRootNodeLabels - root node labels of this object
	 * @return the singleton instance
	 */
	public static MSHyperVManager getInstance(String version, String sRootNodeLabels) throws MicrosoftBackupException
	{
		// Not synchronized; concurrent first calls could construct two managers.
		if (instance == null)
		{
			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.getInstance]");
			}

			instance = new MSHyperVManager(version, sRootNodeLabels);
		}
		else
		{
			instance.reloadWith(sRootNodeLabels);
		}

		return instance;
	}

	/**
	 * build a VMNode from a cluster item.
	 *
	 * @param node the cluster item for which the node is to be created
	 * @return the created node
	 */
	public VMNode createNode(ClusterItem node)
	{
		VMNode vmNode = null;
		// Subclasses are tested before ClusterItem, so the most specific node type wins; any other
		// item yields null.
		if (node instanceof ClusterVM) // Virtual Machine Node
		{
			// Outside cluster mode the local server name becomes the parent, and GUIDs are
			// upper-cased so path lookups stay consistent.
			vmNode = new VMMachineNode(isClusterMode() ? node.getParentPath() : getServerNode().getName(), ((ClusterVM)node).getVMName(), node.getGuid().toUpperCase(), node.getDisplayName());
		}
		else if (node instanceof ClusterGroup) // Group Node
		{
			vmNode = new VMGroupNode(isClusterMode() ? node.getParentPath() : getServerNode().getName(), node.getGuid().toUpperCase(), node.getDisplayName());
		}
		else if (node instanceof ClusterItem) // Server Node
		{
			vmNode = new VMServerNode(isClusterMode() ? node.getGuid() : getServerNode().getName());
		}

		return vmNode;
	}

	/**
	 * Get the root(virtual root) node. This is to provide a default
	 * node when an empty path is passed in to the list function.
	 *
	 * @return the root node
	 */
	public VMNode getRootNode()
	{
		return new VMNode("", "ROOT_TYPE", rootLabel, rootLabel);
	}

	/**
	 * get the server node. In cluster mode the server node is rebuilt
	 * from the cluster node.
	 *
	 * @return the server node
	 */
	@Override
	public VMNode getServerNode()
	{
		// In cluster mode the cached serverNode is replaced on every call with one built from the
		// cluster node GUID.
		if (isClusterMode() && clusterManager != null)
		{
			ClusterItem clusterNode = clusterManager.getCluster();
			serverNode = new VMClusterNode(clusterNode.getGuid());
		}
		return super.getServerNode();
	}

	/**
	 * return a arraylist of group and server items
	 *
	 * @return ArrayList
	 */
	public ArrayList getClusterItems()
	{
		if (isClusterMode() && clusterManager != null)
		{
			return clusterManager.getCluster().getItems();
		}
		return new ArrayList();
	}

	/**
	 * setup the ClusterManager.
	 */
	public void loadClusterManager() throws MicrosoftBackupException
	{
		// The first call gets the shared cluster manager; later calls reset it so reload starts
		// from empty data.
		if (clusterManager == null)
		{
			clusterManager = MSClusterManager.getInstance();
		}
		else
		{
			// clear current data and start over again
			clusterManager.reset();
		}

		try
		{
			clusterManager.loadDLL();
			clusterManager.init();

			refreshFileCache();
		}
		catch (ClusterException ex)
		{
			// In cluster mode a cluster failure is fatal; elsewhere the manager is dropped and
			// listing goes on without it.
			if (isClusterMode())
			{
				throw new DLLLoadException(ex.getMessage());
			}

			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadClusterManager] fail to load Cluster dll");
			}
			// no cluster manager available
			clusterManager = null;
		}
		catch (Exception e)
		{
			// Other failures follow the same rule, surfacing as MicrosoftBackupException only in
			// cluster mode.
			if (isClusterMode())
			{
				throw new MicrosoftBackupException(e.getMessage());
			}

			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.loadClusterManager] " + e.getMessage());
			}
			// outside cluster mode the failure is ignored
			clusterManager = null;
		}
	}

	/**
	 * Allow client to get the file list of any locations.
	 *
	 * @param sSelectionPath the selection path
	 * @param oProgressInfo  the progress info
	 * @param bUseFileCache  true to reload the VM disks before listing
	 * @return an arraylist of selection items
	 */
	private ArrayList listFromCache(String sSelectionPath, ProgressInfo oProgressInfo, boolean bUseFileCache)
	{
		if (debug)
		{
			System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.list] SelectionPath='" + sSelectionPath + "'");
		}

		// A forced reload, or a path not yet cached, triggers a full disk listing of the server;
		// the result may still be null if the path never got filled.
		if (bUseFileCache || !listCache.containsKey(sSelectionPath))
		{
			listVMDisk(getServerNode().getFullPath(), oProgressInfo, debug);
		}

		return (ArrayList)listCache.get(sSelectionPath);
	}

	/**
	 * Allow client to get the file list of any locations.
	 *
	 * @param sSelectionPath the selection path
	 * @param oProgressInfo  the progress info
	 * @return an arraylist of selection items
	 */
	private ArrayList listFromCluster(String sSelectionPath, ProgressInfo oProgressInfo)
	{
		ArrayList listItems = new ArrayList();

		if (clusterManager != null)
		{
			String[] arrPathElement = StringUtil.split(sSelectionPath, "\\");

			// A path of exactly three backslash-separated elements is treated as a VM level; it is
			// filled from the VM disks rather than the cluster tree.
			if (arrPathElement.length == 3)
			{
				if (debug)
				{
					System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.list] SelectionPath='" + sSelectionPath + "'");
				}

				if (debug)
				{
					System.out.println(DateUtil.getTimestamp() + " [MSHyperVMgr.list] listVMDisk, Server =" + getServerNode().getName());
				}
				listVMDisk(getServerNode().getName(), oProgressInfo, debug);

				VmInfo vmInfo = null;
				for (Iterator vmEntry = vmInfoMap.values().iterator(); vmEntry.hasNext();)
				{
					vmInfo = (VmInfo)vmEntry.next();
					for (Iterator diskEntry = vmInfo.getDisks().iterator(); diskEntry.hasNext();)
					{
						DiskEntry diskData = (DiskEntry)diskEntry.next();

						// Case-insensitive substring match of a disk value within the path; break
						// adds at most one disk node per VM.
						if (sSelectionPath.toUpperCase().contains(diskData.getValue().toUpperCase()))
						{
							addNode(sSelectionPath, new VMDiskNode(sSelectionPath, vmInfo.getName()));
							break;
						}
					}
				}
				listItems = (ArrayList)listCache.get(sSelectionPath);
			}
			else
			{
				Collection alClusterItem = clusterManager.list(sSelectionPath);
				for (Iterator i = alClusterItem.iterator(); i.hasNext();)
				{
					ClusterItem oNode = (ClusterItem)i.next();
					listItems.add(createNode(oNode));
				}
			}
		}

		return listItems;
	}

	/**
	 * Search for node path in cache
	 *
	 * @param sPath
	 * @param oProgressInfo
	 * @param bRefresh   - true: means refresh
	 * @return the node if found, null other wise
	 */
	public VMNode findNode(String sPath, ProgressInfo oProgressInfo, boolean bRefresh)
	{
		// Only direct children of the server node are searched; deeper paths are never found here.
		ArrayList listItems = listFromCache(getServerNode().getFullPath(), oProgressInfo, bRefresh);
		if (listItems == null)
		{
			return null;
		}

		Iterator it  = listItems.iterator();
		VMNode   oNode;
		while (it.hasNext())
		{
			oNode = (VMNode)it.next();

			if (oNode.getPath().equals(sPath))
			{
				return oNode;
			}
		}

		return null;
	}

	/**
	 * Check if Hyper-V is installed.
	 */
	public boolean isHyperVInstalled()
	{
		boolean                   isHyperVInstalled = false;

		WindowsFeatureUtil getFeatures = new WindowsFeatureUtil();
		ArrayList    alFeature       = new ArrayList();

		getFeatures.getWindowsInstalledFeatures(alFeature);

		WinServerFeature installedEntry = null;

		for (Iterator i = alFeature.iterator(); i.hasNext(); )
		{
			installedEntry = (WinServerFeature)i.next();

			// Feature ID 20 is the value this code checks for to mark Hyper-V as installed.
			if (installedEntry.getID() == 20)
			{
				isHyperVInstalled = true;
				break;
			}
		}

		return isHyperVInstalled;
	}

	/**
	 * this method translate the old source path to v6.<br>
	 * This method evaluates and translates the old source path, however, it does not verify the path.<br>
	 *
	 * @param sSrcVMPath - old source path
	 * @return String of migrated source path
	 * @throws Exception
	 */
	public String migrateSourcePath(String sSrcVMPath)
	{
		if (sSrcVMPath == null)
		{
			return null;
		}

		try
		{
			if (isClusterMode() && clusterManager != null)
			{
				// Cluster mode
				int       i_base_index        = sSrcVMPath.startsWith("Microsoft Windows Virtualization") ? 1 : 0;
				String[]  sOldPathElementArr  = StringUtil.split(sSrcVMPath, "\\");
				// A path too short to hold a cluster name is returned unchanged.
				if (sOldPathElementArr.length <= i_base_index)
				{
					return sSrcVMPath;
				}

				String    sOldClusterPathName = sOldPathElementArr[i_base_index];

				// retrieve the cluster node
				ClusterItem oClusterNode = clusterManager.getCluster();

				// check the old name
				if (!sOldClusterPathName.equals(oClusterNode.getName()))
				{
					throw new Exception("[MSHyperVMgr.migrateSourcePath] The cluster path name \"" + sOldClusterPathName + "\" does not match with v6 format.");
				}

				// For example, "Microsoft Windows Virtualization\\CL1\\VM" becomes the same path
				// with "CL1" replaced by the cluster GUID.
				sOldPathElementArr[i_base_index] = oClusterNode.getGuid(); // replace the old name with the GUID
				return StringUtil.join(sOldPathElementArr, "\\");
			}
			else
			{
				// Non-cluster mode
				// Return the original path that is passed as a parameter
				return sSrcVMPath;
			}
		}
		catch (Throwable ex)
		{
			// rethrow without declaring the checked exception
			throw sneakyThrow(ex);
		}
	}

	/**
	 * loads the group or VM disks information retrieved clustering dll.
	 *
	 * @param clusterHandle
	 * @param clusterItemNode
	 */
	public void loadClusterItem(long clusterHandle, ClusterItem clusterItemNode)
	{
		if (clusterManager != null)
		{
			clusterManager.loadCluster(clusterHandle, (Cluster)clusterItemNode);
		}
	}

	/**
	 * Gather files that are not subfolders
	 *
	 * @param sPath
	 * @param listFiles
	 * @param oProgressInfo
	 */
	public void collectLeafNodes(String sPath, ArrayList listFiles, ProgressInfo oProgressInfo)
	{
		// Recurses depth-first through every non-file node, so a cycle in listings would never
		// end.
		ArrayList listItems = list(sPath, oProgressInfo);
		if (listItems == null)
		{
			return;
		}

		Iterator it  = listItems.iterator();
		VMNode   oNode;

		while (it.hasNext())
		{
			oNode = (VMNode)it.next();

			if (isFile(oNode.getFullPath()))
			{
				listFiles.add(oNode);
			}
			else
			{
				collectLeafNodes(oNode.getFullPath(), listFiles, oProgressInfo);
			}
		}
	}

	/**
	 * To refresh all the file cached.
	 * NOTE: Hidden from clients.
	 *
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void refreshFileCache() throws IOException, InterruptedException
	{
		// Only a cluster-enabled root rebuilds the VM map; otherwise the existing caches are left
		// as they are.
		if (isClusterEnabled(rootLabel))
		{
			// clear current cache contents
			vmInfoMap.clear();

			// Enum cluster path
			ClusterGroup group      = null;
			Iterator clusterDiskItr = getClusterDisks().iterator();
			ArrayList          listFiles    = null;

			// owner name of cluster disks is always "localhost"
			String sOwnerName = "localhost";

			while (clusterDiskItr.hasNext())
			{
				group = (ClusterGroup)clusterDiskItr.next();

				listFiles = VMFileUtil.listClusterFiles(sOwnerName, group.getGroupName());

				// Groups with no files add nothing to the cache.
				if (listFiles.isEmpty())
				{
					continue;
				}

				Iterator itr = listFiles.iterator();
				String   sFilePath;

				FileInfo fi;
				while (itr.hasNext())
				{
					sFilePath = (String)itr.next();
					fi        = FileUtil.getFileInfo(sFilePath, false);

					addFile(sFilePath, fi.getLastModified(), fi.getSize(), group.getGroupName(), sOwnerName);
				}
			}

			Iterator clusterVolItr = getClusterVolumes().iterator();
			while (clusterVolItr.hasNext())
			{
				group  = (ClusterGroup)clusterVolItr.next();
				String sVolumeOwner = group.getOwner();

				listFiles = VMFileUtil.listClusterFiles(sVolumeOwner, group.getGroupName());

				if (listFiles.isEmpty())
				{
					continue;
				}

				Iterator itr = listFiles.iterator();
				String   sFilePath;

				FileInfo fi;
				while (itr.hasNext())
				{
					sFilePath = (String)itr.next();

					fi        = FileUtil.getFileInfo(sFilePath, false);

					addFile(sFilePath, fi.getLastModified(), fi.getSize(), group.getGroupName(), sVolumeOwner);
				}
			}
		}
	}

	/**
	 * list VM related files under the given path
	 *
	 * @param sVmPath
	 * @return ArrayList
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public ArrayList listVmFiles(String sVmPath) throws IOException, InterruptedException
	{
		if (isClusterEnabled(rootLabel))
		{
			return VMFileUtil.listVMFiles(sVmPath);
		}
		// Null, not an empty list, is returned when clustering is disabled.
		return null;

	}

	/**
	 * The unchecked cast lets a checked Throwable be thrown without being declared; the return
	 * type only allows the "throw sneakyThrow(...)" form.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
