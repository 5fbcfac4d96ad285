/*
 * Drives a VMware virtual machine backup. The run checks Run Direct support, builds the VM tree
 * and merges locally indexed files into it. It then spools and uploads the shared files and backs
 * up each VM through a retry loop, with a snapshot where needed. The class also serves as the
 * VMware layer's log, progress, cancel and question callback. Calls that spool files or read and
 * write datastore info lock on task.sharedState, so tasks sharing that object do this work one at
 * a time.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.restore.LogMessage;
import com.ixdaria.restore.InputPopup;
import com.ixdaria.restore.UploadException;
import com.ixdaria.restore.VmBackupException;
import com.ixdaria.restore.VmPoweredOnException;
import com.ixdaria.restore.DatastoreInfo;
import com.ixdaria.restore.VimConnection;
import com.ixdaria.restore.VmSnapshotException;
import com.ixdaria.restore.VmLogHandler;
import com.ixdaria.restore.DiskMode;
import com.ixdaria.restore.VmFileType;
import com.ixdaria.restore.VmInteractionHandler;
import com.ixdaria.restore.LogEvent;
import com.ixdaria.restore.PathQuestion;
import com.ixdaria.restore.PathOption;
import com.ixdaria.restore.UserQuestion;
import com.ixdaria.restore.ProgressEvent;
import com.ixdaria.restore.SpoolProgress;
import com.ixdaria.restore.VmFile;
import com.ixdaria.restore.VmSourceItem;
import com.ixdaria.restore.VmItem;
import com.ixdaria.restore.VmDisk;
import com.ixdaria.restore.VddkVmItem;
import com.ixdaria.restore.UploadQueue;
import com.ixdaria.restore.VmwareMessageSource;
import com.ixdaria.restore.IndexException;
import com.ixdaria.restore.VmBackupTree;
import com.ixdaria.restore.TreeEntry;
import com.ixdaria.restore.TreeNode;
import com.ixdaria.restore.LocalFileReader;
import com.ixdaria.restore.RunDirectHostCheck;
import com.ixdaria.restore.VmMessageFormatter;
import com.ixdaria.restore.RunDirectDestinationCheck;
import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.BackupClient;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.SourceOpenException;
import com.ixdaria.restore.RestoreException;
import com.ixdaria.restore.VmHostResolver;
import com.ixdaria.restore.PendingVm;
import com.ixdaria.restore.LocalFile;
import com.ixdaria.restore.VmSource;
import com.ixdaria.restore.FileTimes;
import com.ixdaria.restore.FileIterator;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.PathMapping;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.ObsDestination;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.mo.HostSystem;

import lombok.SneakyThrows;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles one backup run for its task. runBackup must run first, because retryPendingVms, backupVm
 * and attachPending all work on the tree it builds and on the pendingFiles it fills.
 */
class VmBackupAction implements VmLogHandler, VmInteractionHandler
{
	/**
	 * Gives access to the client, connection, backup set, destination, loggers and the shared
	 * state used by every method here.
	 */
	final VmBackupTask task;
	
	/**
	 * Holds indexed files whose parent ID was set when they were read, until attachFile or
	 * attachPending moves them onto a tree entry; only attachFile adds to it.
	 */
	private ArrayList pendingFiles;
	
	VmBackupAction(VmBackupTask task)
	{
		this.task = task;
		pendingFiles = new ArrayList();
	}
	
	/**
	 * Builds the text from the client's resources and a formatter for the client's language, with
	 * no log level applied.
	 */
	@Override
	public String formatLog(LogEvent evt) 
	{
		LogMessage msg = LogMessage.create(task.client.getResources(), evt, VmMessageFormatter.forLanguage(task.client.getLanguage()));
		return msg.getText();
	}
	
	/**
	 * Routes an event to the task log that matches its level code; an event whose code is none of
	 * the four listed is formatted but never logged.
	 */
	@Override
	public void logEvent(LogEvent evt)
	{
		LogMessage msg = LogMessage.create(task.client.getResources(), evt, VmMessageFormatter.forLanguage(task.client.getLanguage()));
		String type = msg.getLevel();
		String text = msg.getText();
		if ("INFO".equals(type))
		{
			task.logInfo(text, false);
		}
		else if ("WARN".equals(type))
		{
			task.logWarning(text, false);
		}
		else if ("ERRO".equals(type))
		{
			task.logError(text, false);
		}
		else if ("HIDE".equals(type))
		{
			task.logHidden(text);
		}
	}

	/**
	 * Answers only PathQuestions, and only when the shared state has an input popup. It returns
	 * false when no answer is set, so the caller keeps its own default.
	 */
	@Override
	public boolean askChoice(UserQuestion question)
	{		
		if (question instanceof PathQuestion)
		{
			PathQuestion q1 = (PathQuestion) question;
			InputPopup popup = task.sharedState.getInputPopup();
			if (popup != null)
			{
				ArrayList list = q1.getOptions();
				ArrayList sd = new ArrayList();
				// Index of the option to preselect. If the default path matches no option it stays
				// 0; if several match, the last one wins.
				int selected = 0;
				String defaultPath = q1.getDefaultPath();
				for (int i = 0;i < list.size(); i++)
				{
					PathOption m = (PathOption) list.get(i);
					sd.add(new PathMapping(m.getPath(), m.getLabel()));
					if (defaultPath.equals(m.getPath()))
					{
						selected = i;
					}
				}
				
				String prompt = VmMessageFormatter.formatSourceChanged(q1.getFolder(), q1.getFileName(), q1.getDataSource());
				PathMapping[] ret = (PathMapping[])sd.toArray(new PathMapping[sd.size()]);
				// A null result means no choice was made, which falls through to false.
				popup.show(3, prompt, ret, selected);
				if (popup.getResult() != null)
				{
					String filepath = popup.getResult().getValue();
					q1.setAnswer(filepath);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs only spool progress, as the spooling message with the file name and a percent, such as
	 * "disk1.vmdk (45%)"; all other progress events are dropped.
	 */
	@Override
	public void onProgress(ProgressEvent progress)
	{
		if (progress instanceof SpoolProgress)
		{
			SpoolProgress p = (SpoolProgress)progress;
			String msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_SPOOLING_FILE", p.getFileName() +
					" (" + p.getPercent() + "%)");
			task.logInfo(msg, false);
		}
	}
	
	/**
	 * Polled throughout the tree walk, spooling, upload wait and retry loop, so a stop request
	 * ends those loops at their next check.
	 */
	@Override
	public boolean isCancelled()
	{
		return task.isStopRequested();
	}

	/**
	 * The task's connection is cast on each call; every VMware call here goes through this one
	 * connection.
	 */
	private VimConnection getVimConnection()
	{
		return (VimConnection)task.connection;
	}

	/**
	 * Runs the whole job in a fixed order: Run Direct checks, manager prepare, tree build, local
	 * index merge, pending file attach, shared spool and upload, source registration, then the
	 * per-VM retry loop. Later steps read the tree state left by earlier ones.
	 */
	private void runBackup(VmBackupTree bt) throws UploadException,
		VmBackupException, IndexException, RestoreException, IOException, ClassNotFoundException, 
		IllegalAccessException, InstantiationException, SQLException
	{
		// With Run Direct on, the host must pass its check first. For an ObsDestination the client
		// must also pass. Any failure logs one error with the reason and ends the run before any
		// tree is built.
		if (((BackupSet)task.backupSet).isVMwareRunDirectEnabled(task.destination))
		{
			
			String error;
			try
			{
				RunDirectHostCheck.verify(getVimConnection());
			}
			catch (Throwable t)
			{
				error = VmwareMessageSource.INSTANCE.getMessage("HOST_UNABLE_TO_SUPPORT_RUN_DIRECT", task.connection.getHostName()) + " " +
						VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" +
						t.getMessage() + "\"";
				task.logError(error, false);
				return;
			}
			
			if (task.destination instanceof ObsDestination)
			{
				try
				{
					RunDirectDestinationCheck.verify((BackupClient)task.client);
				}
				catch (Throwable t)
				{
					error = VmwareMessageSource.INSTANCE.getMessage("RUN_DIRECT_IS_NOT_SUPPORTED") + " " +
							VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" +
							t.getMessage() + "\"";
					task.logError(error, false);
					return;
				}
			}
		}

		// Without a manager the run still goes on; only the spooling-server message is logged, and
		// openVmSource later returns a null source.
		ManagerPlaceholder manager = task.getManager();
		if (manager != null)
		{
			manager.prepare(getVimConnection(), task.backupContext);
		}
		else
		{
			String msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_SPOOLING_SERVER",
					task.connection.getHostName());
			task.logInfo(msg, false);
		}
		
		// A null tree or a cancel stops the run here, before any local files are read.
		TreeNode branch = bt.buildTree(true, true);
		TreeNode[] leaves = null;
		if (isCancelled() || branch == null )
			return;
		
		// Passing false as checkSource means prepareVmNode only checks VM and disk nodes here and
		// does not list their files; the files are listed later, per VM, inside backupVm.
		readLocalFiles(bt, task.localFileIndex, branch, branch, false);

		if (isCancelled() || branch.hasError())
			return;
		
		// Each leaf gets at most one pending file whose parent ID equals the leaf's path. The call
		// with a null path then moves every file still pending onto the branch root entry.
		leaves = branch.getLeaves();
		if (leaves != null)
		{
			for (TreeNode leaf : leaves)
			{
				attachPending(leaf.getEntry(), leaf.getEntry().getPath());
			}
		}
		attachPending(branch.getEntry(), null);

		// Skipped VMs are logged as errors, but the run goes on for the rest.
		List skipped = bt.getSkippedVms();
		for (Object obj : skipped)
		{
			String name = (String)obj;
			String msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_BACKUP_SKIP", name);
			task.logError(msg, false);
		}

		// Spools and uploads the files under the main branch before any VM is backed up. A tree
		// with no leaves ends the run after this upload.
		spoolFiles(branch, false);

		uploadFiles(bt, task.localFileIndex, branch);
		
		if (leaves == null)
			return;

		// Sources are built and registered under the shared-state lock, and only when a manager
		// exists and the shared state asks for preparation. Leaves already in error get no source.
		synchronized (task.sharedState)
		{
			if ((manager != null) && task.sharedState.isPrepareRequired())
			{
				ArrayList sources = new ArrayList();
				for (TreeNode leaf : leaves)
				{
					if (leaf.hasError())
					{
						continue;
					}
					sources.add(manager.createSource(getVimConnection(), leaf.getVm()));
				}
				manager.registerSources(sources, null);
			}
		}
		
		// Only leaves without an error are queued, each with the retry info taken from its VM
		// item.
		ArrayList vms = new ArrayList();
		for (TreeNode leaf : leaves)
		{
			if (leaf.hasError())
			{
				continue;
			}
			VmItem vm = leaf.getVm();
			vms.add(new PendingVm(leaf, vm.getRetryInfo()));
		}

		retryPendingVms(bt, vms);
	}
	
	/**
	 * Keeps passing over the pending VMs until every one is finished or a stop is requested. In
	 * each pass a VM is expired, ready or still waiting. Only expired VMs and ready VMs whose
	 * prepare succeeded are removed, whether or not their backup then works.
	 */
	private void retryPendingVms(VmBackupTree bt, ArrayList vms)
	{
		while (vms.size() > 0 && !isCancelled())
		{
			for (Iterator it = vms.iterator(); it.hasNext() && !isCancelled();)
			{
				PendingVm info = (PendingVm)it.next();
				TreeNode leaf = (TreeNode)info.getNode();
				VmItem vm = leaf.getVm();
				
				VmSource vmSource = null;

				boolean finished = false;
				try
				{

					// An expired VM is logged as skipped with the not-ready reason and removed
					// without being opened.
					if (info.isExpired())
					{
						String error = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP_VM", vm.getDisplayName()) + " " + 
						VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + 
						VmwareMessageSource.INSTANCE.getMessage("VMWARE_VM_NOT_READY", vm.getDisplayName()) + "\""; 
						task.logError(error, false);
						finished = true;
					}
					else if (info.isReady())
					{
						// Errors from host resolution or prepareVm are kept in vddkError instead
						// of thrown, so the VM still goes down the open path and its skip is
						// logged there. For example, a host lookup failure leaves requireRetry
						// false and vddkError set. It is then logged as SKIP_BACKUP_VM with the
						// host-connect reason.
						boolean requireRetry = false;
						Exception vddkError = null;
						
						try
						{
							try
							{
								String hostname = VmHostResolver.resolve(getVimConnection(), vm);
								String msg = VmwareMessageSource.INSTANCE.getMessage("VM_VERIFY_CONNECTION") + " - '" + hostname + 
								"' (" + VmwareMessageSource.INSTANCE.getMessage("B_OK") + ")";
								task.logInfo(msg, true);
							}
							catch(Throwable t)
							{
								String error = VmwareMessageSource.INSTANCE.getMessage("VMWARE_CONNECT_HOST_FAILED")+
								" '" + t.getMessage() + "' " + DebugLog.getStackTraceString(t.getCause());
								throw new Exception(error);
							}

							// prepareVm returning false means the VM is not ready yet; it is put
							// back to waiting instead of being finished.
							requireRetry = !task.prepareVm(vm);
						}

						catch (Exception e)
						{
							vddkError = e;
							
						}
						
						if (requireRetry)
						{
							
							info.setStatus(PendingVm.STATUS_WAITING);
							info.setRetryDelay(PendingVm.RETRY_INTERVAL);

							String error = VmwareMessageSource.INSTANCE.getMessage("VMWARE_VM_NOT_READY", vm.getDisplayName());
							// The retry interval in seconds is added to the log only when this is
							// the last pending VM. An interval of 60000 ms would print 60.
							if (vms.size() == 1)
							{
								error += " " + VmwareMessageSource.INSTANCE.getMessage("RETRY", Long.valueOf(PendingVm.RETRY_INTERVAL/1000));
							}
							task.logInfo(error, false);
						}
						else
						{
							// Marked finished before the open, so a failure from here on logs a
							// skip but never queues the VM again.
							finished = true;
							try
							{
								VimConnection vcs = getVimConnection();
								vcs.openVm(vm.getManagedEntity(), vm.getDisplayName(), vm.getLocation());

								try
								{
									vmSource = openVmSource(vm);

									try
									{
										// The VDDK check runs only with no earlier error or with a
										// VddkUnavailableException. The check clears the error
										// when it passes and replaces it when it throws, so any
										// other earlier error goes straight to the skip log.
										if ((vddkError == null) ||
												(vddkError instanceof com.ixdaria.afc.vmware.vddk.VddkUnavailableException))
										{
											checkVddkSupport(leaf, (com.ixdaria.afc.vmware.vddk.VddkUnavailableException)vddkError);
											vddkError = null;
										}
									}
									catch (Exception ex)
									{
										vddkError = ex;
									}

									if (vddkError == null)
									{
										backupVmNode(bt, task.localFileIndex, leaf, vmSource);
									}
									else
									{
										// A VmPoweredOnException gets its own powered-on skip
										// message. The reason is added only when the exception has
										// a non-empty message.
										String error = null;
										if (vddkError instanceof VmPoweredOnException)
										{
											error = VmwareMessageSource.INSTANCE.getMessage("VM_SKIP_BACKUP_POWERED_ON_VM", vm.getDisplayName());
										}
										else
										{
											error = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP_VM", vm.getDisplayName());
										}
										String reason = vddkError.getMessage();
										if (reason != null && !"".equals(reason))
										{
											error += " " + VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + reason + "\"";
										}
										task.logError(error, false);
									}
								}
								catch (Exception e)
								{
									String error = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP_VM", vm.getDisplayName());
									String reason = e.getMessage();
									if (reason != null && !"".equals(reason))
									{
										error += " " + VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + reason + "\"";
									}
									task.logError(error, false);
								}
							}
							catch (Exception e)
							{
								String error = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP_VM", vm.getDisplayName()) + " " + 
								VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + 
								VmwareMessageSource.INSTANCE.getMessage("VMWARE_VM_NOT_READY", vm.getDisplayName()) + "\""; 
								task.logError(error, false);
							}
						}
					}
					else
					{
						// A VM that is neither ready nor expired is left for the next pass. When
						// it is the only one left, the thread waits one retry interval so the loop
						// does not spin.
						if (vms.size() == 1)
						{
							new Idle().waitFor(PendingVm.RETRY_INTERVAL);
						}
					}
					// Removal goes through the iterator, so the list can shrink safely while the
					// pass is still running.
					if (finished)
					{
						it.remove();
					}
				}
				finally
				{
					// Runs for every VM visited in every pass, including waiting and expired ones
					// and ones whose backup threw.
					task.releaseVm(vm, null);
				}
			}
		}
	}

	@SneakyThrows
	private VmSource openVmSource(VmItem vm)
	{
		ManagerPlaceholder manager = task.getManager();
		if (manager == null)
		{
			return null;
		}
		try
		{
			return manager.openSource(task.destination, manager.createSource(getVimConnection(), vm));
		}
		catch (SourceOpenException t)
		{
			throw t;
		}
		catch (Throwable t)
		{
			String error = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP_VM", vm.getDisplayName()) + " " + 
					VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + 
					t.getMessage() + "\"";
			task.logError(error, false);
			throw new Exception(error);
		}		
	}
	
	/**
	 * Backs up only a node that has no error and whose entry is marked modified, so unchanged VMs
	 * are passed over with no log line. Any exception from backupVm is logged with the VM name and
	 * the reason, and is not rethrown.
	 */
	private void backupVmNode(VmBackupTree bt, com.ixdaria.obx.core.backup.file.LocalFileIndex uTask, 
			TreeNode node, VmSource vmSource)
	{
		if ((node == null) || node.hasError())
		{
			return;
		}
		
		if (isCancelled())
			return;

		TreeEntry nf = node.getEntry();
		if ((nf == null) || !nf.isModified())
		{
			return;
		}

		try
		{
			backupVm(bt, uTask, node, vmSource);
		}
		catch (Exception ex)
		{
			String message = VmwareMessageSource.INSTANCE.getMessage("VMWARE_VM_BACKUP_ERROR") + " " + 
			VmwareMessageSource.INSTANCE.getMessage("VIRTUAL_MACHINE") + " = \"" + 
			nf.getName() + "\"";
			String reason = ex.getMessage();
			if (reason != null && !"".equals(reason))
			{
				message += " " + VmwareMessageSource.INSTANCE.getMessage("REASON") + " = \"" + reason + "\"";
			}
			task.logError(message, false);
		}
	}

	/**
	 * Backs up one VM. It logs the source, records the source on the tree and, for VDDK items,
	 * mounts VDDK. It loads or reuses the datastore info, lists and spools the VM's files, takes a
	 * snapshot when required and uploads. The snapshot is released in an inner finally block and
	 * VDDK is unmounted in an outer one, so both happen even when a step throws.
	 */
	@SneakyThrows
	private void backupVm(VmBackupTree bt,  com.ixdaria.obx.core.backup.file.LocalFileIndex uTask, 
			TreeNode node, VmSource vmSource)
	{
		VmItem vm = node.getVm();
		String vmName = vm.getDisplayName();

		// Updated before any other work on the VM. The matching call with the last flag set runs
		// in the inner finally block, and only when a snapshot was taken.
		task.updateVm(vm, true, false, false);

		String message = VmwareMessageSource.INSTANCE.getMessage("BS_BACKUP_VM");
		if (!(vm instanceof VddkVmItem) && vm.isTemplate())
		{
			message += " (" + VmwareMessageSource.INSTANCE.getMessage("VMWARE_TEMPLATE") + ")";
		}
		message += ": ";
		if (vmSource != null)
		{
			message += vmSource.describe(false);
		}
		else
		{
			message += vm.getLocation();
			String path = vm.getDisplayName();
			if ((path != null) && !"".equals(path))
			{
				message += " (" + VmwareMessageSource.INSTANCE.getMessage("VMWARE_INVENTORY_PATH") + 
				": " + path + ")";
			}
		}
		task.logInfo(message, false);

		// A null source is stored as an empty string instead of null.
		String source = vmSource == null ? "" : vmSource.toString();
		bt.setVmSource(vm.getTreePath(), source);

		VimConnection vcs = getVimConnection();
		
		// Host access is set on the shared connection for each VM, so it must come before the
		// mount and datastore calls below.
		vcs.setHostAccess(vm.getHostAccess());

		if (vcs.getLogger().isDebugEnabled(null))
		{
			String msg = "BackupVm - " + vm.getId();
			try
			{
				msg += ", vm=" + vm.getManagedEntity().getMOR().getVal();
				msg += ", dc=" + vm.getDatacenter().getReference().getVal();
				msg += ", ht=" + vm.getHost().getReference().getVal();
				msg += ", ds=" + vm.getDatastore().getMOR().getVal();
			}
			catch (Throwable t)
			{
				msg += ", err=" + t.getMessage();
			}
			getVimConnection().debug(msg);
		}

		// The mount happens before the try block, so a mount failure skips the unmount in the
		// finally block.
		if (vm instanceof VddkVmItem)
		{
			vcs.mountVddk((VddkVmItem)vm);
		}
		try
		{
			String dsName = vm.getDatastoreName();
			
			DatastoreInfo dsInfo = null;
			// The datastore info is cached in the shared state by datastore name. The first VM on
			// a datastore loads it and stores its properties, and later VMs reuse them. A
			// datastore that needs VDDK fails a VM that is not a VDDK item, naming the datastore
			// type or "Unknown".
			synchronized (task.sharedState)
			{
				dsInfo = task.sharedState.getDatastoreInfo(dsName);
				if (dsInfo != null)
				{
					vm.setDatastoreProperties(dsInfo.getProperties());
				}
				else
				{
					dsInfo = vm.loadDatastoreInfo();
					task.sharedState.putDatastoreInfo(dsName, dsInfo.getProperties());
				}	

				if (dsInfo.requiresVddk())
				{
					if (!(vm instanceof VddkVmItem))
					{
						DatastoreSummary summary = vm.getDatastore().getSummary();
						String dsType = summary == null ? "Unknown" : summary.type;
						throw new Exception(MessageSource.INSTANCE.getMessage("VMWARE_DATASTORE_TYPE_REQUIRES_VDDK", dsType));
					}
				}
			}

			// Three fresh branches are used. branch holds a copy of the VM's parent entry to walk,
			// spoolRoot collects the listed files, and all gets spoolRoot's leaves for spooling
			// and upload.
			TreeNode all = bt.newBranch();

			TreeEntry file = node.getParent().getEntry();
			TreeNode spoolRoot = bt.newBranch();
			if (isCancelled())
				return;
			TreeNode item = bt.newNode(file);

			bt.expand(item, false, false);

			TreeNode branch = bt.newBranch();
			branch.add(item);
			// checkSource true makes prepareVmNode load disks, skip raw, independent and
			// unsupported disks, list VM files and set spool targets. attachVddkFiles then starts
			// from spoolRoot's root and reads the index as well.
			readLocalFiles(bt, uTask, branch, spoolRoot, true);
			
			if (isCancelled() || spoolRoot.hasError())
				return;

			// A tree with no leaves here is treated as a failure and reported through
			// backupVmNode's error log.
			TreeNode[] children = spoolRoot.getLeaves();
			if (children == null)
			{
				throw new RuntimeException("VM node is NULL");
			}

			for (TreeNode child : children)
			{
				all.add(child);
			}

			spoolFiles(all, true);
			
			if (isCancelled())
				return;

			// By default a snapshot is needed unless the VM is a template or powered off. A VM
			// that requires VDDK is overridden: it needs one exactly when it is a VDDK item. So a
			// powered-off VDDK item that requires VDDK still gets a snapshot.
			boolean tookSnapshot = false;
			boolean vmSnapshotRequired = true;
			if (vm.isTemplate() || vm.isPoweredOff())
			{	// Normal backup as not applicable for "VM powered off without snapshot"
				vmSnapshotRequired = false;
			}
			if (vm.requiresVddk())
			{
				vmSnapshotRequired =  vm instanceof VddkVmItem;
			}
			
			if (vmSnapshotRequired)
			{
				tookSnapshot = task.takeSnapshot(vm);
			}

			try
			{
				// With no snapshot on a non-template VM, a reminder is logged. A VM that is
				// powered on at this point fails with VmSnapshotException before any upload.
				if (!vm.isTemplate() && !tookSnapshot)
				{
					task.logInfo(VmwareMessageSource.INSTANCE.getMessage("VM_REMIND_NOT_POWER_ON_VM_NO_SNAPSHOT", vmName), false);
					if (vm.isPoweredOn())
					{
						throw new VmSnapshotException(VmwareMessageSource.INSTANCE.getMessage("VM_POWERED_ON_WHILE_NO_SNAPSHOT", vmName));
					}
				}

				// Copies every file on the VM node's entry onto all's entry, so the upload covers
				// the files merged from the index as well as the spooled ones.
				moveFiles(node.getEntry(), all.getEntry());

				uploadFiles(bt, uTask, all);
				
				String fileMsg = MessageSource.INSTANCE.getMessage("BS_GENERAL_MSG",
						VmwareMessageSource.INSTANCE.getMessage("VMWARE_UPLOAD_VM", vm.getDisplayName()), MessageSource.INSTANCE.getMessage("BS_COMPLETE"));
				task.logInfo(fileMsg, false);
			}
			finally
			{
				// Errors while releasing the snapshot are swallowed, so they never hide the result
				// of the upload.
				if (tookSnapshot)
				{
					try
					{
						task.updateVm(vm, false, false, true);
					}
					catch(Exception e)
					{
						if (DEBUG)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		finally
		{
			if (vm instanceof VddkVmItem)
			{
				vcs.unmountVddk((VddkVmItem)vm);
			}
		}
	}

	/**
	 * Does nothing without a local file index. Otherwise it reads the selected sources into the
	 * upload tree. When the uploader is an UploadQueue it then blocks until that queue finishes or
	 * a stop is requested.
	 */
	private void uploadFiles(com.ixdaria.obx.core.backup.hotUpload.HotUploadTask uTask, com.ixdaria.obx.core.backup.file.LocalFileIndex localUTask, TreeNode all)
		throws UploadException, VmBackupException, IndexException, RestoreException, IOException, ClassNotFoundException, 
			IllegalAccessException, InstantiationException, SQLException
	{
		if (isCancelled())
			return;

		if (localUTask != null)
		{
			LocalFileReader readLocalFileTask = new LocalFileReader((BackupClient)task.client, localUTask, uTask, task.backupContext, false, all);
			readLocalFileTask.run(task.backupSet, task.backupSet.getSelectedSourceList(), task.getBackupMode());
			if (task.uploader instanceof UploadQueue)
			{
				waitForUpload((UploadQueue)task.uploader);
			}
		}
	}

	/**
	 * Throws when the entry's source is not a VmItem. When no VDDK error is given it returns,
	 * whether or not the item is a VDDK item. With an error it always throws VmBackupException
	 * with the not-supported message, plus the error's text in brackets when that text is
	 * non-empty.
	 */
	private void checkVddkSupport(TreeNode vmNode, com.ixdaria.afc.vmware.vddk.VddkUnavailableException vddkError) throws VmBackupException
	{
		VmSourceItem x = vmNode.getEntry().getSource();

		if (!(x instanceof VmItem))
		{
			throw new VmBackupException("It is not a virtual machine");
		}

		VmItem vm = (VmItem)x;

		boolean vddkEnable = vm instanceof VddkVmItem;

		boolean vddkSupport = vddkEnable && (vddkError == null);
		if (!vddkEnable && (vddkError == null))
		{
			return;
		}
		if (vddkSupport)
		{
			if (!vddkEnable)
			{
				throw new VmBackupException(VmwareMessageSource.INSTANCE.getMessage("VMWARE_VDDK_NOT_ENABLE"));
			}
			else if (vddkError != null)
			{
				throw vddkError;
			}
			return;
		}
		
		String message = VmwareMessageSource.INSTANCE.getMessage("VMWARE_VDDK_BACKUP_NOT_SUPPORT");
		String reason = null;
		Throwable t = vddkError;
		if (t != null)
		{
			reason = t.getMessage();
			if (reason != null && !"".equals(reason))
			{
				message += " (" + reason + ")";
			}
		}
		throw new VmBackupException(message);
	}
	
	/**
	 * Prepares one selected child during the tree walk. A true result tells walkNodes to walk into
	 * the child, and false stops the walk there. replaceOnError is the walk's checkSource flag:
	 * false only checks VM and disk nodes, and true also lists and adds their files.
	 */
	private boolean prepareVmNode(TreeNode child, TreeNode parent, boolean replaceOnError)
	{
		if ((child == null) || (child.getEntry() == null))
		{
			return false;
		}
		// A node with no source item is walked into as it is; a refresh failure marks the node
		// with that error and stops the walk.
		VmSourceItem x = child.getEntry().getSource();
		if (x == null)
		{
			return true;
		}
		
		try
		{
			x.refresh();
		}
		catch (Exception e)
		{
			child.setError(e, false);
			return false;
		}
		
		// Only files and items with children go further. A leaf source with no children is walked
		// into unchanged.
		boolean isFile = x instanceof VmFile;
		if (isFile || x.hasChildren())
		{
			TreeNode node = child;

			String sourceName = x.getDisplayName();
			String errorMsg = null;

			
			boolean skipCheck = false;
			// A conflicting UUID, or a failure reading one, is turned into an error message that
			// is applied after the node may have been moved below.
			if (x instanceof VmItem)
			{
				try
				{	
					String sourceId = child.getConflictingUuid();
					if ((sourceId != null) && !"".equals(sourceId))
					{
						String test2 = VmwareMessageSource.INSTANCE.getMessage("VMWARE_ERROR_VM_UUID");
						errorMsg =  test2 + " \"" + sourceId + "\"";
					}
				}
				catch (Exception e)
				{
					String test2 = VmwareMessageSource.INSTANCE.getMessage("VMWARE_ACCESS_FAILED", sourceName) 
							+ " " + VmwareMessageSource.INSTANCE.getMessage("VIRTUAL_MACHINE") + " UUID";
					errorMsg = test2;
				}
				skipCheck = true;
			}
			else
			if (x instanceof VmDisk)
			{
				VmDisk disc = (VmDisk)x;
				disc.load();
				
				// Raw and independent disks, and disks that are not supported, are logged, set to
				// ignored and return true, so spoolFiles later skips them. This happens only when
				// checkSource is true.
				if (replaceOnError)
				{
					DiskMode mode = disc.getDiskMode();
					if (mode == DiskMode.RawDisc)
					{
						String msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_RAW_DISK_SKIPPED", sourceName);
						task.logInfo(msg, false);
						child.ignore();
						return true;
					}
					else if (mode == DiskMode.IndependentDisc)
					{
						String msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_INDEP_DISK_SKIPPED", sourceName);
						task.logInfo(msg, false);

						child.ignore();
						return true;
					}
					
					if (!((VmDisk)x).isSupported())
					{
						String vddk = VmwareMessageSource.INSTANCE.getMessage("VMWARE_VDDK_VDISK");
						String msg = VmwareMessageSource.INSTANCE.getMessage("ORA_VERSION_NOT_SUPPORTED", vddk);
						msg = VmwareMessageSource.INSTANCE.getMessage("SKIP_BACKUP", vddk, sourceName) + " (" + msg + ")";
						task.logWarning(msg, false);
						child.ignore();
						return true;
					}
				}
				skipCheck = true;
			}
			
			// An item with a tree path gets a node found or made under parent. If it also has a
			// file path, the child is moved under that node and later errors land there.
			if (x.getTreePath() != null)
			{
				TreeNode created = parent.findOrCreate(x.getTreePath(), x, false);
				if (x.getFilePath() != null)
				{
					child.detach();
					created.adopt(child);
					node = created;
				}
			}

			// VM and disk nodes end here with false when they have an error, when their NFS
			// datastore cannot be reached from the VM's host, or when checkSource is false. With
			// checkSource true and no error they go on to list their files.
			if (skipCheck)
			{
				if (errorMsg != null)
				{
					node.setError(new Exception(errorMsg), !replaceOnError);
					return false;
				}
				else
				if (x instanceof VmItem)
				{
					VmItem vm = (VmItem) x;

					if (VimConnection.isNfsDatastoreUnreachable((HostSystem)vm.getHost().getEntity(), vm.getDatastore()))
					{
						String test = VmwareMessageSource.INSTANCE.getMessage("VMWARE_NFS_NETWORK_ERROR");
						node.setError(new Exception(test), !replaceOnError);
						return false;
						
					}
				}
				
				if (replaceOnError == false)
				{
					return false;
				}
			}

			ArrayList items = null;
			// The spool path is the same for the node itself or for each file it lists. Each
			// listed file is marked included and placed in the tree under parent by its file path,
			// and files that need spooling are given the spool path as their target.
			String msg = task.getSpoolPath(x);
			if (isFile)
			{
				items = new ArrayList();
				items.add(x);
			}
			else
			{
				try
				{
					items = x.listFiles();
				}
				
				catch (Exception e)
				{
					node.setError(e, !replaceOnError);
					return false;
				}
			}

			if (items != null)
			{
				for (Iterator i = items.iterator(); i.hasNext();)
				{
					if (isCancelled())
						return true;

					VmFile item = (VmFile) i.next();

					if (item.needsSpooling())
					{
						item.setSpoolTarget(msg, null, null);
					}
					item.setIncluded(true);
					parent.findOrCreate(item.getFilePath(), item, true);
				}
				return true;
			}
			
		}
		else
		{
			return true;
		}
		
		return true;
	}

	/**
	 * Walks the tree depth first, looking only at children of type "normal" with a source.
	 * Unselected children are neither prepared nor walked into. Selected children are walked into
	 * only when prepareVmNode returns true, and every new node is placed under directory.
	 */
	private void walkNodes(TreeNode branch, TreeNode directory, boolean checkSource)
	{
		if ((branch == null) || (directory == null))
		{
			throw new IllegalArgumentException("Tree node is NULL");
		}

		TreeNode[] children = branch.getChildren();
		if (children == null || children.length == 0 )
			return;

		for (TreeNode child : children)
		{
			if (isCancelled())
				return;

			TreeEntry file = child.getEntry();
			if (file.getType().equals("normal"))
			{
				if (file.getSource() != null)
				{
					if (!child.isSelected((BackupSet)task.backupSet) || prepareVmNode(child, directory, checkSource))
					{
						if (child.isSelected((BackupSet)task.backupSet))
						{
							walkNodes(child, directory, checkSource);
						}
					}
				}
			}
		}
	}

	/**
	 * Files already known to the tree are skipped. A file with no parent ID is added to the leaf,
	 * along with at most one pending file whose parent ID is this file's ID. A file with a parent
	 * ID waits in pendingFiles.
	 */
	private void attachFile(VmBackupTree bt, TreeEntry targetLeaf, LocalFile localFile)
	{
		if ((localFile == null) || (targetLeaf == null))
			return;

		if (bt.isKnownFile(localFile.getFullPath()))
			return;

		String parent = localFile.getParentId();
		if ((parent == null) || "".equals(parent))
		{
			targetLeaf.addFile(localFile);

			localFile = takePendingFile(localFile.getId());
			if (localFile != null)
			{
				targetLeaf.addFile(localFile);
			}
		}
		else
		{
			pendingFiles.add(localFile);
		}
	}

	/**
	 * Merges the local file index for branch's path into the tree. It makes two passes over the
	 * index and recurses into children that have a backup record. Without fromDb, an entry already
	 * marked modified is left as it is.
	 */
	private void attachVddkFiles(VmBackupTree bt, com.ixdaria.obx.core.backup.file.LocalFileIndex uTask, TreeNode branch, boolean fromDb) throws VmBackupException
	{
		if ((uTask == null) || (branch == null) || 
				(branch.getEntry() == null))
		{
			return;
		}
		TreeEntry targetLeaf = branch.getEntry();
		
		if (!fromDb && targetLeaf.isModified())
		{
			return;
		}

		List vddkFiles = new LinkedList();

		// First pass: collects only the VDDK-type files for this path. A null from wrapFile, such
		// as for a deleted record, ends the scan.
		FileIterator fileList = uTask.listFiles(targetLeaf.getPath());
		try
		{
			while (true)
			{
				LocalFile localFile = null;
				if ((fileList != null) && fileList.hasNext())
				{
					localFile = wrapFile((BackupFile) fileList.next());
				}
				if (localFile == null)
				{
					break;
				}
				if (VmFileType.VddkFile.toString().equals(
						localFile.getExtType()))
				{
					vddkFiles.add(localFile);
				}
			}
		}
		finally
		{
			if (fileList != null)
			{
				fileList.close();
			}
		}

		LocalFile localFile = null;
		try
		{
			// Second pass: walks the index again alongside the child nodes. localFile holds the
			// record not yet used and carries it from one child to the next.
			fileList = uTask.listFiles(targetLeaf.getPath());

			TreeNode[] children = null;

			children = branch.getChildren();

			for (int i = 0; (children != null) && (i < children.length); i++)
			{
				if (isCancelled())
					return;
				
				TreeNode child = children[i];
				TreeEntry childLeaf = child.getEntry();

				if (bt.hasBackupRecord(child))
				{
					// skip local VDDK files, they were collected above
					while (true)
					{
						if (localFile == null && fileList != null && fileList.hasNext())
						{
							localFile = wrapFile((BackupFile) fileList.next());
						}
						if (localFile == null
								|| !VmFileType.VddkFile.toString().equals(localFile.getExtType()))
						{
							break;
						}
						localFile = null;
					}

					// Compares the child's backup record times with the current local record. With
					// no local record, or a compare result below zero, the child's local file is
					// cleared and the record is kept for the next child. A result above zero
					// attaches the record to the branch instead. Equal times bind the record to
					// the child.
					LocalFile remoteFile = bt.getBackupRecord(child);
					if (remoteFile != null)
					{
						FileTimes times = new FileTimes("Current", remoteFile);
						if (localFile == null || times.compare((FileTimes) localFile.getTimes()) < 0)
						{
							childLeaf.setLocalFile(null);
						}
						else
						{
							if (times.compare((FileTimes) localFile.getTimes()) > 0)
							{
								childLeaf.setLocalFile(null);
								attachFile(bt, targetLeaf, localFile);
								// Stepping i back makes the next loop turn compare the same child
								// again with the next index record.
								i--;
								localFile = null;
								continue;
							}
							else
							{
								childLeaf.setLocalFile(localFile);
								localFile = null;
							}
						}
						// Recurses into the child only when it has a backup record, so its own
						// files are merged the same way.
						attachVddkFiles(bt, uTask, child, fromDb);
					}
				}
			}

			// The VDDK files from the first pass are always added to the branch entry, then any
			// record still held, then any records the walk did not reach, each through attachFile.
			for (Iterator i = vddkFiles.iterator(); i.hasNext();)
			{
				targetLeaf.addFile((LocalFile) i.next());
			}

			if (localFile != null)
			{
				attachFile(bt, targetLeaf, localFile);
			}

			while (fileList != null && fileList.hasNext())
			{
				localFile = wrapFile((BackupFile) fileList.next());
				if (localFile != null)
				{
					attachFile(bt, targetLeaf, localFile);
				}
			}
		}
		finally
		{
			if (fileList != null)
			{
				fileList.close();
			}
		}
	}

	/**
	 * Walks and prepares the tree first, then merges the local index. The start and complete
	 * progress messages are logged even when the merge throws, through the finally block. A stop
	 * request during the walk skips the merge and both messages.
	 */
	private void readLocalFiles(VmBackupTree bt, com.ixdaria.obx.core.backup.file.LocalFileIndex uTask, TreeNode branch, TreeNode directory, boolean checkSource) throws VmBackupException
	{
		walkNodes(branch, directory, checkSource);
		
		if (isCancelled())
			return;

		String beginMsg = MessageSource.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL",
				MessageSource.INSTANCE.getMessage("BS_START_READ_LOCAL_FILES"));
		task.logProgress(beginMsg, false, false);
		
		try
		{
			TreeNode root = directory;
			// With checkSource the merge starts from the directory's root, so the whole tree built
			// by backupVm is matched against the index.
			if (checkSource)
			{
				root = directory.getRoot();
			}
			attachVddkFiles(bt, uTask, root, checkSource);
		}
		finally
		{
			String startMsg = MessageSource.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL",
					MessageSource.INSTANCE.getMessage("BS_START_READ_LOCAL_FILES"));
			String endMsg = MessageSource.INSTANCE.getMessage("BS_GENERAL_MSG", 
					startMsg, MessageSource.INSTANCE.getMessage("BS_COMPLETE"));
			task.logProgress(endMsg, false, false);
		}
	}

	/**
	 * Spools, depth first, every selected VmFile under the branch that needs spooling and has no
	 * error and is not ignored. Other sources are walked into.
	 */
	private void spoolFiles(TreeNode branch, boolean checkSource)
	{
		if (branch == null)
		{
			return;
		}
		TreeNode[] children = branch.getChildren();
		if (children == null || children.length == 0 )
		{
			return;
		}

		for (TreeNode child : children)
		{
			if (isCancelled())
				return;
			if (child.isSelected((BackupSet)task.backupSet) == false)
				continue;
			if (child.hasError() || child.isIgnored())
				continue;

			VmSourceItem node = child.getEntry().getSource();

			if (node instanceof VmFile)
			{
				String msg = null;

				VmFile file = (VmFile)node;

				if (!file.needsSpooling() )
					continue;

				msg = VmwareMessageSource.INSTANCE.getMessage("VMWARE_SPOOLING_FILE", file.getDisplayName());
				msg = MessageSource.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", msg);
				task.logInfo(msg, false);
				// Each spool holds the shared-state lock, so tasks sharing that state spool one
				// file at a time.
				synchronized (task.sharedState)
				{
					try
					{
						file.spool();
					}
					

					catch (Exception e)
					{
						String sourceName = node.getDisplayName();
						String test = VmwareMessageSource.INSTANCE.getMessage("VMWARE_SPOOLING_FAILED");
						test += " \"" + sourceName + "\"";

						String reason = e.getMessage();
						if (reason != null && !"".equals(reason))
						{
							test += " (" + reason + ")";
						}
						// A failed spool marks only that child with the error, along with its
						// reason if there is one, and the other files go on spooling.
						child.setError(new Exception(test), !checkSource);

					}
				}
			}
			else
			{
				spoolFiles(child, checkSource);
			}
		}
	}

	/**
	 * Removes and returns the first pending file with the given parent ID, or null. Pending files
	 * always have a non-empty parent ID, since attachFile queues only those.
	 */
	private LocalFile takePendingFile(String parent)
	{
		LocalFile localFile = null;
		for (Iterator i = pendingFiles.iterator(); i.hasNext();)
		{
			LocalFile file = (LocalFile) i.next();
			if (file.getParentId().equals(parent))
			{
				localFile = file;
				break;
			}
		}
		if (localFile != null)
		{
			pendingFiles.remove(localFile);
		}
		return localFile;
	}

	/**
	 * With a path, moves at most one matching pending file onto the entry. With null, moves every
	 * pending file onto the entry and empties the list.
	 */
	private void attachPending(TreeEntry parentLeaf, String parent)
	{
		if (parent != null)
		{
			LocalFile localFile = takePendingFile(parent);
			if (localFile != null)
				parentLeaf.addFile(localFile);
		}
		else
		{
			for (Iterator i = pendingFiles.iterator(); i.hasNext();)
			{
				LocalFile localFile = (LocalFile) i.next();
				parentLeaf.addFile(localFile);
			}
			pendingFiles.clear();
		}
	}

	/**
	 * Copies the source entry's files onto the destination entry and leaves the source list as it
	 * is.
	 */
	private void moveFiles(TreeEntry srcLeaf, TreeEntry destLeaf)
	{
		if ((srcLeaf == null) || (destLeaf == null))
			return;

		List files = srcLeaf.getFiles();
		for (Iterator i = files.iterator(); i.hasNext();)
		{
			LocalFile file = (LocalFile) i.next();

			destLeaf.addFile(file);
		}
	}
	
	/**
	 * Builds a VmBackupTree bound to this task's client, backup set, context, options, connection
	 * and destination ID. That same type is what the upload code takes as the upload task.
	 */
	final com.ixdaria.obx.core.backup.hotUpload.HotUploadTask newUploadTask()
	{
		return new VmBackupTree((BackupClient)task.client, (BackupSet)task.backupSet, task.backupContext, 
				task.backupOptions, getVimConnection(), task.destination.getID());
	}

	/**
	 * Waits 2 seconds first, then checks every second until the queue finishes or a stop is
	 * requested, so it always waits at least 3 seconds. Interrupts are ignored and the polling
	 * just goes on.
	 */
	private void waitForUpload(UploadQueue uTask) throws SQLException 
	{
		if (uTask == null)
		{
			return;
		}
		
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			
		}

		do
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
			}
		}
		while (!isCancelled() && !uTask.isFinished());
	}

	/**
	 * Turns an index record into a LocalFile, or null for no record, a server-copy record with
	 * status -2, a deleted record or anything other than a regular file.
	 */
	private LocalFile wrapFile(BackupFile file)
	{
		if (file == null)
			return null;
		boolean serverStub = (file.isServerCopy() && 
			(file.getStatus() == -2));
		if (serverStub || file.isDeleted())
			return null;

		if (file.isRegularFile())
		{
			return new LocalFile(file);
		}
		return null;
	}
}
