/*
 * Abstract base for Hyper-V backup managers. createForSet picks a subclass by Windows version, and
 * the constructor binds a HyperVManager that handles VM listing, configuration export and the
 * backup session, while remoteManager handles snapshots, disk attachment and VM state. Backup
 * entries reach backupFiles through snapshotCallback and addBackupFile. Changed-block tracking
 * needs a set order of calls: startCbtDetector creates cbtLogManager and registers per-disk logs
 * in cbtLogsByVm, collectCbtLogs closes them after the backup, and finishBackup deletes them,
 * flushes, closes the manager and clears the session state. reset clears the per-session lists so
 * the same instance can serve another feature.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.CBTDriverVersionException;
import com.ixdaria.afc.microsoft.CBTLog;
import com.ixdaria.afc.microsoft.ChangeTrackingBase;
import com.ixdaria.afc.microsoft.ClusterInfo;
import com.ixdaria.afc.microsoft.HyperV32BitException;
import com.ixdaria.afc.microsoft.HyperVException;
import com.ixdaria.afc.microsoft.HyperVManager;
import com.ixdaria.afc.microsoft.HyperVNotFoundException;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.backup.SnapshotCallback;
import com.ixdaria.afc.microsoft.SnapshotInfo;
import com.ixdaria.afc.microsoft.VmComponent;
import com.ixdaria.afc.microsoft.VMEntry;
import com.ixdaria.afc.microsoft.VMNode;
import com.ixdaria.afc.microsoft.VMRemoteManager;
import com.ixdaria.afc.microsoft.VirtualDisk;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.vssdatabase.BackupCallback;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.ani.util.NativeFile;
import com.ixdaria.cloudbacko.core.action.VMBackupHandler;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.ProjectInfo;
import com.ixdaria.obx.cxp.cloud.SelectedSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class HyperVBackupMgr extends BaseBackupMgr implements VMBackupHandler
{
	/**
	 * Read once when the class loads. When true, createCbtLogs discards the tracking logs of every
	 * disk instead of recording them in cbtLogsByVm.
	 */
	public static final boolean msvmCbtDisabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.msvm.cbt.disable"));

	/**
	 * Matches names built by createSnapshotName, such as "Web01 - Backup - (x)", but not "Web01 -
	 * Backup". deleteOldSnapshots uses it to find snapshots left by earlier runs.
	 */
	public static final Pattern backupNamePattern = Pattern.compile("^.+ - Backup - \\(.+\\)$");

	private static final Pattern emptyPattern = Pattern.compile("");
	/**
	 * Controls the backup session
	 */
	protected boolean cancelled = false;
	/**
	 * Related backup set
	 */
	protected BackupSet backupSet = null;
	/**
	 * Set by the constructor and by reset from HyperVManager.isClusterEnabled. When true, driver
	 * checks, log creation, log removal and flushing also cover every other cluster host, and
	 * isVmSelected matches against CBT hosts instead of local VM existence.
	 */
	protected boolean clusterMode;
	/**
	 * The event notifier. Messages will be forwarded to all registered listeners
	 */
	protected EventNotifier eventNotifier = new EventNotifier();
	/**
	 * The real VM Manager of this backup session
	 */
	protected HyperVManager vmManager = null;
	/**
	 * The collection of backup files
	 */
	protected ArrayList backupFiles = new ArrayList();
	private ArrayList pendingItems = new ArrayList();
	private VMNode cachedRoot = null;

	/**
	 * Shared sleeper for the polling loops in waitForStableState and startCbtDetector;
	 * cancelBackup calls wakeUp on it.
	 */
	protected Idle sleeper = new Idle();
	/**
	 * The collection of selected virtual machine
	 */
	protected ArrayList selectedSources = new ArrayList();
	public static final String separator = "" + File.separator + "";
	protected VMSet cachedSet = null;
	protected VMRemoteManager remoteManager;
	/**
	 * Disks attached through addDisk, kept so removeDisks can detach the same paths later.
	 */
	protected ArrayList pendingDisks = new ArrayList();
	/**
	 * Snapshots made by backupVms that releasePendingSnapshots deletes at the end of the session.
	 */
	protected ArrayList pendingSnapshots = new ArrayList();
	/**
	 * Non-null only from a successful ChangeTrackingBase.create in startCbtDetector until
	 * finishBackup closes it. Most CBT methods return early while it is null.
	 */
	protected ChangeTrackingBase cbtLogManager = null;
	/**
	 * Keys are upper-cased disk paths from createCbtLogs; values are lists of CBTLog, one for the
	 * local host plus one per peer in cluster mode.
	 */
	protected HashMap cbtLogsByVm = new HashMap();
	private ArrayList cachedVmList = null;
	protected boolean active = false;
	/**
	 * Filled by queueDiskRemoval and drained into removeDiskLog by removeQueuedDisks during
	 * cleanup; emptied only by reset.
	 */
	private ArrayList diskLogsToRemove = new ArrayList();
	protected ArrayList relatedPaths = new ArrayList();
	/**
	 * Local log files that belong to the disks tracked in this session. deleteStaleCbtFiles
	 * deletes every other file in the log folder.
	 */
	protected ArrayList cbtLogFiles = new ArrayList();

	/**
	 * Holds upper-cased names, so isVmFailed matches regardless of case. backupVms skips these VMs
	 * until releasePendingSnapshots clears the list.
	 */
	protected ArrayList failedVms = new ArrayList();
	private boolean inProgress = false;
	protected ArrayList skippedItems = new ArrayList();
	protected StopDetector stopDetector = null;
	/**
	 * Set when a disk has no earlier tracking log or the driver version does not match; callers
	 * read it through hasCbtError.
	 */
	protected boolean cbtError = false;

	/**
	 * Handed to ChangeTrackingBase.create. driverListener is registered on it only while
	 * collectCbtLogs runs.
	 */
	protected DriverEventRegistry eventRegistry = new DriverEventRegistry();

	protected DriverEventListener driverListener = new CbtDriverListener(this);

	/**
	 * Passed both to listComponentFiles and, cast to BackupCallback, to beginBackup, so the
	 * handler must also implement BackupCallback or runBackup fails with a ClassCastException.
	 */
	protected SnapshotCallback snapshotCallback = new SnapshotCallbackHandler(this);

	protected ArrayList pendingBackups = new ArrayList();

	/**
	 * Checks the set's application version before creating any manager. translateException always
	 * throws, so a HyperVException from HyperVManager.create ends construction instead of leaving
	 * vmManager unset.
	 */
	protected HyperVBackupMgr(BackupSet set)
		throws VssException
	{
		if(set == null)
			throw new IllegalArgumentException("[MSVMBackupMgr.constructor] Backup set cannot be NULL.");

		backupSet = set;
		String vmName = set.getType();
		String version = set.getApplicationVersion();

		// Subclasses decide which versions they accept through isSupportedVersion.
		if(!isSupportedVersion(version))
		{
			throw new HyperVException(MessageBundle.instance.getMessage("BS_HYPER_V_VERSION_MISMATCH"));
		}

		clusterMode = HyperVManager.isClusterEnabled(version);
		try
		{
			vmManager = HyperVManager.create(vmName, version);
		}
		catch(HyperVException ex)
		{
			translateException(ex);
		}
	}

	/**
	 * The OS flags are tested in a fixed order and the first true one chooses the subclass. A host
	 * matching none of them gets a HyperVException with a localized message.
	 */
	public static HyperVBackupMgr createForSet(BackupSet set)
		throws VssDatabaseException
	{
		if(SystemInfo.isWindows2008)
		{
			return new HyperVOsBackupMgr(set);
		}
		else if(SystemInfo.isWindows2008R2)
		{
			return new HyperV2008BackupMgr(set);
		}
		else if(SystemInfo.isWindows2012)
		{
			return new HyperV2012Backup(set);
		}
		else if(SystemInfo.isWindows2012R2)
		{
			return new HyperV2012R2Backup(set);
		}
		else if(SystemInfo.isWindows2016)
		{
			return new HyperV2016Backup(set);
		}
		else if(SystemInfo.isWindows2019)
		{
			return new HyperV2019Backup(set);
		}
		else
		{
			throw new HyperVException(MessageBundle.instance.getMessage("BS_HYPERV_OS_NOT_SUPPORTED"));
		}
	}

	public EventNotifier getEventNotifier()
	{
		return eventNotifier;
	}

	public void addEventListener(EventListener listener)
	{
		eventNotifier.addListener(listener);
	}

	public void removeEventListener(EventListener listener)
	{
		eventNotifier.removeListener(listener);
	}

	public SnapshotCallback getSnapshotCallback()
	{
		return snapshotCallback;
	}

	public HyperVManager getVmManager()
	{
		return vmManager;
	}

	public void setVmManager(HyperVManager manager)
	{
		this.vmManager = manager;
	}

	/**
	 * Copies the list, so later changes to the caller's list do not affect a backup in progress.
	 */
	public synchronized void setSelectedSources(ArrayList sources)
	{
		selectedSources = new ArrayList(sources);
	}

	/**
	 * beforeBackup runs before the session and afterBackup runs in the finally block, so the
	 * second hook also runs when beginBackup fails. setBackupStarted is reached only after
	 * beginBackup returns normally.
	 */
	public synchronized void runBackup(String sourceFolder, String destinationFolder)
		throws VssException, IOException, InterruptedException
	{

		cancelled = false;
		beforeBackup(sourceFolder, destinationFolder);

		try
		{
			vmManager.beginBackup((BackupCallback) snapshotCallback, eventNotifier);
			vmManager.setBackupStarted(true);
		}
		catch(VssException ex)
		{
			translateException(ex);
		}
		finally
		{
			afterBackup(sourceFolder, destinationFolder);
		}
	}

	/**
	 * Ends the VSS session first, then tears down change tracking: deletes the log files, flushes
	 * local and peer logs, and stops the detector. The manager is closed and nulled in a finally
	 * block even when cleanup throws. Pending snapshots are deleted after that, with any failure
	 * only printed in debug mode. The outer finally clears cbtLogsByVm and active even when
	 * endBackup throws.
	 */
	public synchronized void finishBackup(boolean completed)
	{
		try
		{
			vmManager.endBackup(completed, eventNotifier);

			if(cbtLogManager != null)
				try
				{
					cleanupCbtLogs();
					releaseCbtLogs(cbtLogManager, vmManager.getClusterHosts());
					if(stopDetector != null)
					{
						stopDetector.stopDetection();
					}
				}
				finally
				{
					cbtLogManager.close();
					cbtLogManager = null;
				}

			try
			{
				flushPendingSnapshots();
			}
			catch(Exception ex)
			{
				if(HyperVManager.DEBUG)
				{
					ex.printStackTrace();
				}
			}
		}
		finally
		{
			cbtLogsByVm.clear();
			active = false;
		}
	}

	/**
	 * Clears backupFiles and regenerates components.xml in the temporary folder.
	 * checkComponentFailure throws when the writer reports a failure for this component. The file
	 * is deleted in every case. listComponentFiles then fills backupFiles through the callback,
	 * and the method returns that same list object, which the next call clears.
	 */
	public synchronized ArrayList collectComponentFiles(VmComponent component, String tempFolder)
		throws IOException
	{
		cancelled = false;
		backupFiles.clear();
		String componentName = component.getName();
		File configFile = new File(tempFolder, "components.xml");
		if(configFile.exists())
			configFile.delete();

		try
		{
			loadVmConfig(configFile.getAbsolutePath());
			checkComponentFailure(configFile, componentName);
		}
		finally
		{
			if(configFile.exists())
				configFile.delete();
		}

		// Component names are passed on with a leading separator; "VM1" becomes "\VM1" on Windows.
		if(componentName.startsWith(File.separator) == false)
			componentName = File.separator + componentName;
		vmManager.listComponentFiles(componentName, snapshotCallback);
		return backupFiles;
	}

	/**
	 * Keeps only the text after the last backslash. For "C:\VMs\disk1.vhdx" on root node "HOST1"
	 * with isVmBackupSet true, the result is "Microsoft Windows Virtualization\HOST1\disk1.vhdx".
	 * A path with no backslash is kept whole, because lastIndexOf returns -1 and the substring
	 * starts at 0.
	 */
	public String getBackupFilePath(String vmFilePath, boolean isVmBackupSet)
	{
		String vmName = getRootNode().getName();
		String backupPath = vmFilePath.substring(vmFilePath.lastIndexOf("\\") + 1);
		return (isVmBackupSet ? "Microsoft Windows Virtualization\\" : "") + vmName + "\\" + backupPath;
	}

	/**
	 * Builds an entry from a file that exists on disk. Its type is 0 for a directory and 2
	 * otherwise, its mode is 1, and the real file path and VM file path are stored on it.
	 */
	protected VmBackupFile toBackupFileFromFile(NativeFile file, String backupItemName, String storeType, String createTime,
												String snapshotName, String vmFileType, String vmFilePath)
	{
		String sType = (file.isDirectory()) ? "" : "";
		DebugLog.print("convertFileToBackupFile sType ", sType);

		long lTime = file.lastModified();
		long lSize = file.length();
		String sPerm = file.getFilePermission();
		long lCDate = file.length();
		int o_iType = ((file.isDirectory() == true) ? 0 : 2);

		VmBackupFile vmFile = new VmBackupFile(sType,
											   "",
											   backupItemName,
											   Long.toString(lTime),
											   -1,
											   "",
											   false,
											   "",
											   lSize,
											   lSize,
											   "",
											   -1,
											   -1,
											   "",
											   storeType,
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   sPerm,
											   createTime,
											   Long.toString(lCDate),
											   "",
											   vmFileType,
											   file.getAbsolutePath(),
											   "");
		vmFile.setType((byte) o_iType);
		vmFile.setSnapshotName(snapshotName);
		vmFile.setVmFilePath(vmFilePath);
		vmFile.setMode((byte) 1);

		DebugLog.print("convertFileToBackupFile ", vmFile.toString());

		return vmFile;
	}

	/**
	 * Builds an entry for a virtual disk that has no local file. The disk length is passed as a
	 * string, the timestamps are zero, and the type is 17.
	 */
	protected VmBackupFile toBackupFileFromPath(String path, String backupItemName, long length, String createTime,
												String snapshotName, String vmFileName)
	{
		String sType = "";
		DebugLog.print("convertFileToBackupFile sType ", sType);

		long lTime = 0L;
		String sPerm = "";
		long lCDate = 0L;
		int o_iType = 17;

		VmBackupFile vmFile = new VmBackupFile(sType,
											   "",
											   path,
											   Long.toString(length),
											   -1,
											   "",
											   false,
											   "",
											   lTime,
											   lTime,
											   "",
											   -1,
											   -1,
											   "",
											   backupItemName,
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   "",
											   sPerm,
											   createTime,
											   Long.toString(lCDate),
											   "",
											   vmFileName,
											   "",
											   "");
		vmFile.setType((byte) o_iType);
		vmFile.setSnapshotName(snapshotName);
		vmFile.setMode((byte) 1);

		DebugLog.print("convertFileToBackupFile ", vmFile.toString());

		return vmFile;
	}

	/**
	 * The folder argument is not used; every entry goes into the shared backupFiles list.
	 */
	protected void addBackupFile(String folder, VmBackupFile bfile)
	{
		backupFiles.add(bfile);
	}

	public void initialize()
		throws IOException
	{

	}

	/**
	 * Records one virtual disk as a backup entry, provided it is a virtual hard disk file and the
	 * user selected it. With root "HOST1", machine "...\VM1" and disk "D:\x\a.vhdx", the selection
	 * key is "Microsoft Windows Virtualization\HOST1\VM1\a.vhdx" and the entry path is
	 * "HOST1\VM1\Virtual Hard Disks\a.vhdx".
	 */
	public void addVirtualDisk(String diskPath, String machineName, long diskSize,
							   String createTime, String snapshotName, String vmPath)
	{

		String vmName = PathUtil.getFileName(machineName);
		String parentFolder = resolveVmPath(vmName);

		if(MSVMManager.isVirtualHardDisk(diskPath) == false)
		{
			return;
		}

		String folderName = PathUtil.getFileName(diskPath);
		String vmFilePath = "Microsoft Windows Virtualization\\" + parentFolder + "\\" + folderName;
		if(backupSet.isSelected(vmFilePath) == false)
			return;

		String backupPath = "Virtual Hard Disks\\" + folderName;
		addBackupFile(vmName, toBackupFileFromPath(parentFolder + "\\" + backupPath, vmName, diskSize,
												   createTime, snapshotName, vmPath));
		// Each snapshot name is stored once, however many of its disks are added.
		if(relatedPaths.contains(snapshotName) == false)
		{
			relatedPaths.add(snapshotName);
		}
	}

	public HashMap getSnapshotMap()
	{
		return vmManager.getSnapshotMap();
	}

	public String resolveVmPath(String vmName)
	{
		String vmNode = getRootNode().getName();
		return joinPath(vmNode, vmName);
	}

	/**
	 * Only the last name segment of fileName is kept, so joinPath("HOST1", "C:\a\VM1") gives
	 * "HOST1\VM1" on Windows.
	 */
	public String joinPath(String folder, String fileName)
	{
		String simpleName = PathUtil.getFileName(fileName);
		return folder + File.separator + simpleName;
	}

	public void loadVmConfig(String fileName)
		throws IOException
	{

		vmManager.loadConfig(fileName, eventNotifier);
	}

	public void exportVm(String folderName)
		throws IOException
	{

		vmManager.exportConfig(folderName, eventNotifier);
	}

	public ArrayList listVmFiles(String folderName)
		throws VssException
	{
		// WMI calls need COM initialized on the calling thread; matched by CoUninitialize below
		WindowsUtil winUtil = ProjectInfo.getWindowsUtil();
		if(winUtil == null)
		{
			throw new VssException("Failed to load WindowsUtil");
		}
		winUtil.CoInitializeEx(0);
		try
		{
			if(false)
			{
				throw (HyperVException) null;
			}
			// translateException always throws, so a HyperVException reaches the caller, possibly
			// in translated form, and the null return is never reached.
			return vmManager.list(folderName, eventNotifier);
		}
		catch(HyperVException ex)
		{
			translateException(ex);
			return null;
		}
		finally
		{
			winUtil.CoUninitialize();
		}
	}

	public abstract void backupDisk(long handle) throws IOException;

	public static DiskEntry[] getEmptyDisks()
	{
		return new DiskEntry[0];
	}

	@Override
	public List listVolumes(String vmNode, String host)
	{
		return null;
	}

	@Override
	public String getComponentName(String shortName)
	{
		return getVmManager().getComponentName(shortName);
	}

	public void onStart()
		throws IOException, InterruptedException
	{
	}

	@Override
	public void onAbort()
	{
	}

	public void afterRun()
		throws IOException, InterruptedException
	{
	}

	/**
	 * Replaces the 32-bit and not-found cases with new exceptions of the same types that carry
	 * localized messages, and rethrows any other exception unchanged. It never returns normally.
	 */
	protected void translateException(VssException cause)
		throws VssException
	{
		if(cause instanceof HyperV32BitException)
		{
			throw new HyperV32BitException(MessageBundle.instance.getMessage("BS_FAIL_RUN_32_BIT", backupSet.getApplicationVersion()));
		}
		else if(cause instanceof HyperVNotFoundException)
		{
			throw new HyperVNotFoundException(MessageBundle.instance.getMessage("BS_HYPER_V_NOT_FOUND"));
		}
		else
		{
			throw cause;
		}
	}

	public VMNode getRootNode()
	{
		return (vmManager.getServerNode());
	}

	public boolean isClusterMode()
	{
		return (clusterMode);
	}

	public Collection getCbtLogs(String vmHost)
	{
		return vmManager.getCbtLogs(vmHost);
	}

	public VMEntry getVmDisk(String diskName)
	{
		return vmManager.getVMDisk(diskName);
	}

	public long getDiskSize(String diskName)
	{
		return vmManager.getDiskSize(diskName);
	}

	/**
	 * Returns the digest of the UTF-8 bytes as lowercase hex. If getting or running the digest
	 * throws, it falls back to a 32-byte buffer holding 0..31 and XORs the high and low byte of
	 * each character into it in turn, wrapping after 32 positions. For "A", index 0 gets 0^0 = 0
	 * and index 1 gets 1^0x41 = 0x40, so the hex starts "0040".
	 */
	public static String hashHex(String data)
	{
		byte[] digest = new byte[32];
		try
		{
			MessageDigest instance = MessageDigest.getInstance("");
			instance.update(data.getBytes("UTF-8"));
			digest = instance.digest();
		}
		catch(Exception ex)
		{
			for(int i = 0; i < digest.length; i++)
			{
				digest[i] = (byte) i;
			}

			int digestIndex = -1;
			for(int i = 0; i < data.length(); i++)
			{
				char c = data.charAt(i);
				byte h1 = (byte) (c >> 8);
				byte h2 = (byte) (c & 0xff);

				if(digestIndex == (digest.length - 1))
					digestIndex = -1;
				digest[++digestIndex] ^= h1;

				if(digestIndex == (digest.length - 1))
					digestIndex = -1;
				digest[++digestIndex] ^= h2;
			}
		}

		// HEX
		StringBuffer hex = new StringBuffer(digest.length << 1);
		for(int i = 0; i < digest.length; i++)
		{
			// toHexString of a negative byte sign-extends, so -100 gives "ffffff9c", which is cut
			// to its last two characters "9c". A one-digit result such as "5" gets a leading zero.
			String pair = Integer.toHexString(digest[i]);
			if(pair.length() < 2)
			{
				hex.append("0");
			}
			else if(pair.length() > 2)
			{
				pair = pair.substring(pair.length() - 2);
			}
			hex.append(pair);
		}
		return hex.toString();
	}

	/**
	 * True when any other entry, one with a different full path, has the same snapshot name,
	 * ignoring case. The entry with the same path is skipped so a file never matches itself.
	 */
	public boolean containsBackupFile(VmBackupFile bfile)
	{
		for(VmBackupFile otherFile : (ArrayList<VmBackupFile>) backupFiles)
		{
			// Skip the entry with the same path
			if(otherFile.getFullPath().equals(bfile.getFullPath()))
				continue;

			if(otherFile.getSnapshotName().equalsIgnoreCase(bfile.getSnapshotName()))
				return (true);
		}
		return false;
	}

	public Collection getCbtHosts()
	{
		return vmManager.getCbtHosts();
	}

	public Collection getCbtVolumes()
	{
		return vmManager.getCbtVolumes();
	}

	public VMNode getVmState(ClusterInfo vm)
	{
		return vmManager.getNode(vm);
	}

	/**
	 * An empty owner path maps to "Host Component" on Windows 10 or 2016 and to "Initial Store"
	 * elsewhere. Otherwise the owner path is searched for the two labels, "Host Component" first;
	 * if neither appears, the result is empty.
	 */
	public String getStoreType(String ownerPath)
	{
		if("".equals(ownerPath))
		{
			return (SystemInfo.isWindows10 || SystemInfo.isWindows2016) ? "Host Component" : "Initial Store";
		}
		else
		{
			if(ownerPath.indexOf("Host Component") != -1)
			{
				return "Host Component";
			}
			else if(ownerPath.indexOf("Initial Store") != -1)
			{
				return "Initial Store";
			}
			else
			{
				return "";
			}
		}
	}

	/**
	 * Uses the last "(" and the last ")", so "VM - Backup - (x)" gives "x". It expects the last
	 * ")" to come after the last "(".
	 */
	public String extractParenthesized(String name)
	{
		int leftBracket = name.lastIndexOf("(");
		int rightBracket = name.lastIndexOf(")");
		if(leftBracket == -1 || rightBracket == -1)
			return "";
		else
			return name.substring(leftBracket + 1, rightBracket);
	}

	/**
	 * Matching against the cluster host list ignores case.
	 */
	public boolean isClusterHost(String host)
	{
		ArrayList clusterHosts = vmManager.getClusterHosts();
		for(String clusterHost : (ArrayList<String>) clusterHosts)
		{
			if(clusterHost.equalsIgnoreCase(host))
				return true;
		}
		return false;
	}

	protected abstract boolean isSupportedVersion(String version);

	public VMNode getVmNode(String path)
	{
		return vmManager.findNode(path, eventNotifier, true);
	}

	public boolean isExcluded(String nodePath)
	{
		return false;
	}

	// ** Remote VM operation **
	public boolean vmExists(String vmName)
	{
		try
		{
			return remoteManager.isVMExist("localhost", vmName);
		}
		catch(Exception ex)
		{
			return false;
		}

	}

	/**
	 * Polls the VM every 5 seconds while it is in a transition state. After 300000 ms (5 minutes)
	 * it throws an IOException that names the last state. It returns the first non-transition
	 * state.
	 */
	public String waitForStableState(String host, String vmName)
		throws IOException, InterruptedException
	{
		String state = remoteManager.getVMState(host, vmName);
		long waitTime = System.currentTimeMillis();

		while(isTransitionState(state))
		{
			long end = System.currentTimeMillis();
			if(end - waitTime > 300000L)
			{
				throw new IOException(state + " is transition state");
			}
			sleeper.sleep(5000);
			state = remoteManager.getVMState(host, vmName);
		}
		return state;
	}

	/**
	 * The comparison is case-sensitive against these six exact state names.
	 */
	private boolean isTransitionState(String state)
	{
		return "Starting".equals(state) || "Saving".equals(state) || "Snapshotting".equals(state) || "Stopping".equals(state) || "Pausing".equals(state) || "Resuming".equals(state);
	}

	public void loadComponents(EventNotifier notifier)
		throws IOException
	{
		vmManager.loadComponents(snapshotCallback, notifier);
	}

	/**
	 * Skips paths already attached (ignoring case) and, when considerFilter is set, VMs that are
	 * not selected. The path is recorded only after the remote attach succeeds, so removeDisks
	 * detaches only disks that were really added. Failures are reported through the notifier
	 * instead of being thrown.
	 */
	public void addDisk(String host, String diskPath, boolean considerFilter)
	{
		if(containsDisk(diskPath))
			return;

		if(considerFilter && isVmSelected(diskPath) == false)
			return;

		try
		{
			remoteManager.addDisk(host, diskPath);
			pendingDisks.add(new DiskEntry(diskPath, ""));
		}
		catch(Exception ex)
		{
			eventNotifier.error(ex.getMessage());
		}
	}

	public boolean containsDisk(String diskPath)
	{
		for(DiskEntry diskEntry : (ArrayList<DiskEntry>) pendingDisks)
		{
			if(diskPath.equalsIgnoreCase(diskEntry.getPath()))
				return true;
		}
		return false;
	}

	/**
	 * If one detach throws, the loop stops before clear, so the remaining entries stay for a later
	 * call.
	 */
	public void removeDisks(String host)
		throws IOException, InterruptedException
	{
		for(DiskEntry diskEntry : (ArrayList<DiskEntry>) pendingDisks)
		{
			remoteManager.removeDisk(host, diskEntry.getPath());
		}
		pendingDisks.clear();
	}

	public SnapshotInfo createSnapshot(String host, String vmName, String snapshotName)
		throws IOException, InterruptedException
	{
		return (remoteManager.createSnapshot(host, vmName, snapshotName));
	}

	public void deleteSnapshot(String host, String snapshotName)
		throws IOException, InterruptedException
	{
		remoteManager.deleteSnapshot(host, snapshotName);
	}

	public void applySnapshot(String host, String vmName)
		throws IOException, InterruptedException
	{
		remoteManager.applySnapshot(host, vmName);
	}

	public void stopVm(String vmName)
		throws IOException, InterruptedException
	{

		remoteManager.stopVM(vmName);
	}

	public String getVmHostPath(String path)
	{
		String outsidePath = HyperVManager.getOutsidePath(path);
		return (PathUtil.getFileName(outsidePath));
	}

	/**
	 * A VM node that cannot be found gets the fixed name "__snapshot_for_backup__". Otherwise the
	 * name has the form that backupNamePattern matches. deleteOldSnapshots looks for both forms.
	 */
	protected String createSnapshotName(String vmPath)
	{
		VMNode vmNode = getVmNode(vmPath);
		if(vmNode == null)
			return "__snapshot_for_backup__";

		return MessageFormat.format("{0} - Backup - ({1})",
									vmNode.getDisplayName(), DateUtil.format(Locale.getDefault(), new Date(), false));
	}

	/**
	 * Takes a snapshot of each selected VM on the host. A paused or saved VM, checked ignoring
	 * case, gets applySnapshot first. A failure of any step adds the VM to failedVms and reports
	 * it, and the loop goes on with the next source.
	 */
	protected void backupVms(String host)
	{
		for(SelectedSource s : (ArrayList<SelectedSource>) selectedSources)
		{
			String vmName = getVmHostPath(s.getPath());
			if(vmName == null || "".equals(vmName))
			{
				return;
			}

			if(isVmFailed(vmName))
			{
				continue;
			}

			try
			{
				if(isVmSelected(vmName))
				{
					String state = waitForStableState(host, vmName);
					if(state.toUpperCase().contains("Paused".toUpperCase()) || state.toUpperCase().contains("Saved".toUpperCase()))
					{
						applySnapshot(host, vmName);
					}

					// The success flag makes the finally block try to delete a snapshot that was
					// requested but never recorded in pendingSnapshots. An exception from that
					// delete replaces the original one in the outer catch.
					String snapshotName = createSnapshotName(s.getPath());

					boolean success = false;
					try
					{
						SnapshotInfo newSnapshot = createSnapshot(host, vmName, snapshotName);
						pendingSnapshots.add(newSnapshot);
						success = true;
					}
					finally
					{
						if(success == false)
						{
							deleteSnapshot(host, snapshotName);
						}
					}
				}
			}
			catch(Throwable ex)
			{
				failedVms.add(vmName.toUpperCase());
				eventNotifier.error(MessageBundle.instance.getMessage("MSG_WITH_REASON",
						MessageBundle.instance.getMessage("FAILED_TO_BACKUP_VM", vmName),
						ex.getMessage()));
			}
		}
	}

	protected boolean isVmFailed(String vmName)
	{
		return (failedVms.contains(vmName.toUpperCase()));
	}

	/**
	 * Each delete is tried on its own, so one failure does not keep the rest. Clearing failedVms
	 * as well lets VMs that failed this time be tried again in the next run.
	 */
	protected void releasePendingSnapshots()
	{
		for(SnapshotInfo pendingSnapshot : (ArrayList<SnapshotInfo>) pendingSnapshots)
		{
			try
			{
				deleteSnapshot(pendingSnapshot.getHost(), pendingSnapshot.getName());
			}
			catch(Throwable ex)
			{
				eventNotifier.error(ex.getMessage());
			}
		}
		pendingSnapshots.clear();
		failedVms.clear();
	}

	/**
	 * Outside cluster mode a VM counts as selected when it exists on the local host. In cluster
	 * mode it counts when its name matches, ignoring case, an entry from getCbtHosts.
	 */
	public boolean isVmSelected(String vmPath)
	{
		if(isClusterMode() == false)
			return vmExists(vmPath);
		else
		{
			for(VMEntry disk : (Collection<VMEntry>) getCbtHosts())
			{
				if(vmPath.equalsIgnoreCase(disk.getName()))
					return true;
			}
			return false;
		}
	}

	/**
	 * Besides raising the flag and waking the sleeper, this stops tracking of the selected disks
	 * through fetchVmStatus, which returns at once when no CBT manager exists.
	 */
	public void cancelBackup()
	{
		cancelled = true;
		sleeper.wakeUp();
		fetchVmStatus(cbtLogManager);
	}

	/**
	 * Reads the whole file into one array sized from its length, decodes it as UTF-16LE, and
	 * writes the re-encoded bytes back over it. Errors are printed instead of thrown, so callers
	 * go on with the file as it was.
	 */
	public static void rewriteUtf16File(File file)
	{
		try
		{
			byte[] bytes = new byte[(int) file.length()];

			{
				InputStream in = new FileInputStream(file);
				try
				{
					in.read(bytes);
				}
				finally
				{
					in.close();
				}
			}

			{
				bytes = new String(bytes, "UTF-16LE").replaceAll("", "").getBytes("UTF-16LE");
				OutputStream out = new FileOutputStream(file);
				try
				{
					out.write(bytes);
				}
				finally
				{
					out.close();
				}
			}
		}
		catch(UnsupportedEncodingException ex)
		{
			System.out.println(ex.getMessage());
		}
		catch(IOException ex)
		{
			System.out.println(ex.getMessage());
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	public boolean isInProgress()
	{
		return inProgress;
	}

	protected void setInProgress(boolean inProgress)
	{
		this.inProgress = inProgress;
	}

	public boolean isVmRunning(String vmName)
		throws IOException, InterruptedException
	{
		if(remoteManager.isVMExist("localhost", vmName))
		{
			return remoteManager.isVMRunning("localhost", vmName);
		}
		return false;
	}

	/**
	 * Any failure from the remote query is reported as status 0.
	 */
	public int getVmStatus(String vmName)
	{
		try
		{
			return remoteManager.getVMStatus("localhost", vmName);
		}
		catch(Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Any failure from the remote query is reported as heartbeat 0.
	 */
	public int getVmHeartbeat(String vmName)
	{
		try
		{
			return remoteManager.getVMHeartbeat("localhost", vmName);
		}
		catch(Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Deletes every file in this host's log folder for the set that is not in cbtLogFiles. Within
	 * this class it is called only from cleanupCbtLogs, and only outside cluster mode, where any
	 * exception is caught.
	 */
	public void deleteStaleCbtFiles()
	{
		File[] files = ChangeTrackingBase.getLogFolder(
				backupSet.getID(), backupSet.getWorkingDir(), SystemInfo.getHostName()).listFiles();
		for(File file : files)
			if(cbtLogFiles.contains(file) == false)
				file.delete();
	}

	public synchronized Collection retrieveSelectedVmFiles(String workingDir, String cbtLogPath)
		throws IOException, InterruptedException
	{
		return null;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * An empty DefaultLocation registry value means the filter driver is not installed, and the
	 * message names the install script under the home bin folder. If the service is stopped it
	 * runs "net start", and any output at all is treated as failure.
	 */
	private void checkCbtFilter()
		throws IOException, InterruptedException
	{
		WindowsUtil winUtil = ProjectInfo.getWindowsUtil();
		String DRIVER_NAME = "CBTFilter";
		String regPath = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\" + DRIVER_NAME + "\\DefaultLocation";
		String imagePath = winUtil.getRegistryString(regPath);
		if("".equals(imagePath))
		{
			ProjectInfo prjInfo = backupSet.getProjectInfo();
			File binDir = new File(prjInfo.getHomeDir(), "bin");
			File installFile = new File(binDir, "InstallCBTFilter.bat");
			throw new IOException(MessageBundle.instance.getMessage("HYPERV_CBT_INSTALL_DRIVER", installFile.getAbsolutePath(), DRIVER_NAME));
		}
		if(winUtil.isServiceRunning(DRIVER_NAME) == false)
		{
			String cmdStart = "net start " + DRIVER_NAME;
			Collection outList = CommandRunner.run(cmdStart, null, null).getOutput();

			if(!outList.isEmpty())
			{
				String resultStr = "";
				Iterator iterator = outList.iterator();
				while(iterator.hasNext())
				{
					resultStr = resultStr + (String) iterator.next();
				}

				// On Windows 2008 R2, output that contains "577" gets its own localized message
				// instead of the generic one.
				if(SystemInfo.isWindows2008R2 && resultStr.indexOf("577") != -1)
				{
					throw new IOException(MessageBundle.instance.getMessage("HYPERV_CBT_INSTALL_PATCH_3033929"));
				}

				throw new IOException(MessageBundle.instance.getMessage("MSG_WITH_REASON",
						MessageBundle.instance.getMessage("FAILED_TO_OPEN_DRIVER", DRIVER_NAME),
						resultStr));
			}
		}
	}

	/**
	 * Same check as for the filter driver, for the cluster service: an empty ImagePath means it is
	 * not installed, and any output from "net start" counts as failure.
	 */
	private void checkCbtCluster()
		throws IOException, InterruptedException
	{
		WindowsUtil winUtil = ProjectInfo.getWindowsUtil();
		String SERVICE_NAME = "CBTCluster";
		String imagePath = winUtil.getRegistryString("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\" + SERVICE_NAME + "\\ImagePath");
		if("".equals(imagePath))
		{
			ProjectInfo prjInfo = backupSet.getProjectInfo();
			File binDir = new File(prjInfo.getHomeDir(), "bin");
			File installFile = new File(binDir, "InstallCBTClusterService.bat");
			throw new IOException(MessageBundle.instance.getMessage("HYPERV_CBT_INSTALL_CLUSTER_SERVICE", installFile.getAbsolutePath(), SERVICE_NAME));
		}
		if(winUtil.isServiceRunning(SERVICE_NAME) == false)
		{
			String cmdStart = "net start " + SERVICE_NAME;
			Collection outList = CommandRunner.run(cmdStart, null, null).getOutput();

			if(!outList.isEmpty())
			{
				String resultStr = "";
				Iterator iterator = outList.iterator();
				while(iterator.hasNext())
				{
					resultStr = resultStr + (String) iterator.next();
				}

				throw new IOException(MessageBundle.instance.getMessage("MSG_WITH_REASON",
						MessageBundle.instance.getMessage("FAILED_TO_START_SERVICE", SERVICE_NAME), resultStr));
			}
		}
	}

	/**
	 * Does nothing unless the Windows 8 or Windows 10 flag is set, or when there is no manager.
	 * Flushes local logs, then in cluster mode each listed host except this one. hosts may be
	 * null.
	 */
	protected void releaseCbtLogs(ChangeTrackingBase logManager, ArrayList hosts)
	{
		if(!SystemInfo.isWindows8 && !SystemInfo.isWindows10)
			return;

		if(logManager == null)
			return;

		logManager.flush();
		if(isClusterMode() && hosts != null && !hosts.isEmpty())
		{
			for(String host : (ArrayList<String>) hosts)
			{
				if(!host.equalsIgnoreCase(SystemInfo.getHostName()))
					logManager.clusterFlush(host);
			}
		}
	}

	public void beforeBackup(String sourceFolder, String destinationFolder)
		throws IOException, InterruptedException
	{
	}

	public void afterBackup(String sourceFolder, String destinationFolder)
		throws IOException, InterruptedException
	{
	}

	/**
	 * Returns at once when in-file delta is off or a CBT manager already exists, so a second call
	 * does nothing. It then starts the stop detector, checks the driver and, in cluster mode, the
	 * cluster service, creates the manager, registers logs for the selected disks and drops logs
	 * of disks no longer selected. Any failure becomes a warning, so the backup goes on without
	 * change tracking.
	 */
	protected void startCbtDetector(String workingDir, String cbtLogPath)
	{

		if(backupSet.getInFileDeltaSettings().isEnabled() == false)
		{
			return;
		}

		if(cbtLogManager != null)
			return;

		File prjFolder = backupSet.getProjectInfo().getHomeDir();

		stopDetector = new StopDetector("[CBT + StopDetector]", new File(prjFolder, separator), null, DetectorSettings.DEFAULT_MODE, null);

		// Waits in 5-second steps until the detector is no longer pending before starting it.
		while(stopDetector.isPending())
		{
			sleeper.sleep(5000);
		}
		// A daemon thread does not keep the JVM alive if the backup ends without stopDetection
		// being called.
		stopDetector.setDaemon(true);
		stopDetector.start();

		try
		{
			checkCbtFilter();
			if(isClusterMode())
				checkCbtCluster();

			cbtLogManager = ChangeTrackingBase.create(eventRegistry);
			ArrayList cbtDisks = getSelectedDisks();
			createCbtLogs(workingDir, cbtLogPath, cbtDisks);
			removeStaleDisks(cbtDisks);
		}
		catch(Exception ex)
		{
			// finishBackup stops the detector only when there is a manager
			if(cbtLogManager == null)
				stopDetector.stopDetection();
			eventNotifier.warn(MessageBundle.instance.getMessage("MSG_WITH_REASON", MessageBundle.instance.getMessage("CBT_FAIL_TO_LOAD"),
					ex.getMessage()));
			if(HyperVManager.DEBUG)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Closes the tracking logs of each recorded disk after the backup. In cluster mode, peer logs
	 * are closed remotely and each must leave a change file behind. Once one log of a disk fails,
	 * the later ones close with success false, and all of that disk's logs are discarded and its
	 * entry removed. Peers that closed logs are flushed and the driver listener is removed in the
	 * finally block.
	 */
	protected void collectCbtLogs()
		throws UnsupportedEncodingException
	{
		if(cbtLogManager == null)
			return;

		ArrayList completeList = new ArrayList();
		ArrayList projectList = new ArrayList();

		eventRegistry.addListener(driverListener);
		try
		{
			Iterator cbtIterator = cbtLogsByVm.entrySet().iterator();
			eventNotifier.info(MessageBundle.instance.getMessage("COLLECT_CBT_LOGS_START"));
			while(cbtIterator.hasNext())
			{
				Map.Entry cbtRecord = (Map.Entry) cbtIterator.next();
				String vmName = (String) cbtRecord.getKey();
				ChangeTrackingBase.getLogFile(backupSet.getID(), backupSet.getWorkingDir(), SystemInfo.getHostName(), vmName);
				boolean success = true;
				for(CBTLog cbtDisk : (ArrayList<CBTLog>) cbtRecord.getValue())
				{
					try
					{
						String logPath = cbtDisk.getLogPath();
						// A log belongs to this host when its path contains the host name,
						// ignoring case; otherwise it is matched to the cluster peer whose name it
						// contains.
						if(logPath.toUpperCase().contains(SystemInfo.getHostName().toUpperCase()))
							cbtLogManager.closeLog(cbtDisk, success);
						else if(isClusterMode())
						{
							ArrayList peers = vmManager.getClusterHosts();
							if(!peers.isEmpty())
								for(String peer : (ArrayList<String>) peers)
									if(logPath.toUpperCase().contains(peer.toUpperCase()))
									{
										if(completeList.contains(peer) == false)
											completeList.add(peer);
										cbtLogManager.clusterCloseLog(peer, cbtDisk, success);
										// A peer close that leaves no change file is treated as a
										// log count mismatch and fails the whole disk.
										if(!new File(cbtDisk.getChangePath()).exists())
											throw new IOException(MessageBundle.instance.getMessage("CBT_CLUSTER_NUMBER_OF_LOG_MISMATCH") + " (" + peer + ")");
									}
						}
					}
					catch(IOException ex)
					{
						success = false;
						String detailMessage;
						if((ex instanceof CBTDriverVersionException))
						{
							// A driver version mismatch also sets cbtError, and the warning quotes
							// the expected and found versions.
							cbtError = true;
							detailMessage = MessageBundle.instance.getMessage("CBT_DRIVER_VERSION_MISMATCH",
									Long.valueOf(((CBTDriverVersionException) ex).getExpectedVersion()),
									Long.valueOf(((CBTDriverVersionException) ex).getFoundVersion()));
						}
						else
						{
							detailMessage = ex.getMessage();
						}

						eventNotifier.warn(MessageBundle.instance.getMessage("MSG_WITH_REASON",
								MessageBundle.instance.getMessage("CBT_FAIL_TO_GENERATE"), detailMessage) + " (" + vmName + ")");
						if(HyperVManager.DEBUG)
						{
							ex.printStackTrace();
						}
					}
				}
				if(success == false)
				{
					for(CBTLog cbtDisk : (ArrayList<CBTLog>) cbtRecord.getValue())
						cbtDisk.discard();
					projectList.add(vmName);
				}
			}
			// Entries are removed after the iteration ends, since removing them during it would
			// break the entry iterator.
			for(String vmName : (ArrayList<String>) projectList)
				cbtLogsByVm.remove(vmName);
			eventNotifier.info(MessageBundle.instance.getMessage("COLLECT_CBT_LOGS_END"));
		}
		finally
		{
			releaseCbtLogs(cbtLogManager, completeList);
			eventRegistry.removeListener(driverListener);
		}
	}

	/**
	 * For each selected source whose VM is running, attaches it through addDisk with the VM name
	 * as the path. The selection filter is applied only in cluster mode. Empty names are skipped.
	 */
	protected void startVmsIfRunning(String host)
		throws IOException, InterruptedException
	{
		for(SelectedSource s : (ArrayList<SelectedSource>) selectedSources)
		{
			String vmName = getVmHostPath(s.getPath());
			String state = null;

			if(vmName == null || "".equals(vmName))
				continue;

			if(isVmSelected(vmName))
			{
				state = waitForStableState(host, vmName);
				if("Running".equalsIgnoreCase(state))
				{
					addDisk(host, vmName, isClusterMode());
				}
			}
		}
	}

	/**
	 * The map lookup uses the upper-cased host name of the VM file. Both a missing key and any
	 * exception return null.
	 */
	public ArrayList getVmCbtLogs(String vmFileName)
	{
		try
		{
			String vmHostName = vmManager.getVMHostName(vmFileName);
			return ((ArrayList) cbtLogsByVm.get(vmHostName.toUpperCase()));
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Stops tracking each selected disk and deletes its log, first on this host and, in cluster
	 * mode, on every other host from the loaded cluster info. The log home falls back to the
	 * working directory. Errors are printed only in debug mode, and flushing runs in the finally
	 * block.
	 */
	public void fetchVmStatus(ChangeTrackingBase imageHandler)
	{
		if(imageHandler == null)
			return;

		String parentFolder = imageHandler.getLogHome();
		if(parentFolder == null)
		{
			parentFolder = backupSet.getWorkingDir();
		}

		ClusterInfo hostInfo = null;
		long hostId;
		try
		{
			if(isClusterMode())
			{
				hostId = getDiskSize(SystemInfo.getHostName());
				hostInfo = new ClusterInfo();
				loadClusterItem(hostId, hostInfo);
			}

			ArrayList disks = getSelectedDisks();
			for(VirtualDisk disk : (ArrayList<VirtualDisk>) disks)
			{
				File cbtLogPath = ChangeTrackingBase.getLogFile(backupSet.getID(), parentFolder, SystemInfo.getHostName(), disk.getDiskPath());
				imageHandler.removeDisk(disk.getDiskPath(), cbtLogPath, true);

				if(hostInfo != null)
					for(String peerName : (ArrayList<String>) hostInfo.getHostNames())
					{
						File peerLogPath = ChangeTrackingBase.getLogFile(backupSet.getID(), parentFolder, peerName, disk.getDiskPath());
						if(peerName.equalsIgnoreCase(SystemInfo.getHostName()) == false)
							imageHandler.clusterRemoveDisk(peerName, disk.getDiskPath(), peerLogPath, true);
					}
			}
		}
		catch(Exception ex)
		{
			if(MSVMManager.DEBUG)
			{
				System.out.println("Fail to remove CBT files, Reason=" + ex.getMessage());
			}
		}
		finally
		{
			releaseCbtLogs(imageHandler, hostInfo != null ? hostInfo.getHostNames() : null);
		}
	}

	/**
	 * Walks the tree from host depth-first. Nodes that are VMs are added when the backup set
	 * relates to them; any other node is descended into. vmNames is only appended to, so a VM
	 * reached twice is listed twice.
	 */
	public void collectClusterHosts(String host, ArrayList vmNames)
	{
		EventNotifier notifier = new EventNotifier();
		ArrayList subList = vmManager.list(host, notifier);
		for(VMNode vm : (ArrayList<VMNode>) subList)
		{
			String vmHostName = vm.getPath();
			if(HyperVManager.isVMPath(vmHostName))
			{
				if(backupSet.isRelated(vmHostName))
					vmNames.add(vmHostName);
			}
			else
			{
				collectClusterHosts(vmHostName, vmNames);
			}
		}
	}

	/**
	 * Collects the related VMs from the server root, expands each into its leaf nodes, and keeps
	 * the selected ones that are VirtualDisk instances.
	 */
	public ArrayList getSelectedDisks()
	{

		ArrayList vmNames = new ArrayList();
		ArrayList list = new ArrayList();
		ArrayList allVms = new ArrayList();

		VMNode tempRoot = null;
		tempRoot = vmManager.getServerNode();

		collectClusterHosts(tempRoot.getPath(), vmNames);

		for(String vmName : (ArrayList<String>) vmNames)
		{
			vmManager.collectLeafNodes(vmName, allVms, new EventNotifier());
		}

		for(VMNode vmEntry : (ArrayList<VMNode>) allVms)
		{
			if(backupSet.isSelected(vmEntry.getPath()))
				if(vmEntry instanceof VirtualDisk)
					list.add(((VirtualDisk) vmEntry));
		}
		return (list);
	}

	/**
	 * For each disk, opens a log on this host and, in cluster mode, on every other host, under the
	 * manager's log home or the working directory. A working directory on a network path or a
	 * cluster shared volume disables tracking for all disks. A missing earlier log sets cbtError.
	 * A disk is recorded only when tracking is enabled, cbtHome is empty and at least one log
	 * opened; otherwise its logs are closed and deleted.
	 */
	private void createCbtLogs(String host, String cbtHome, ArrayList vmDisks)
		throws IOException
	{
		if(cbtLogManager == null)
			return;

		String s = backupSet.getWorkingDir();

		if(PathUtil.isNetworkPath(s) || isOnClusterSharedVolume(s))
		{
			eventNotifier.warn(MessageBundle.instance.getMessage("MSG_WITH_REASON",
					MessageBundle.instance.getMessage("CBT_FAIL_TO_GENERATE"), MessageBundle.instance.getMessage("WORKING_DIR_NOT_ON_LOCAL")));
			return;
		}

		ArrayList hostNames = new ArrayList();

		for(VirtualDisk vmDisk : (ArrayList<VirtualDisk>) vmDisks)
		{
			ArrayList cbtDisks = new ArrayList();
			boolean success = true;
			try
			{
				String cbtLogHome = cbtLogManager.getLogHome();
				if(cbtLogHome == null)
					cbtLogHome = backupSet.getWorkingDir();

				File currentLog = ChangeTrackingBase.getLogFile(backupSet.getID(), cbtLogHome, SystemInfo.getHostName(), vmDisk.getDiskPath());
				if(currentLog.getParentFile().exists() == false)
				{
					PathUtil.mkdirs(currentLog.getParentFile());
				}

				if(!currentLog.exists())
				{
					eventNotifier.info(MessageBundle.instance.getMessage("CBT_LOGS_MISSING"));
					cbtError = true;
				}

				CBTLog diskInfo = cbtLogManager.addDisk(vmDisk.getDiskPath(), currentLog, host);
				if(diskInfo != null)
					cbtDisks.add(diskInfo);

				cbtLogFiles.add(currentLog);

				if(isClusterMode())
				{
					ArrayList clusterHosts = vmManager.getClusterHosts();
					if(!clusterHosts.isEmpty())
						for(String hostName : (ArrayList<String>) clusterHosts)
						{
							if(hostName.equalsIgnoreCase(SystemInfo.getHostName()))
								continue;

							// A peer unknown to the manager fails this disk through the
							// IOException catch, and the finally block then discards its logs.
							if(cbtLogManager.clusterIsHostExist(hostName) == false)
								throw new IOException(MessageBundle.instance.getMessage("CBT_CLUSTER_HOST_NOT_EXIST", hostName));

							if(hostNames.contains(hostName) == false)
								hostNames.add(hostName);

							currentLog = ChangeTrackingBase.getLogFile(backupSet.getID(), cbtLogHome, hostName, vmDisk.getDiskPath());
							if(currentLog.getParentFile().exists() == false)
							{
								PathUtil.mkdirs(currentLog.getParentFile());
							}

							File cluserLogFile = ChangeTrackingBase.getLogFile(backupSet.getID(), cbtLogHome, hostName, vmDisk.getDiskPath());
							if(!cluserLogFile.exists())
							{
								eventNotifier.info(MessageBundle.instance.getMessage("CBT_LOGS_MISSING"));
								cbtError = true;
							}

							diskInfo = cbtLogManager.clusterAddDisk(hostName, vmDisk.getDiskPath(), currentLog, host);
							if(diskInfo != null)
								cbtDisks.add(diskInfo);
						}
				}

				// continue inside try still runs the finally block, which discards this disk's
				// logs because success is false.
				if(msvmCbtDisabled || !"".equals(cbtHome) || cbtDisks.isEmpty())
				{
					success = false;
					continue;
				}

				cbtLogsByVm.put(vmDisk.getDiskPath().toUpperCase(), cbtDisks);
				success = true;
			}
			catch(IOException ioe)
			{
				success = false;
				eventNotifier.warn(MessageBundle.instance.getMessage("MSG_WITH_REASON",
						MessageBundle.instance.getMessage("CBT_FAIL_TO_GENERATE"), ioe.getMessage()));
				if(HyperVManager.DEBUG)
				{
					ioe.printStackTrace();
				}
			}
			finally
			{
				if(success == false)
				{

					// Logs whose path names another host, found by getVmNameFromPath and compared
					// ignoring case, are closed and deleted on that host. The rest are handled
					// locally.
					for(CBTLog cbtDisk : (ArrayList<CBTLog>) cbtDisks)
					{
						File cbtLog = new File(cbtDisk.getLogPath());
						String vmHost = getVmNameFromPath(cbtLog.getAbsolutePath());
						if(!("".equals(vmHost)) && !vmHost.equalsIgnoreCase(SystemInfo.getHostName()))
						{
							cbtLogManager.clusterCloseLog(vmHost, cbtDisk, false);
							cbtLogManager.clusterDeleteLogFile(vmHost, cbtLog.getAbsolutePath());
						}
						else
						{
							cbtLogManager.closeLog(cbtDisk, false);
							PathUtil.delete(cbtLog);
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the log, change and info files of every recorded disk, then removes queued disks
	 * and, outside cluster mode, every other file in the log folder. The first exception stops the
	 * remaining steps and is printed only in debug mode.
	 */
	public void cleanupCbtLogs()
	{
		try
		{
			Iterator cbtIterator = cbtLogsByVm.values().iterator();
			while(cbtIterator.hasNext())
			{
				ArrayList cbtRecord = (ArrayList) cbtIterator.next();
				for(CBTLog cbtDisk : (ArrayList<CBTLog>) cbtRecord)
				{
					deleteLogFile(new File(cbtDisk.getLogPath()));
					deleteLogFile(new File(cbtDisk.getChangePath()));
					deleteLogFile(new File(cbtDisk.getInfoPath()));
				}
			}

			removeQueuedDisks();

			if(isClusterMode() == false)
			{
				deleteStaleCbtFiles();
			}
		}
		catch(Exception ex)
		{
			if(HyperVManager.DEBUG)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the file locally, then also on the host named in its path when that differs from
	 * this host; here the comparison is case-sensitive. It needs cbtLogManager to be non-null when
	 * such a host is found.
	 */
	protected void deleteLogFile(File f)
	{
		PathUtil.delete(f);
		String vmHost = getVmNameFromPath(f.getAbsolutePath());
		if(!("".equals(vmHost)) && !vmHost.equals(SystemInfo.getHostName()))
		{
			cbtLogManager.clusterDeleteLogFile(vmHost, f.getAbsolutePath());
		}
	}

	/**
	 * Returns the third-from-last segment after splitting on backslashes. For
	 * "C:\w\cbt\HOST2\d\a.log" the segments are C:, w, cbt, HOST2, d, a.log, so the result is
	 * "HOST2". A path with three or fewer segments gives an empty string.
	 */
	private String getVmNameFromPath(String path)
	{
		String[] array = StringUtil.split(path, "\\");
		if(array.length > 3)
			return array[array.length - 3];
		else
			return "";
	}

	/**
	 * Walks the tree like collectClusterHosts, but for each VM asks the local host for the VM's
	 * file paths and adds each parent folder once. Paths with no parent are skipped.
	 */
	private void collectHostNames(String host, ArrayList hostNames)
		throws IOException, InterruptedException
	{
		ArrayList subList = vmManager.list(host, new EventNotifier());
		for(VMNode vm : (ArrayList<VMNode>) subList)
		{
			String vmHostName = vm.getPath();
			if(HyperVManager.isVMPath(vmHostName))
			{
				vmHostName = PathUtil.getFileName(vmHostName);
				ArrayList hosts = remoteManager.getVMFilePaths("localhost", vmHostName);
				for(String hostName : (ArrayList<String>) hosts)
				{
					hostName = PathUtil.getParentPath(hostName);
					if(hostName == null)
						continue;
					if(hostNames.contains(hostName) == false)
						hostNames.add(hostName);
				}
			}
			else
				collectHostNames(vmHostName, hostNames);
		}
	}

	/**
	 * Lists the files in each folder from collectHostNames and returns the disk files whose full
	 * path is not among the current disks. The match is an exact, case-sensitive string
	 * comparison. Folders that are missing or empty are skipped.
	 */
	private ArrayList findStaleDisks(ArrayList currentVmDisks)
		throws IOException, InterruptedException
	{
		// get all disks in CBT disk list
		ArrayList cbtDiskList = new ArrayList();
		ArrayList staleDisks = new ArrayList();

		for(VirtualDisk cbtDisk : (ArrayList<VirtualDisk>) currentVmDisks)
		{
			cbtDiskList.add(cbtDisk.getDiskPath());
		}

		ArrayList hostNames = new ArrayList();
		collectHostNames(vmManager.getServerNode().getPath(), hostNames);

		for(String hostName : (ArrayList<String>) hostNames)
		{
			File hostFolder = new File(hostName);
			if(!hostFolder.exists())
				continue;

			File[] existHosts = hostFolder.listFiles();
			if(existHosts == null || existHosts.length <= 0)
				continue;

			for(File existFile : existHosts)
			{
				String existHost = existFile.getAbsolutePath();
				if(!MSVMManager.isDiskFile(existHost))
				{
					continue;
				}

				if(cbtDiskList.contains(existHost) == false)
					staleDisks.add(existHost);
			}
		}
		return staleDisks;
	}

	/**
	 * Stops tracking each stale disk and deletes its logs. Nothing happens without a CBT manager.
	 */
	public void removeStaleDisks(ArrayList currentVmDisks)
		throws IOException, InterruptedException
	{
		if(cbtLogManager == null)
			return;

		ArrayList staleDisks = findStaleDisks(currentVmDisks);
		for(String staleDisk : (ArrayList<String>) staleDisks)
			removeDiskLog(staleDisk);
	}

	/**
	 * Removes the disk and its log on this host first, then on each other cluster host. A peer
	 * unknown to the manager throws and leaves the later peers untouched.
	 */
	private void removeDiskLog(String staleDisk)
		throws IOException
	{
		if(cbtLogManager == null)
			return;
		String cbtLogHome = cbtLogManager.getLogHome();
		if(cbtLogHome == null)
			cbtLogHome = backupSet.getWorkingDir();

		File currentLog = ChangeTrackingBase.getLogFile(backupSet.getID(), cbtLogHome, SystemInfo.getHostName(), staleDisk);
		cbtLogManager.removeDisk(staleDisk, currentLog, true);

		if(isClusterMode())
		{
			ArrayList clusterHosts = vmManager.getClusterHosts();
			if(!clusterHosts.isEmpty())
				for(String hostName : (ArrayList<String>) clusterHosts)
				{
					if(hostName.equalsIgnoreCase(SystemInfo.getHostName()))
						continue;

					if(cbtLogManager.clusterIsHostExist(hostName) == false)
						throw new IOException(MessageBundle.instance.getMessage("CBT_CLUSTER_HOST_NOT_EXIST", hostName));

					currentLog = ChangeTrackingBase.getLogFile(backupSet.getID(), cbtLogHome, hostName, staleDisk);
					if(HyperVManager.DEBUG)
					{
						System.out.println(
								"[MSVMBackupMgr.removeDiskWithLog] remove cluster " + hostName + ", disk with log" + staleDisk);
					}

					cbtLogManager.clusterRemoveDisk(hostName, staleDisk, currentLog, true);
				}
		}
	}

	/**
	 * Ignored when no CBT manager exists, so nothing is queued while tracking is off.
	 */
	public void queueDiskRemoval(String diskPath)
	{
		if(cbtLogManager != null)
			diskLogsToRemove.add(diskPath);
	}

	public void removeQueuedDisks()
		throws IOException
	{
		if(cbtLogManager != null)
		{
			for(String diskPath : (ArrayList<String>) diskLogsToRemove)
			{
				removeDiskLog(diskPath);
			}
		}
	}

	public void loadClusterItem(long hostId, ClusterInfo info)
	{
		vmManager.loadClusterInfo(hostId, info);
	}

	public boolean isOnClusterSharedVolume(String folder)
	{
		return vmManager.isPathOnClusterSharedVolume(folder);
	}

	public boolean isClusterNode()
	{
		return isClusterMode();
	}

	/**
	 * Finds selected VMs two levels below the virtualization root and, for each, lists its
	 * snapshots on the local host. It deletes the fixed-name snapshot and every snapshot that
	 * matches backupNamePattern. Each delete failure is logged and printed, and the loop goes on.
	 * A listing failure is logged and leaves whatever VMs were gathered before it.
	 */
	public void deleteOldSnapshots()
		throws IOException, InterruptedException
	{
		String[] supportTypeList = { "Microsoft Windows Virtualization" };

		ArrayList vmList;

		// Get all VMs from machine
		vmList = new ArrayList();
		for(String type : supportTypeList)
		{
			try
			{
				ArrayList fileList = listVmFiles(type);
				for(VMNode file : (ArrayList<VMNode>) fileList)
				{
					ArrayList vmNodeList = listVmFiles(file.getPath());

					for(VMNode vmNode : (ArrayList<VMNode>) vmNodeList)
					{
						if(backupSet.isSelected(vmNode.getPath()) == false)
							continue;

						vmList.add((vmNode.getName()));
					}
				}
			}
			catch(Exception e1)
			{
				eventNotifier.log("Cannot list VM. Reason=" + e1.getMessage());
			}
		}

		for(String vm : (ArrayList<String>) vmList)
		{
			if(vm == null || "".equals(vm))
				continue;
				
			// Snapshots are handled only for VMs that pass isVmSelected, which outside cluster
			// mode means they exist locally.
			if(isVmSelected(vm) == false)
				continue;

			boolean foundSnapForBackup = false;
			ArrayList foundOldSnapshotList = new ArrayList();

			eventNotifier.log("[Start] Listing snapshots of " + vm);
			ArrayList snapshotList = remoteManager.listSnapshots("localhost", vm);
			for(String snapshot : (ArrayList<String>) snapshotList)
			{
				eventNotifier.log(snapshot);
				if("__snapshot_for_backup__".equals(snapshot))
				{
					foundSnapForBackup = true;
				}
				
				if(backupNamePattern.matcher(snapshot).matches())
				{
					foundOldSnapshotList.add(snapshot);
				}
			}

			eventNotifier.log("[End] Listing snapshots of " + vm);

			if(foundSnapForBackup == false && foundOldSnapshotList.isEmpty())
				continue;

			eventNotifier.log("Found backup snapshot(s) which is / are created by previous backup.");

			if(foundSnapForBackup)
			{
				eventNotifier.log("Try to delete __snapshot_for_backup__");
				try
				{
					deleteSnapshot("localhost", "__snapshot_for_backup__");
					eventNotifier.log("Deleted __snapshot_for_backup__ of " + vm + " successfully.");
				}
				catch(Exception ex1)
				{
					eventNotifier.log("Failed to delete __snapshot_for_backup__ of " + vm + ". Reason = " + ex1.getMessage());
					ex1.printStackTrace();
				}
			}
			
			if(foundOldSnapshotList.isEmpty() == false)
			{
				eventNotifier.log("Try to delete the backup snapshot(s) with pattern '- Backup -'");
				for(String oldSnapshot : (ArrayList<String>) foundOldSnapshotList)
				{
					try
					{
						deleteSnapshot("localhost", oldSnapshot);
						eventNotifier.log("Deleted backup snapshot'" + oldSnapshot + "" + vm + " successfully.");
					}
					catch(Exception ex)
					{
						eventNotifier.log("Failed to delete backup snapshot '" + oldSnapshot + "" + vm + ". Reason = " + ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
		}
	}

	protected void flushPendingSnapshots()
	{
		releasePendingSnapshots();
	}

	/**
	 * Parses components.xml as UTF-16LE with external entities and DTD loading turned off. It
	 * looks for a COMPONENT child of WRITER_COMPONENTS whose componentName matches, ignoring case.
	 * If that component has a FailureMsg attribute, it throws HyperVException with that text, or a
	 * default message when the text is empty. Parser, IO and SAX errors are printed and treated as
	 * no failure.
	 */
	public void checkComponentFailure(File configFile, String componentName)
	{
		try
		{
			if(!configFile.exists())
				throw new Exception(MessageBundle.instance.getMessage("HYPERV_CONFIG_FILES_NOT_EXIST"));

			// The file is rewritten in place before parsing, so the reader below decodes the
			// rewritten bytes.
			rewriteUtf16File(configFile);
			InputStream in = new FileInputStream(configFile);
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);

				DocumentBuilder builder = factory.newDocumentBuilder();
				factory.setValidating(false);
				// Get reader with needed encoding
				InputStreamReader reader = new InputStreamReader(in, "UTF-16LE");

				InputSource source = new InputSource(reader);

				Document doc = builder.parse(source);
				doc.getFirstChild();

				Node writerComponentsNode = doc.getElementsByTagName("WRITER_COMPONENTS").item(0);
				if(writerComponentsNode != null)
				{
					NodeList children = writerComponentsNode.getChildNodes();

					for(int i = 0; i < children.getLength(); i++)
					{
						Node component = children.item(i);
						if(!"COMPONENT".equalsIgnoreCase(component.getNodeName()))
							continue;

						NamedNodeMap attrs = component.getAttributes();

						Node componentNameNode = attrs.getNamedItem("componentName");
						if(componentNameNode == null)
							continue;

						String componentNameValue = componentNameNode.getNodeValue();
						if(!componentNameValue.equalsIgnoreCase(componentName))
							continue;

						Node failureMsgNode = attrs.getNamedItem("FailureMsg");
						if(failureMsgNode != null)
						{
							String failureMsgValue = failureMsgNode.getNodeValue();
							if("".equals(failureMsgValue))
								failureMsgValue = MessageBundle.instance.getMessage("VM_VSS_CONFIG_XML_BACKUP_ERROR");
							throw new HyperVException(failureMsgValue);
						}
					}
				}
			}
			catch(ParserConfigurationException pce)
			{
				pce.printStackTrace();
				return;
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				return;
			}
			catch(SAXException e)
			{
				e.printStackTrace();
				return;
			}
			finally
			{
				in.close();
			}
		}
		catch(Throwable undeclared)
		{
			// Anything that reaches this catch, including the missing-file Exception, is rethrown
			// unchanged even though the method declares no checked exceptions.
			throw sneakyThrow(undeclared);
		}
	}

	public boolean isExcludedFromCbt(String nodePath)
	{
		return false;
	}

	public void mapComponent(String name, String value)
	{
		vmManager.mapComponent(name, value);
	}

	public HashMap getComponentMap()
	{
		return vmManager.getComponentMap();
	}

	/**
	 * Operational states of 32768 and above are the codes that getOperationName lists as
	 * operations in progress. The method waits for the state to drop below that before validating
	 * the disk. This wait has no time limit and uses Thread.sleep instead of sleeper.
	 */
	public void validateVMDisk(String vmName)
		throws IOException, InterruptedException
	{
		int state = remoteManager.getOperationalState(vmName);
		if(MSVMManager.DEBUG)
		{
			System.out.println("[MSVMBackupMgr.validateVMDisk] getOperationalState return " + state);
		}

		if(state >= 32768)
		{
			eventNotifier.info(MessageBundle.instance.getMessage("", vmName, getOperationName(state), Integer.valueOf(state)));
		}

		// Wait while an operation is still in progress on the VM
		while(state >= 32768)
		{
			Thread.sleep(5000L);
			state = remoteManager.getOperationalState(vmName);
		}
		remoteManager.validateVMDisk(vmName);
	}

	/**
	 * Codes without a case, such as 32775 through 32777, map to "Unknown operation".
	 */
	private String getOperationName(int state)
	{
		switch(state)
		{
			case 32768:
				return "Creating Snapshot";
			case 32769:
				return "Applying Snapshot";
			case 32770:
				return "Deleting Snapshot";
			case 32771:
				return "Waiting to Start";
			case 32772:
				return "Merging Disks";
			case 32773:
				return "Exporting Virtual Machine";
			case 32774:
				return "Migrating Virtual Machine";
			case 32778:
				return "Moving Virtual Machine";
			default:
				return "Unknown operation";
		}
	}

	public String getHostName()
	{
		return vmManager.getHostName();
	}

	/**
	 * Reloads the manager for the new feature and clears the per-session lists. backupFiles,
	 * selectedSources, skippedItems, cbtError and cbtLogManager are left as they are.
	 */
	public void reset(String feature)
		throws HyperVException
	{
		clusterMode = HyperVManager.isClusterEnabled(feature);
		vmManager.reload(feature);
		pendingDisks.clear();
		pendingSnapshots.clear();
		cbtLogsByVm.clear();
		if(cachedVmList != null)
			cachedVmList.clear();
		diskLogsToRemove.clear();
		this.relatedPaths.clear();
		cbtLogFiles.clear();
		failedVms.clear();
	}

	/**
	 * Returns the live list, so later addWarning calls show up in it.
	 */
	public ArrayList getWarnings()
	{
		return skippedItems;
	}

	public void addWarning(String warning)
	{
		skippedItems.add(warning);
	}

	public boolean hasCbtError()
	{
		return cbtError;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
		throws T
	{
		// The cast to T is erased at runtime, and callers infer T as an unchecked type, so a
		// checked exception passes without being declared. The RuntimeException return type lets
		// callers write "throw sneakyThrow(x)" to end a path.
		throw (T) thrown;
	}
}
