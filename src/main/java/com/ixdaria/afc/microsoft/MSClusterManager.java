package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.DebugUtil;
import com.ixdaria.afc.util.Tracer;
import com.ixdaria.backup.IO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * Native Microsoft Cluster Manager
 * 
 * The MSCluster native library (MSCluster64 or MSCluster32) is used for accessing MSCluster information
 * 
 * This class must be called in the following sequence:
 * 
 * 1) MSClusterManager mgr = MSClusterManager.getInstance();
 * 2) mgr.loadDLL();
 * 3) mgr.init();
 * 
 */

public class MSClusterManager {

	/**
	 * Both debug flags are read once at class load and are enabled only by the value "true", in
	 * any case.
	 */
	public static final boolean msvmDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.msvm.debug"));

	public static final boolean clusterDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cluster.debug"));

	private Cluster cluster;

	/* Instance of this class */
	private static MSClusterManager instance = null;

	/* Boolean flag to store state of the native library loading */
	private static boolean dllLoaded = false;

	/**
	 * Native methods implemented in the MSCluster library
	 */
	public native long openCluster(String clusterName);

	public native void loadCluster(long clusterHandle, Cluster cluster);

	public native void loadClusterGroup(long groupHandle, ClusterGroup clusterGroup);

	public native void loadClusterGroupResource(long clusterHandle, long groupHandle, ClusterResource clusterResource);
	public native void closeCluster(long handle);

	/**
	 * Creates a handle to a cluster group used to update the group's properties and control the group.
	 * 
	 * @param clusterHandle
	 *            the original handle to the cluster from openCluster.
	 * @param clusterGroupName
	 *            the name of the group to open.
	 * @return returns a handle to the group.
	 */
	public native long createClusterGroup(long clusterHandle, String clusterGroupName);

	/**
	 * Closes an open handle to a cluster group
	 * 
	 * @param clusterGroupHandle
	 *            a group handle previously opened by createClusterGroup.
	 * 
	 */
	public native void closeClusterGroup(long clusterGroupHandle);

	/**
	 * Creates a handle to a cluster resource.
	 * 
	 * @param clusterHandle
	 *            the original handle to the cluster from openCluster.
	 * @param groupHandle
	 *            the handle to the cluster group.
	 * @param resourceName
	 *            the name of the cluster resource to get a handle to.
	 * @param resourceType
	 *            the type of the cluster resource.
	 * @return a handle to the resource.
	 */
	public native long createClusterGroupResource(long clusterHandle, long groupHandle, String resourceName, String resourceType);

	/**
	 * Closes the specified resource handle. This handle must have previously been opened by createClusterGroupResource.
	 * 
	 * @param resourceHandle
	 *            a resource handle to be closed.
	 * 
	 */
	public native void closeClusterGroupResource(long resourceHandle);

	private MSClusterManager() {
		// This root path is the top-level key in hmBackupNodes and maps to a list holding only the
		// cluster.
		this("Microsoft Windows Virtualization");
	}

	private MSClusterManager(String rootPath) {
		this.sRootPath = rootPath;
	}

	/**
	 * Static method to return an instance of this class
	 * 
	 * @return instance of MSClusterManager
	 */
	public static MSClusterManager getInstance() {
		if (instance == null) {
			instance = new MSClusterManager();
		}

		return instance;
	}

	public Cluster getCluster() {
		return cluster;
	}

	/**
	 * Loads the MSCluster native library, this must be called before any native functions. Once the load is successful then all other methods in this
	 * class do not throw ClusterException.
	 * 
	 * @throws ClusterException
	 *             if the operation is unsuccessful
	 */
	public synchronized void loadDLL() throws ClusterException {
		/* Check if it is already loaded, if so simply return */
		if (dllLoaded) {
			return;
		}

		// System.loadLibrary adds the platform suffix, so on Windows this resolves to
		// MSCluster64.dll or MSCluster32.dll.
		String sDLL = IO.IS_64BIT ? "MSCluster64" : "MSCluster32";

		try {
			if (IO.IS_WINDOWS) {
				if (clusterDebug) {
					System.out.println(DebugUtil.getLogPrefix() + " [ClusterMgr.loadDLL] Loading " + sDLL + ".dll");
				}
				System.loadLibrary(sDLL);
			}
		} catch (SecurityException be1) {
			String sErr = be1.getMessage();
			if (clusterDebug) {
				System.out.println(DebugUtil.getLogPrefix() + " [ClusterMgr.loadDLL][SecurityException] " + sErr);
				be1.printStackTrace();

			}

			throw new ClusterException(sErr, be1);
		} catch (UnsatisfiedLinkError ule) {
			String sErr = ule.getMessage();
			if (clusterDebug) {
				System.out.println(DebugUtil.getLogPrefix() + " [ClusterMgr.loadDLL][SecurityException] " + sErr);
				ule.printStackTrace();

			}

			throw new ClusterException(sErr, ule);
		}

		// The flag is set only after a successful load, so a failed load can be tried again. On
		// non-Windows platforms nothing is loaded, yet the flag is still set.
		dllLoaded = true;

		if (clusterDebug) {
			System.out.println(DebugUtil.getLogPrefix() + " [ClusterMgr.loadDLL]Loaded " + sDLL + ".dll successfully");
		}
	}

	public void initCluster() {

		/* Create the Initial Cluster Object */

		cluster = new Cluster();

		if (msvmDebug) {
			System.out.println("[MSClusterManager] [initCluster]");
		}

		/* Open the Cluster for performing operations on it */
		long myClusterHandle = this.openCluster(IO.getComputerName());
		/* Set the Handle */
		cluster.setHandle(myClusterHandle);
		cluster.setDescription("");
	}

	public void init() {

		if (msvmDebug) {
			System.out.println("[MSClusterManager] [init]");
		}

		// Each call replaces any earlier Cluster object and opens a new handle on the local
		// computer name.
		this.initCluster();

		if (msvmDebug) {
			System.out.println("[MSClusterManager] [init], Cluster=" + cluster.getClusterName());
		}

		/* Get the Cluster handle */
		long clusterHandle = cluster.getHandle();

		/* Load Cluster */
		loadCluster(clusterHandle, cluster);

		/* Iterate through the resources */
		ClusterGroup clusterGroup = null;
		ClusterResource clusterResource = null;
		long clusterGroupHandle = 0;
		long clusterGroupResourceHandle = 0;

		/*
		 * Only the groups that contain at least one Virtual Machine are kept.
		 */
		ArrayList clusterGroups = cluster.getGroups();
		Iterator clusterGroupIterator = clusterGroups.iterator();

		while (clusterGroupIterator.hasNext()) {

			clusterGroup = (ClusterGroup) clusterGroupIterator.next();

			/* Load the Cluster Group and its resources */
			if (msvmDebug) {
				System.out.println("[MSClusterManager] [init], Group=" + clusterGroup.getName());
			}

			clusterGroupHandle = createClusterGroup(clusterHandle, clusterGroup.getName());

			/* Load the Cluster Group */
			loadClusterGroup(clusterGroupHandle, clusterGroup);

			ArrayList clusterResources = clusterGroup.getResources();

			clusterGroup.setClusterName(cluster.getPathName());

			boolean hasVM = false;

			for (Iterator j = clusterResources.iterator(); j.hasNext();) {

				clusterResource = (ClusterResource) j.next();

				/* Open the Cluster Resource Handle */
				clusterGroupResourceHandle = createClusterGroupResource(clusterHandle, clusterGroupHandle, clusterResource.getName(), "");

				/* Load the Cluster Resource */
				loadClusterGroupResource(clusterHandle, clusterGroupResourceHandle, clusterResource);

				if ("Virtual Machine".equals(clusterResource.getResourceType())) {
					hasVM = true;
					if (msvmDebug) {
						System.out.println("[MSClusterManager] [init], VM=" + clusterResource.getName());
					}
					// If a group holds several Virtual Machine resources, the last one seen sets
					// the group's VM id.
					clusterGroup.setVmId((String) (clusterResource.getProperties().get("Vmid")));

					clusterResource.setPath(clusterGroup.getParentName() + "\\" + clusterGroup.getPathName());

				}

				/* Close the Cluster Resource */
				closeClusterGroupResource(clusterGroupResourceHandle);
			} // end of for

			/* Drop groups without a VM, otherwise sort the group by its owner node */
			if (!hasVM) {
				// Removing through the iterator is what lets a group be dropped mid-loop without a
				// ConcurrentModificationException. Only groups with a Virtual Machine resource
				// survive in the groups list that loadList later caches.
				clusterGroupIterator.remove();
			} else if (clusterGroup.getOwnerNode().equals(IO.getComputerName())) {
				cluster.addLocalGroup(clusterGroup);
			} else {
				cluster.addRemoteGroup(clusterGroup); // collect all the vm's of non-owner node
			}

			/* Close the Cluster Group */
			closeClusterGroup(clusterGroupHandle);
		}

		/* Close the Cluster */
		closeCluster(clusterHandle);

	}

	/**
	 * Returns the nodes cached under the given path, loading the cache when the path is not found.
	 */
	public Collection list(String sFullPath) {
		if (msvmDebug) {
			System.out.println(DebugUtil.getLogPrefix() + " [MSClusterManager.list] FullPath='" + sFullPath + "'");
		}
		// A miss rebuilds the whole cache, so every call with an unknown path reloads it again.
		// The returned list is the cached one itself.
		ArrayList oNodeList = (ArrayList) hmBackupNodes.get(sFullPath);
		if (oNodeList == null) {
			loadList();
			if (msvmDebug) {
				System.out.println(DebugUtil.getLogPrefix() + " [MSClusterManager.list]get FullPath='" + sFullPath + "'");
			}
			oNodeList = (ArrayList) hmBackupNodes.get(sFullPath);
		}

		if (oNodeList == null) {
			if (msvmDebug) {
				System.out.println(DebugUtil.getLogPrefix() + " [MSClusterManager.list]oNodeList ==null");
			}
			// An unknown path yields a fresh empty list, never null.
			return new ArrayList();
		}
		if (msvmDebug) {
			System.out.println(DebugUtil.getLogPrefix() + " [MSClusterManager.list] oNodeList='" + oNodeList.size() + "'");
		}
		return oNodeList;

	}

	private void loadList() {

		String sClusterPath = sRootPath;

		// init must have run since the last reset, otherwise getCluster returns null here.
		Cluster oCluster = this.getCluster();

		ArrayList oNodeList = new ArrayList();
		oNodeList.add(oCluster);
		if (msvmDebug) {
			System.out.println("[MSClusterManager] [loadList],  hmBackupNodes.put parent =" + sClusterPath);
		}
		hmBackupNodes.put(sClusterPath, oNodeList);
		// Backslash is the separator for every cache key built below.
		sClusterPath += "\\" + oCluster.getPathName();

		if (msvmDebug) {
			System.out.println("[MSClusterManager] [loadList],  hmBackupNodes.put sClusterPath =" + sClusterPath);
		}
		/* Load the Top Level */
		oNodeList = oCluster.getGroups();
		hmBackupNodes.put(sClusterPath, oNodeList);

		/* Iterate through each of the other elements */
		for (Iterator i = oNodeList.iterator(); i.hasNext();) {
			ClusterGroup oGroup = (ClusterGroup) i.next();
			/* Set this up for holding the Cluster Group resources */
			String sGroupPath = sClusterPath + "\\" + oGroup.getPathName().toUpperCase();
			if (msvmDebug) {
				System.out.println("[MSClusterManager] [loadList],  hmBackupNodes.put sGroupPath =" + sGroupPath);
			}
			/* Resources of the Cluster Group */
			ArrayList oGroupList = oGroup.getResources();
			/* File the List away in the Map */
			hmBackupNodes.put(sGroupPath, oGroupList);
		}
	}

	public void unload() {
		/* Reset the state of this class */
		reset();
	}

	/**
	 * After a reset, init must run again before list can rebuild the cache.
	 */
	public void reset() {
		/* Clear out the cache of data */
		hmBackupNodes.clear();

		cluster = null;
	}

	private String sRootPath = "";

	/* Cache map for searching purposes */
	protected HashMap hmBackupNodes = new HashMap(128);

	static Tracer tracer = null;
	static {
		// The tracer exists only if tracing was enabled when this class was initialised.
		if (Tracer.enabled) {
			tracer = new Tracer();
		}
	}

}
