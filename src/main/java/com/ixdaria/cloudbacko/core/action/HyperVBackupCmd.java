/*
 * Runs a Hyper-V backup job on top of BackupCmd, passing VSS work to a HyperVBackupMgr handler and
 * describing what to upload as VmBackupFile entries keyed by parent path. prepareUpload builds
 * those entries in buildVmEntries and records per-VM log metadata on the session. runVssBackup
 * starts or resumes the snapshot, and finishVss releases COM. Snapshot context, entries, VM ids
 * and shared-VHD folders are cached in the shared vssState, mostly under its lock, and reused on
 * later passes. Each VSS step registers a VssLogListener on the handler and removes it in a
 * finally block, so handler events reach the job log only during that step.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.microsoft.MSHyperVManager;
import com.ixdaria.afc.microsoft.HyperVManager;
import com.ixdaria.afc.microsoft.MicrosoftBackupException;
import com.ixdaria.afc.microsoft.DefaultBackupException;
import com.ixdaria.afc.microsoft.ClusterResource;
import com.ixdaria.afc.microsoft.VmEntry;
import com.ixdaria.afc.microsoft.VmInfo;
import com.ixdaria.afc.microsoft.VmItem;
import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.afc.vssdatabase.VssSession;
import com.ixdaria.backup.BackupManager;
import com.ixdaria.backup.ClusterNode;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.ExceptionFormatter;
import com.ixdaria.backup.HyperVBackupEngine;
import com.ixdaria.backup.HyperVBackupMgr;
import com.ixdaria.backup.HyperVBackupTask;
import com.ixdaria.backup.HyperVHotUpload;
import com.ixdaria.event.JobException;
import com.ixdaria.backup.LastJobInfo;
import com.ixdaria.backup.LogEntry;
import com.ixdaria.backup.MessageBundle;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.BackupResult;
import com.ixdaria.backup.ProgressListener;
import com.ixdaria.backup.ResourceFormatter;
import com.ixdaria.restore.RestoreException;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.FileQuery;
import com.ixdaria.obx.core.backup.file.IndexException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.SelectedSource;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * MS VM Backup command.
 * </p>
 * Purpose: A list of method that implement the job for the MS VM (Hyper-V) backup
 */
class HyperVBackupCmd extends BackupCmd implements com.ixdaria.afc.util.UploadPathProvider
{
	// === Properties ===
	// Setup VmStateListener
	protected ProgressListener listener = new VmStateListener(this);
	/**
	 * Holds VM ids, not names, because buildVmEntries adds entry.getId(). validateVms reports any
	 * selected VM missing from it, and prepareUpload builds log metadata from it.
	 */
	private ArrayList vmNames = new ArrayList();
	/**
	 * Maps a parent path to the list of VmBackupFile entries under it. It stays null until
	 * buildVmEntries runs, and createHotUpload passes it on as is, so it is null if called
	 * earlier.
	 */
	private HashMap entryMap = null;
	/**
	 * Handler that carries out the Hyper-V and VSS operations; VmStateListener reaches it through
	 * this field.
	 */
	protected HyperVBackupMgr hyperVHandler;
	/**
	 * Parent folders of shared VHD files, each added once in buildVmEntries and appended to the
	 * upload paths by listVmPaths.
	 */
	private ArrayList uniqueNames = new ArrayList();

	// === Methods ===

	/**
	 * Constructor of HyperVBackupCmd Object.
	 *
	 * @param queryHandler
	 *            Hyper-V backup handler.
	 * @param bs
	 *            backup set.
	 * @param jobType
	 *            backup job type.
	 * @param apVersion
	 *            version of the MS VM (Hyper-V) application.
	 * @param bam
	 *            backup manager - engine of the backup job.
	 * @param snapshotMode
	 *            VSS backup mode
	 * @param agent
	 *            Handler to this client agent.
	 * @param destination
	 *            backup destination.
	 */
	public HyperVBackupCmd(FileQuery queryHandler, BackupSet bs, String jobType, String apVersion, BackupManager bam, String snapshotMode, ClientAgent agent, AbstractDestination destination)
	{
		// The handler is cast to HyperVBackupMgr, so any other FileQuery fails here with
		// ClassCastException.
		super(bs, jobType, apVersion, bam, snapshotMode, agent, destination);
		hyperVHandler = (HyperVBackupMgr) queryHandler;

		// With run-direct enabled on the destination, the handler is switched active at
		// construction.
		if (destination.isRunDirectEnabled())
		{
			((HyperVBackupMgr) queryHandler).setActive(true);
		}
	}

	/**
	 * Perform remaining pre-run tasks
	 */
	@Override
	protected void onPreBackup()
	{
	}

	/**
	 * Get HyperVSession
	 *
	 * @return HyperVSession
	 */
	protected HyperVSession getHyperVSession()
	{
		// Null when the base class created a different session type. prepareUpload skips its
		// log-metadata step in that case, while createTask passes the null on.
		if (session instanceof HyperVSession)
		{
			return (HyperVSession) session;
		}
		return null;
	}

	/**
	 * Execute the backup job.
	 *
	 * @return BackupResult
	 * @throws LotusException
	 *             , JobException, IOException, SQLException
	 */
	@Override
	protected BackupResult execute() throws LotusException, JobException, IOException, SQLException
	{
		BackupResult lstRet = super.execute();

		// finishUpload runs only for a completed result; an incomplete one is returned untouched.
		if (lstRet.completed == false)
		{// No upload completed.
			return lstRet;
		}

		finishUpload();

		return lstRet;
	}

	/**
	 * Get the vss database context.
	 *
	 * @return MSHyperVManager
	 */
	protected MSHyperVManager getVssContext()
	{
		// Reads the handler's current VM manager. runVssBackup stores it in vssState so a later
		// pass can resume the same snapshot.
		return hyperVHandler.getVmManager();
	}

	/**
	 * Set the vss database context.
	 *
	 * @param vssDatabase
	 *            MS VM VssDatabase
	 */
	protected void setVssContext(MSHyperVManager vssDatabase)
	{
		// Cast to HyperVManager, so a context of another MSHyperVManager type throws
		// ClassCastException.
		hyperVHandler.setVmManager((HyperVManager) vssDatabase);
	}

	/**
	 * Get the snapshot callback.
	 *
	 * @return SnapshotCallback
	 */
	@Override
	protected com.ixdaria.afc.vssdatabase.SnapshotCallback getVssDatabase()
	{
		return hyperVHandler.getSnapshotCallback();
	}

	/**
	 * MSHyperV specific process if any when status message is updated.
	 *
	 */
	@Override
	protected void onStatus(String msg)
	{
	}

	/**
	 * Get the MSVM Items
	 *
	 * @param b_id
	 *            backup set id
	 * @return List of MSHyperV items/ source
	 */
	@Override
	protected List getSourceItems(com.ixdaria.obx.cxp.cloud.BackupSet b_id)
	{
		// Always empty; runVssBackup builds its own source list from the set's selected source
		// keys.
		return new ArrayList(1);
	}

	/**
	 * Runs the vssCommand method for MSVM.
	 *
	 * @throws IOException
	 *             , InterruptedException
	 */
	@Override
	protected void runVssCommand() throws IOException, InterruptedException
	{
		// Does nothing when no handler was given. Otherwise handler events are logged only while
		// executeVss runs.
		if (hyperVHandler != null)
		{
			VssLogListener dbLog = new VssLogListener(this);
			hyperVHandler.addEventListener(dbLog);
			try
			{
				hyperVHandler.executeVss();
			}
			finally
			{
				hyperVHandler.removeEventListener(dbLog);
			}
		}
	}

	/**
	 * Create an MSHyper-V task.
	 *
	 */
	@Override
	protected void createTask(boolean isArchive)
	{
		// assign task to backupFilesActionUtil
		backupTask = new HyperVBackupTask(backupSet, jobType, jobMonitor, backupEngine, hyperVHandler, getHyperVSession(), jobDestination, workingDir);
	}

	/**
	 * Perform backup by VSS.
	 *
	 * @throws VssException
	 *             , BackupException, IOException, InterruptedException, SQLException
	 */
	@Override
	protected void backupVss() throws VssException, BackupException, IOException, InterruptedException, SQLException
	{
		// Held on vssState so that starting or resuming the snapshot does not interleave with
		// other threads using the shared state.
		synchronized(vssState)
		{
			// The VmStateListener added here stays on the job monitor until cleanupVss removes it.
			jobMonitor.addListener(listener);

			VssLogListener dbLog = new VssLogListener(this);
			hyperVHandler.addEventListener(dbLog);
			VssSession vssSession = hyperVHandler.getEventNotifier();
			try
			{
				runVssBackup(vssSession);
			}
			finally
			{
				hyperVHandler.removeEventListener(dbLog);

			}
		}
	}

	/**
	 * Start or resume the VSS backup.
	 *
	 */
	@Override
	protected void runVssBackup(VssSession vssSession) throws VssException, BackupException, IOException, InterruptedException, SQLException
	{
		// The key list is copied first because filterSources returns its argument itself on a
		// standalone node. Without the copy, the add below would change the list the backup set
		// returned.
		ArrayList uploadItems = filterSources(new ArrayList(backupSet.getSelectedSourceKeyList()));
		// Adds the handler's backup file path as one more source, then hands the full list to the
		// handler.
		String path = hyperVHandler.getBackupFilePath("\\\\" + hyperVHandler.getStoreType(""), true);
		uploadItems.add(new SelectedSource(path));
		hyperVHandler.setSelectedSources(uploadItems);
		try
		{
			// A new snapshot is taken when vssState says this destination needs one. Otherwise the
			// stored context is put back into the handler.
			if (vssState.isNewSnapshotRequired(jobDestination.getID()))
			{
				// COM is initialized on both branches; finishVss makes the matching CoUninitialize
				// call.
				comLibrary.CoInitializeEx(0);
				// When VSS is skipped no backup is run, but the handler's current context is still
				// stored in vssState.
				if (!isVssSkipped())
				{
					try
					{
						hyperVHandler.reset(backupSet.getApplicationVersion());
						hyperVHandler.runBackup(jobId, backupType);
					}
					catch(DefaultBackupException x1)
					{
						// DefaultBackupException is passed up unlogged so the outer catch can
						// retry on a cluster node. Any other failure is logged as CANNOT_START_VSS
						// first and then rethrown.
						throw x1;
					}
					catch(Exception e)
					{// Indicate general vss exception
						logMessage(MessageBundle.INSTANCE.getMessage("CANNOT_START_VSS", e.getMessage()));
						throw e;
					}
				}

				// Storing the context lets a later destination resume this snapshot instead of
				// taking a new one.
				vssState.setVssContext(getVssContext());
			}
			else
			{// Resume the existing VSS context
				setVssContext((MSHyperVManager) vssState.getVssContext());
				comLibrary.CoInitializeEx(0);
			}
		}
		catch(DefaultBackupException x)
		{
			// On a cluster node the handler handles the error, the shared state is cleared, and
			// the whole method runs again, re-filtering sources and re-adding the backup path.
			// Elsewhere the exception propagates.
			if (hyperVHandler.isClusterNode())
			{
				hyperVHandler.handleBackupError(uploadContext);
				vssState.reset();
				runVssBackup(vssSession);
			}
			else
			{
				throw x;
			}
		}
	}

	/**
	 * Create a MS VM Hot Upload object
	 *
	 */
	@Override
	protected com.ixdaria.obx.core.backup.hotUpload.HotUploadTask createHotUpload()
	{
		// The hot upload gets the entryMap built by buildVmEntries and the enabled flag from the
		// profile's module settings.
		HyperVHotUpload us = new HyperVHotUpload(backupSet, this.jobMonitor, this.workingDir, uploadContext, isHyperVEnabled());

		us.setEntryMap(entryMap);
		return us;
	}

	/**
	 * Prepare for the MS VM (Hyper-V) backup.
	 *
	 * @throws VssException
	 *             , DestinationException, RestoreException, IndexException, IOException, InterruptedException, SQLException
	 */
	@Override
	protected void prepareUpload() throws VssException, DestinationException, RestoreException, IndexException, IOException, InterruptedException, SQLException
	{
		// Multi-host sets skip task creation here.
		if (!backupSet.isMultipleHostBackupSet())
		{
			createTask(jobConfig.isArchive());
		}
		// Entries are built before log metadata because the loop below reads vmNames and the
		// VmEntry map that buildVmEntries fills or restores.
		buildVmEntries();

		HyperVSession h = getHyperVSession();
		if (h != null)
		{
			synchronized(vssState)
			{

				// Log metadata is rebuilt only when the snapshot is ready; saveLogMeta below runs
				// either way.
				if (vssState.isSnapshotReady())
				{
					ArrayList vmLogMeta = new ArrayList();
					ArrayList vmSelectedLogMeta = new ArrayList();
					HashMap vmNameMap = vssState.getVmEntryMap();
					int index = 0;

					for (Iterator i = vmNames.iterator(); i.hasNext();)
					{
						String vmName = (String) i.next();
						// Ids that VmEntry.isValidId rejects get no log metadata.
						if (!VmEntry.isValidId(vmName))
						{
							continue;
						}
						VmEntry entry = (VmEntry) vmNameMap.get(vmName);
						vmLogMeta.add(h.createVmLogMeta(entry));
						// For multi-host sets, the last-job check repeats for each VM until one
						// forces a differential. index then turns to 1 and later VMs skip the
						// check. It relies on backupEngine, which createBackupEngine sets.
						if (index == 0 && backupSet.isMultipleHostBackupSet())
						{
							LastJobInfo preParms = (LastJobInfo) jobConfig.getLastJobInfoMap().get(entry.getId());
							if (forceDifferentialIfNeeded(preParms))
							{
								index = 1;
							}
						}
					}
					// Selected VMs owned by another cluster node get selected-VM log metadata
					// instead of per-VM entries.
					for (Iterator i = hyperVHandler.listNotOwnedVms().iterator(); i.hasNext();)
					{
						VmInfo entry = hyperVHandler.getVmInfo((VmItem) i.next());
						if (!backupSet.isSelected(entry.getSelectionKey()))
						{
							continue;
						}
						vmSelectedLogMeta.add(h.createSelectedVmLogMeta(entry));
					}

					h.setLogMeta(vmLogMeta, vmSelectedLogMeta);
				}
			}
			h.saveLogMeta(jobMonitor);
		}

		// Base preparation runs last, after entries and metadata exist.
		super.prepareUpload();
	}

	/**
	 * Build the entries for backup file list.
	 *
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void buildVmEntries() throws IOException, InterruptedException
	{
		// The whole build, including reuse of cached entries, runs under the vssState lock.
		synchronized(vssState)
		{
			VssLogListener dbLog = new VssLogListener(this);
			hyperVHandler.addEventListener(dbLog);
			VssSession vssSession = hyperVHandler.getEventNotifier();

			// Replaced with a new map on every call, before the VSS-skipped check, so a skipped
			// VSS leaves no entries.
			entryMap = new HashMap();

			try
			{
				if (isVssSkipped())
				{
					// Returning here bypasses the inner finally, so no metadata entries are
					// written.
					return;
				}
				VmInfo vmInfo = hyperVHandler.getHostInfo();
				String vmhostName = vmInfo.getId();
				HashMap hostVmLogMeta = null;
				try
				{
					// When vssState already holds a built tree, it is reused. Each cached list is
					// re-added as copy() results, and the VM ids, shared-VHD folders and VmEntry
					// map are read back. The inner finally still adds the metadata entries.
					if (!vssState.isEntryBuildRequired())
					{
						// With no cached map there is nothing to restore. hostVmLogMeta stays
						// null, so writeMetadataFiles returns at once.
						if (vssState.getFileEntryMap() == null)
						{
							return;
						}

						Set metafiles = vssState.getFileEntryMap().entrySet();
						for (Iterator i = metafiles.iterator(); i.hasNext();)
						{
							Map.Entry x = (Map.Entry) i.next();
							String s = (String) x.getKey();
							ArrayList list = ((ArrayList) x.getValue());
							ArrayList copies = new ArrayList(list.size());
							for (Iterator j = list.iterator(); j.hasNext();)
							{
								copies.add(((VmBackupFile) j.next()).copy());
							}
							entryMap.put(s, copies);
						}
						hostVmLogMeta = vssState.getVmEntryMap();
						vmNames = vssState.getVmNames();
						uniqueNames = vssState.getUniqueNames();
						return;

					}
					String hostName = vmhostName;
					String vmName = "";
					hostVmLogMeta = hyperVHandler.listVmEntries();
					// No VM entries means an empty tree, and the finally then sees an empty map
					// and writes nothing.
					if (hostVmLogMeta.isEmpty())
					{
						return;
					}

					String displayPath = "";
					String vmDisplayName = "";
					int isSnapshot = 1;

					// Root entry for the host at level 0, stored under the empty-string key and
					// carrying the host's state.
					VmBackupFile vmLogMeta = new VmBackupFile("T", "", hostName, "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", "", "", "", "", "", "", "", "", "", "",
							vmInfo.getState(), Long.toString(0L), "", "", hostName, "");
					vmLogMeta.setEntryLevel((byte) 0);
					vmLogMeta.setDisplayPath(displayPath);
					vmLogMeta.setDisplayName(vmDisplayName);
					vmLogMeta.setSnapshot((byte) isSnapshot);

					addEntry(entryMap, "", vmLogMeta);

					Set vms = hostVmLogMeta.entrySet();
					for (Iterator i = vms.iterator(); i.hasNext();)
					{
						// For each VM, a level-2 entry goes under the host key, its files go under
						// their folders, and its cluster resources go under a Resource folder
						// inside vmPath.
						VmEntry entry = (VmEntry) ((Map.Entry) i.next()).getValue();
						String vmId = entry.getId();
						vmName = entry.getName();
						String vmPath = hyperVHandler.buildPath(hostName, vmId);

						VmItem item = hyperVHandler.findVm(vmId);

						VmBackupFile log = null;
						// When findVm finds no item, the display name falls back to the VmEntry's
						// name and the display path to empty.
						vmDisplayName = (item == null) ? vmName : item.getName();
						entry.setDisplayPath((item == null) ? "" : ResourceFormatter.format(item.getLocation()));
						if (hyperVHandler.isClusteredVm(vmId))
						{
							entry.setClustered(true);
						}
						String vmState = entry.getState();
						// Excluded names are dropped only in a cluster environment, and before the
						// id is recorded.
						if (MSVMManager.isExcludedVm(vmName) && hyperVHandler.isClusterEnvironment())
						{
							continue;
						}
						// The id is recorded before the file listing. A VM whose listing returns
						// null or fails still counts as present for validateVms.
						vmNames.add(vmId);
						try
						{
							ArrayList vmFiles = hyperVHandler.listVmFiles(entry, workingDir);

							// A null listing skips the VM entry, its files and its cluster
							// resources.
							if (vmFiles == null)
							{
								continue;
							}
							log = new VmBackupFile("T", "", vmPath, "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", vmName, "", "", "", "", "", "", "", "", vmState, "VM_TYPE",
									Long.toString(0L), "", vmDisplayName, vmPath, "");
							log.setEntryLevel((byte) 2);
							log.setDisplayPath("");
							log.setDisplayName("");
							log.setSnapshot((byte) 1);

							addEntry(entryMap, hostName, log);

							int vmFileSize = vmFiles.size();
							for (int j = 0; j < vmFileSize; j++)
							{
								VmBackupFile vmFileInfo = (VmBackupFile) vmFiles.get(j);
								VmBackupFile vmFile = vmFileInfo.copy();
								String vmPathName = vmFile.getPath();

								// Give differencing disk files a unique suffix.
								if (vmFileInfo.isDifferencingDisk() && hyperVHandler.needsUniqueSuffix(vmFile))
								{
									// Example: a differencing disk at D\vm\disk.avhdx that needs a
									// suffix gets the path D\vm\disk.avhdx_ followed by the
									// shortened snapshot id.
									String diffCdtVssId = vmFileInfo.getSnapshotId();
									vmPathName = vmPathName + "_" + HyperVBackupMgr.shortenId(diffCdtVssId);
									vmFile.setPath(vmPathName);
								}

								// The folder chain from the file's parent up to vmPath is
								// registered first, then the file goes under its parent key.
								String p = com.ixdaria.afc.util.PathUtil.getParent(vmPathName);
								addParentEntry(com.ixdaria.afc.util.PathUtil.getParent(vmPathName), vmPath);
								addEntry(entryMap, p, vmFile);
							}

						}
						catch(MicrosoftBackupException ex)
						{
							// A MicrosoftBackupException fails this VM and skips its cluster
							// resources. Any other exception only warns, and the code goes on to
							// the resources.
							vssSession.reportFailure(MessageBundle.INSTANCE.getMessage("MSG_WITH_REASON",
									MessageBundle.INSTANCE.getMessage("FAILED_TO_BACKUP_VM", vmDisplayName), ex.getMessage()));
							continue;
						}
						catch(Exception e)
						{
							vssSession.reportWarning(e.getMessage());
						}

						// Cluster resources are looked up under this VM's virtualization resource
						// path. A null or empty result means no Resource folder is added.
						Collection dsk = hyperVHandler.listClusterResources("Microsoft Windows Virtualization" + File.separator + vmPath);
						if (dsk != null && dsk.size() > 0)
						{
							String folder = vmPath + File.separator + "Resource";
							VmBackupFile fileInfo = new VmBackupFile("T", "", folder, "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", "", "", "", "", "", "", "", "", "", "",
									"VM_RESOURCE_TYPE", Long.toString(0L), "", "", folder, "");
							fileInfo.setEntryLevel((byte) 0);
							fileInfo.setDisplayPath("");
							fileInfo.setDisplayName("");
							fileInfo.setSnapshot((byte) 1);
							addEntry(entryMap, vmPath, fileInfo);

							for (Iterator j = dsk.iterator(); j.hasNext();)
							{
								ClusterResource disk = (ClusterResource) j.next();

								if ("Physical Disk".equals(disk.getType()))
								{
									// A physical disk without a dwSignature property is reported
									// and left out; other resource types are added without this
									// check.
									String id = (String) disk.getProperties().get("dwSignature");
									if (id == null)
									{
										vssSession.reportError(MessageBundle.INSTANCE.getMessage("CLUSTER_DISK_NOT_FOUND", disk.getDisplayName()));
										continue;
									}
								}
								String key = folder + File.separator + disk.getName();
								fileInfo = new VmBackupFile("T", "", key, "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", vmName, "", "", "", "", "", "", "", "",
										ResourceFormatter.format(disk.getLocation()), disk.getType(), Long.toString(0L), "", "", key, "");
								fileInfo.setEntryLevel((byte) 0);
								fileInfo.setDisplayPath("");
								fileInfo.setDisplayName("");
								fileInfo.setSnapshot((byte) 1);
								addEntry(entryMap, folder, fileInfo);
							}
						}

					}

					// For each shared VHD file, its parent folder chain is registered from the
					// root, and its parent path is kept once in uniqueNames for listVmPaths.
					Collection lsSharedVHD = hyperVHandler.listSharedVhdFiles(jobId, jobTime);
					if (lsSharedVHD != null)
					{
						for (Iterator i = lsSharedVHD.iterator(); i.hasNext();)
						{
							VmBackupFile vmFileInfo = (VmBackupFile) i.next();
							VmBackupFile vhdFileInfo = vmFileInfo.copy();
							String parentPath = com.ixdaria.afc.util.PathUtil.getParent(vhdFileInfo.getPath());
							addParentEntry(parentPath, "");
							if (!uniqueNames.contains(parentPath))
							{
								uniqueNames.add(parentPath);
							}
							addEntry(entryMap, parentPath, vhdFileInfo);
						}
					}
					// HashMap.clone is shallow, but addEntry always replaces a key's list with a
					// new one. The metadata entries added in the finally below therefore do not
					// reach the cached lists, and each pass adds them again.
					vssState.setFileEntryMap((HashMap) entryMap.clone());
					vssState.setVmEntryMap((HashMap) hostVmLogMeta.clone());
					vssState.setVmNames(vmNames);
					vssState.setUniqueNames(uniqueNames);
				}
				finally
				{
					// Runs on both the build and reuse paths, including after an exception, but
					// not after the VSS-skipped return.
					writeMetadataFiles(vmhostName, hostVmLogMeta);
				}
			}
			finally
			{
				hyperVHandler.removeEventListener(dbLog);
			}
		}
	}

	/**
	 * Write the metadata of components.xml and writers.xml to disk.
	 *
	 * @param hostOsName
	 * @param vmMetaFiles
	 * @throws IOException
	 */
	protected void writeMetadataFiles(String hostOsName, HashMap vmMetaFiles) throws IOException
	{
		// Nothing is written when there are no VM entries.
		if (vmMetaFiles == null || vmMetaFiles.isEmpty())
		{
			return;
		}
		File componentsMetaData = new File(workingDir, "components.xml");
		File writerMetaData = new File(workingDir, "writers.xml");
		// Old copies are deleted so the exists() checks below see only files the handler has just
		// saved.
		if (componentsMetaData.exists())
		{
			componentsMetaData.delete();
		}
		if (writerMetaData.exists())
		{
			writerMetaData.delete();
		}
		hyperVHandler.saveComponentsXml(componentsMetaData.getAbsolutePath());
		hyperVHandler.saveWritersXml(writerMetaData.getAbsolutePath());
		// Each entry under the host key gets components.xml and writers.xml entries under its own
		// path. For example, two VM entries give four metadata entries, two per VM.
		ArrayList lsVmMeta = (ArrayList) entryMap.get(hostOsName);

		if (lsVmMeta != null)
		{
			for (int i = 0, n = lsVmMeta.size(); i < n; i++)
			{
				VmBackupFile file = (VmBackupFile) lsVmMeta.get(i);
				if (componentsMetaData.exists())
				{
					VmBackupFile vmMetaInfo = createMetaFileEntry(componentsMetaData, hyperVHandler.buildPath(file.getPath(), "components.xml"), "",
							"COMPONENT_XML_TYPE");
					addEntry(entryMap, file.getPath(), vmMetaInfo);
				}
				if (writerMetaData.exists())
				{
					VmBackupFile vmMetaInfo = createMetaFileEntry(writerMetaData, hyperVHandler.buildPath(file.getPath(), "writers.xml"), "",
							"WRITER_META_XML_TYPE");
					addEntry(entryMap, file.getPath(), vmMetaInfo);
				}
			}
		}
	}

	/**
	 * Validates the VMs
	 *
	 * @param backupFiles
	 * @throws IOException
	 */
	@Override
	protected void validateVms(List backupFiles) throws IOException
	{
		VssLogListener dbLog = new VssLogListener(this);
		hyperVHandler.addEventListener(dbLog);
		VssSession vssSession = hyperVHandler.getEventNotifier();
		try
		{
			// Selected VMs owned by another node only produce a warning that names this node.
			Collection vms = hyperVHandler.listNotOwnedVms();
			for (Iterator i = vms.iterator(); i.hasNext();)
			{
				VmInfo vm = hyperVHandler.getVmInfo((VmItem) i.next());
				if (!backupSet.isSelected(vm.getSelectionKey()))
				{
					continue;
				}
				vssSession.reportWarning(MessageBundle.INSTANCE.getMessage("CLUSTER_VM_NOT_OWN", vm.getName(), ClusterNode.getNodeName()));
			}

			vms = hyperVHandler.listVms();
			for (Iterator i = vms.iterator(); i.hasNext();)
			{
				VmInfo vm = hyperVHandler.getVmInfo((VmItem) i.next());
				if (!backupSet.isSelected(vm.getSelectionKey()))
				{
					continue;
				}

				// A selected VM whose id buildVmEntries did not record is reported as an error, so
				// this check depends on entries having been built.
				if (!vmNames.contains(vm.getId()))
				{
					vssSession.reportError(MessageBundle.INSTANCE.getMessage("VM_NOT_EXIST", vm.getName()));
				}
			}

			// Handler validation completes before the base class validates the files.
			hyperVHandler.completeValidation();
			super.validateVms(backupFiles);
		}
		finally
		{
			hyperVHandler.removeEventListener(dbLog);
		}
	}

	/**
	 * Report status text for MSVM module
	 *
	 */
	@Override
	protected void reportStatus()
	{
		// The text is the set type and application version joined by " - ". It is added as a
		// LogEntry with code -1 and also logged as plain text.
		String statusText = backupSet.getType() + " - " + backupSet.getApplicationVersion();
		LogEntry entry = new LogEntry();
		entry.message = statusText;
		entry.detail = "";
		entry.code = -1;
		jobMonitor.addLogEntry(entry);
		jobMonitor.log(statusText);
	}

	/**
	 * Registers each folder between vmPath and vmFilePath by recursing to the parent first, so
	 * ancestors are added before descendants, each under its own parent key. Example: with vmPath
	 * A and a vmFilePath whose parent is A, the recursion stops at A and one folder entry for
	 * vmFilePath goes under A, typed by setDirectoryType.
	 */
	private void addParentEntry(String vmFilePath, String vmPath)
	{
		// Reaching a folder named Shared VHD, in any letter case, also adds the top-level
		// shared-VHD entry; addEntry skips it if an equal entry is already listed.
		if ("Shared VHD".equalsIgnoreCase(vmFilePath))
		{
			addSharedVhdEntry();
		}

		String Name = "UploadMSVMCmd";
		String Function = "Upload Parent";
		
		// Traces every folder visited, including the null that ends the recursion.
		ExceptionFormatter.trace(Name, Function, vmFilePath);
		
		if (vmFilePath == null || vmPath.equals(vmFilePath))
		{
			return;
		}
		String parent = com.ixdaria.afc.util.PathUtil.getParent(vmFilePath);
		addParentEntry(parent, vmPath);

		VmBackupFile vmLogMeta = new VmBackupFile("T", "", vmFilePath, "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", "", "", "", "", "", "", "", "", "", "", "",
				Long.toString(0L), "", "", vmFilePath, "");
		vmLogMeta.setEntryLevel((byte) 0);
		vmLogMeta.setDisplayPath("");
		vmLogMeta.setDisplayName("");
		vmLogMeta.setSnapshot((byte) 1);
		setDirectoryType(vmLogMeta);

		addEntry(entryMap, parent, vmLogMeta);
	}

	/**
	 * Add shared vhd as a top-level directory entry which indicates this directory contains shared VHD.
	 */
	private void addSharedVhdEntry()
	{
		String displayPath = "";
		String vmDisplayName = "";
		int isSnapshot = 1;

		// shared vhd is treated as an VHDSET directory
		VmBackupFile vmLogMeta = new VmBackupFile("T", "", "Shared VHD", "0", -1L, "", false, "", 0L, 0L, "", -1, -1, "", "", "", "", "", "", "", "", "", "", "",
				"VHDSET_DIR_TYPE", Long.toString(0L), "", "", "Shared VHD", "");
		vmLogMeta.setEntryLevel((byte) 0);
		vmLogMeta.setDisplayPath(displayPath);
		vmLogMeta.setDisplayName(vmDisplayName);
		vmLogMeta.setSnapshot((byte) isSnapshot);

		// The empty-string key is the root level, the same key the host entry uses.
		addEntry(entryMap, "", vmLogMeta);
	}

	private void setDirectoryType(VmBackupFile vmLogMeta)
	{
		// Matching is by path suffix. A path matching none of the three keeps the empty type that
		// addParentEntry gave it.
		if (vmLogMeta.getPath().endsWith("Snapshots"))
		{
			vmLogMeta.setFileType("VM_SNAPSHOT_DIR_TYPE");
		}
		else if (vmLogMeta.getPath().endsWith("Virtual Machines"))
		{
			vmLogMeta.setFileType("VM_DIR_TYPE");
		}
		else if (vmLogMeta.getPath().endsWith("Virtual Hard Disks"))
		{
			vmLogMeta.setFileType("VIRTUAL_HARD_DISK_DIR_TYPE");
		}
	}

	/**
	 * Stores a copy of the entry. For an existing key, the list is copied, appended and put back
	 * rather than changed in place, so lists shared with earlier clones of the map stay unchanged.
	 * An entry equal to one already listed is skipped.
	 */
	private static void addEntry(HashMap entryMap, String parent, VmBackupFile vmLogMeta)
	{
		VmBackupFile vmItem = vmLogMeta.copy();
		if (entryMap.containsKey(parent))
		{
			ArrayList entries = new ArrayList((Collection) entryMap.get(parent));
			if (entries.contains(vmLogMeta))
			{
				return;
			}
			entries.add(vmItem);
			entryMap.put(parent, entries);
		}
		else
		{// new entry
			ArrayList entries = new ArrayList();
			entries.add(vmItem);
			entryMap.put(parent, entries);
		}
	}

	/**
	 * Returns the VmItem names, not ids, of the VMs in vms that the backup set selects, in
	 * iteration order.
	 */
	private ArrayList selectVmNames(Collection vms)
	{
		ArrayList lsSelectedVM = new ArrayList();

		for (Iterator i = vms.iterator(); i.hasNext();)
		{
			VmItem z = (VmItem) i.next();
			VmInfo vm = hyperVHandler.getVmInfo(z);
			if (backupSet.isSelected(vm.getSelectionKey()))
			{
				lsSelectedVM.add(z.getName());
			}
		}
		return lsSelectedVM;
	}

	/**
	 * Get all files to be uploaded.
	 *
	 * @returns list of all files to be uploaded.
	 */
	@Override
	public ArrayList getUploadPaths()
	{
		ArrayList upload = listVmPaths();
		// Null from listVmPaths, meaning path lists are unsupported for this version, is returned
		// as is.
		if (upload == null)
		{
			return null;
		}

		Collection vms = hyperVHandler.listNotOwnedVms();
		for (Iterator i = vms.iterator(); i.hasNext();)
		{
			VmItem z = (VmItem) i.next();
			VmInfo vm = hyperVHandler.getVmInfo(z);
			// Example: host N1 and id abc give the path N1\abc. A not-owned VM is added only if
			// that path is not already listed.
			String vmPath = z.getHostName() + "\\" + vm.getId();
			if (!upload.contains(vmPath))
			{
				upload.add(vmPath);
			}
		}
		return upload;
	}

	/**
	 * Get all VM full paths to be uploaded.
	 *
	 * @returns full list of all VM paths to be uploaded.
	 */
	@Override
	protected ArrayList listVmPaths()
	{
		// The list holds host\id for every VM the handler lists, then the shared VHD paths, then
		// the shared-VHD folders from buildVmEntries. Duplicates are not removed here.
		if (MSVMManager.isPathListSupported(backupSet.getApplicationVersion()))
		{
			ArrayList upload = new ArrayList();
			Collection vms = hyperVHandler.listVms();
			for (Iterator i = vms.iterator(); i.hasNext();)
			{
				VmItem z = (VmItem) i.next();
				VmInfo vm = hyperVHandler.getVmInfo(z);
				upload.add(z.getHostName() + "\\" + vm.getId());
			}

			for (Iterator j = hyperVHandler.listSharedVhdPaths().iterator(); j.hasNext();)
			{// Shared VHD
				upload.add((String) j.next());
			}

			upload.addAll(uniqueNames);
			return upload;
		}

		return null;
	}

	/**
	 * Get the names of the selected VMs to upload.
	 *
	 * @return names of the selected VMs.
	 */
	@Override
	protected String getUploadVmNames()
	{
		// Stays empty when the application version does not support name lists. This local
		// variable shadows the vmNames field.
		String vmNames = "";
		if (MSVMManager.isVmNameListSupported(backupSet.getApplicationVersion()))
		{
			vmNames = appendVmNames(vmNames, selectVmNames(hyperVHandler.listVms()));
		}
		if (MSVMManager.DEBUG)
		{
			jobMonitor.log("[DEBUG][BackupHyperVCmd.getUploadVMNames] sUploadVMNames: " + vmNames);
		}
		return vmNames;
	}

	/**
	 * Perform backup by VSS.
	 */
	@Override
	protected void backupWithVss()
	{
		// Runs the base snapshot backup under the vssState lock, with handler events logged.
		synchronized(vssState)
		{
			VssLogListener dbLog = new VssLogListener(this);
			hyperVHandler.addEventListener(dbLog);
			try
			{
				super.runSnapshotBackup(hyperVHandler.getEventNotifier());
			}
			finally
			{
				hyperVHandler.removeEventListener(dbLog);
			}
		}
	}

	/**
	 * Clean up the taken snapshots
	 *
	 */
	@Override
	protected void cleanupVss()
	{

		VssLogListener dbLog = new VssLogListener(this);
		hyperVHandler.addEventListener(dbLog);
		try
		{
			finishVss(hyperVHandler.getEventNotifier());
		}
		finally
		{
			hyperVHandler.removeEventListener(dbLog);
		}
		// Removes the VmStateListener added in backupVss, after VSS is finished.
		jobMonitor.removeListener(listener);
	}

	/**
	 * Finish VSS
	 *
	 */
	@Override
	protected void finishVss(VssSession vssSession)
	{
		com.ixdaria.afc.vssdatabase.VssAgent vm = getVssContext();
		boolean isRecoverable = true;
		try
		{
			// The handler records whether the snapshot is recoverable. If this throws, COM is
			// still released in the finally.
			isRecoverable = vm.isRecoverable();
			hyperVHandler.setRecoverable(isRecoverable);
		}
		finally
		{
			// Matches the CoInitializeEx call in runVssBackup.
			comLibrary.CoUninitialize();
		}
	}

	@Override
	protected void createBackupEngine()
	{
		// The engine receives the handler; forceDifferentialIfNeeded later changes this engine's
		// backup type.
		backupEngine = new HyperVBackupEngine(jobMonitor, backupSet, jobId, backupManager, backupType, jobConfig, uploadSettings, workingDir, hyperVHandler);
	}

	/**
	 * Get MS VM Disabled message
	 *
	 * @returns MS VM Disabled message
	 */
	@Override
	protected String getDisabledMessage()
	{
		return MessageBundle.INSTANCE.getMessage("BS_MSVM_MODULE_NOT_ENABLED");
	}

	/**
	 * Check if MS VM backup is enabled for the option package
	 *
	 */
	@Override
	protected boolean isHyperVEnabled()
	{
		return profile.getModuleSettings().isMSHyperVBackupEnabled();
	}

	/**
	 * Perform other operation after backup cmd object is instantiated
	 *
	 */
	@Override
	public void afterInit()
	{
		super.afterInit();

		// Handler state is refreshed after base initialization, the same refresh that
		// VmStateListener repeats on job events.
		hyperVHandler.refreshState();
	}

	/**
	 * Filter the backup sources for MSVM backup and remove cluster node sources that is on another node.
	 *
	 * @param sources
	 */
	protected ArrayList filterSources(ArrayList sources)
	{
		if (ClusterNode.standalone)
		{// Return all sources unfiltered.
			// The same list object comes back, not a copy.
			return sources;
		}

		ArrayList uploadSources = new ArrayList();
		for (Iterator i = sources.iterator(); i.hasNext();)
		{
			SelectedSource source = (SelectedSource) i.next();
			String path = source.getPath();
			String vmHostName = hyperVHandler.resolveVmId(path);

			// Sources whose path resolves to no VM id are dropped.
			if (vmHostName == null)
			{
				continue;
			}

			// Outside a cluster every resolved source is kept; in a cluster only sources owned by
			// this node are kept.
			if (!hyperVHandler.isClusterEnvironment() || hyperVHandler.isOwnedByThisNode(vmHostName))
			{
				try
				{
					// The VM's uploaded state is cleared before the source is kept. If that
					// throws, the error is logged and the source is dropped.
					hyperVHandler.clearUploadedVm(vmHostName);
					uploadSources.add(source);
				}
				catch(Exception e)
				{
					jobMonitor.logError(MessageBundle.INSTANCE.getMessage("MSG_WITH_REASON", MessageBundle.INSTANCE.getMessage("FAILED_TO_BACKUP_VM", vmHostName), e.getMessage()));
				}
			}
		}

		return uploadSources;
	}

	/**
	 * Determine whether this job should be run as differential as per the user configuration and the backup status of last
	 * successful job.
	 *
	 * @param lastJob -
	 *            The last successful job of this backup set
	 * @return boolean - true, if the differential is actually run, else false
	 */
	public boolean forceDifferentialIfNeeded(LastJobInfo lastJob)
	{
		// Jobs of type F or D are left alone and return false.
		if (!"F".equals(backupType) && !"D".equals(backupType))
		{
			if (jobConfig.isDeltaEnabled() && (lastJob == null || (profile.isVersion8Client()
					&& !com.ixdaria.ani.util.VersionUtil.isAtLeast(lastJob.getClientVersion(), "8.5.0.117")) || (profile.isVersion4Client() && !com.ixdaria.ani.util.VersionUtil.isAtLeast(lastJob.getClientVersion(), "4.5.0.17"))))
			{
				String targetBuildVersion = profile.isVersion8Client() ? "8.5.0.117" : "4.5.0.17";
				jobMonitor.logInfo("Force generate differential delta since the client version of last successful job is prior to " + targetBuildVersion + ".");
				// Only the engine's type changes, not the backupType field, so later calls still
				// pass the first check.
				backupEngine.setBackupType("D");
				return true;
			}
		}
		return false;
	}

	@Override
	protected com.ixdaria.afc.vssdatabase.VssAgent getVssAgent()
	{
		// Returns the same handler VM manager as getVssContext.
		return getVssContext();
	}
}
