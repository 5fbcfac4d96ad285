/*
 * Holds one MAPI logon: a session handle, plus holders for the mailbox store and the public folder
 * store opened on it. It can also run a SessionReloader thread that rebuilds the logon. connect()
 * loads the session, creating the MAPI profile first if it is missing, and then saves its
 * arguments as a ReloadRequest. scheduleReload() hands that request to the reloader, which waits
 * until activeCount is zero. It then calls reloadSession(), which releases everything, restarts
 * the MAPI process and loads the session again. Work done between acquire() and release() raises
 * activeCount, which holds the reload off, while acquire() itself blocks for as long as a reload
 * is pending.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.ani.util.WinProcessInfo;
import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.backup.CommandRunner;

import java.util.ArrayList;

public class SessionController
{
	/**
	 * Private store opened on the current session; null before the first load and after any
	 * release.
	 */
	MAPIResourceHolder mailboxStore;

	/**
	 * Opened only when psManager reports public folders enabled, so it may stay null for a whole
	 * session.
	 */
	MAPIResourceHolder publicFolderStore;

	/**
	 * While non-null, loadSession skips profile creation and logon and reuses this handle.
	 */
	MAPIResourceHolder session;

	/**
	 * Set on each logon from getServerDN and not cleared by releaseSession.
	 */
	String serverDN;

	/**
	 * Null unless the reloader is enabled, so every method that touches it checks for null first.
	 */
	private SessionReloader reloader;

	/**
	 * Gets progress and failure text through onError, even for plain steps, and is read from the
	 * reloader thread as well.
	 */
	MapiCallback callback;

	/**
	 * Arguments of the last successful connect(); null before connect() and after resetSession(),
	 * in which case scheduleReload() queues nothing.
	 */
	private ReloadRequest pendingReload;

	/**
	 * withReloader forces the reloader thread to start even when MapiTraceConfig.reloadEnabled is
	 * false.
	 */
	public SessionController(final boolean withReloader)
	{
		this.mailboxStore = null;
		this.publicFolderStore = null;
		this.session = null;

		this.callback = null;

		this.reloader = null;
		this.pendingReload = null;
		// The reloader thread runs only when enabled by config or requested, so every
		// reloader-related method must tolerate a null reloader.
		if (MapiTraceConfig.reloadEnabled || withReloader)
		{
			this.reloader = new SessionReloader(SessionController.this);

			// The thread keeps running until stopReloader() sets stopped.
			final Thread reloaderThread = new Thread(this.reloader, "SessionController.Reloader");
			reloaderThread.start();
		}
	}

	/**
	 * The reloader checks the flag only at the top of its loop, so a reload already under way
	 * still completes before the thread ends.
	 */
	public final void stopReloader()
	{
		if (this.reloader != null)
		{
			this.reloader.stopped = true;
		}
	}

	/**
	 * With a null callback, or one whose isRunning() is false, this polls every second until the
	 * pending reload finishes; a running callback is installed at once.
	 */
	private void setCallback(final MapiCallback callback)
	{
		if (this.reloader != null)
		{
			// wait for a pending reload to complete unless the callback reports it is running
			while (this.reloader.pendingReload != null && (callback == null || !callback.isRunning()))
			{
				new Idle().sleep(1000);
			}
		}
		this.callback = callback;
	}

	/**
	 * Blocks while a reload is pending, checking each second; if the current callback reports
	 * isRunning(), it throws an InterruptedException that is not declared.
	 */
	private void acquire(final String methodName)
	{
		if (this.reloader != null)
		{
			while (this.reloader.pendingReload != null)
			{
				if (this.callback != null && this.callback.isRunning())
				{
					throw sneakyThrow(new InterruptedException("User interrupted"));
				}

				// wait for the reloader thread to finish the pending reload
				new Idle().sleep(1000);
			}

			// indicate in used of method - activeCount more than 0 if there are methods under execution
			synchronized (this.reloader)
			{
				// A failed reload's error is thrown to the first caller after it and then cleared,
				// so later calls go ahead; activeCount is not raised in that case.
				if (this.reloader.lastError != null)
				{
					final Throwable e = this.reloader.lastError;
					this.reloader.lastError = null;
					throw sneakyThrow(e);
				}
				// Each acquire that reaches here must be matched by one release(), otherwise the
				// reloader keeps waiting on activeCount > 0.
				this.reloader.activeCount++;
			}
		}
	}

	/**
	 * Undoes one acquire(); it uses the same lock as acquire() and does nothing when there is no
	 * reloader.
	 */
	final void release(final String methodName)
	{
		if (this.reloader != null)
		{
			synchronized (this.reloader)
			{
				this.reloader.activeCount--;
			}
		}
	}

	/**
	 * Queues the request saved by connect(); calls made while a reload is pending, or before
	 * connect(), have no effect.
	 */
	final void scheduleReload()
	{
		if (this.reloader != null)
		{
			synchronized (this.reloader)
			{
				// Only one reload is queued at a time; further requests are dropped until the
				// reloader clears the pending one.
				if (this.reloader.pendingReload == null)
				{
					this.reloader.pendingReload = this.pendingReload;
				}
			}
		}
	}

	/**
	 * The request is saved only after loadSession succeeds, so a failed connect leaves any earlier
	 * saved request in place.
	 */
	public final String connect(final MAPIExMessageBackupManager backupManager, final MSExchangePSManager psManager, final String sProfileName, final String sLocalHost, final String sServer, final String sProxyServer, final String sUserName)
			throws MapiException
	{
		final String localHost = this.loadSession(backupManager, psManager, sProfileName, sLocalHost, sServer, sProxyServer, sUserName);

		// Save the info for session reload
		this.pendingReload = new ReloadRequest();
		// The original sLocalHost is saved, not the returned value, which shouldUseServerName()
		// may have replaced with the server name.
		this.pendingReload.backupManager = backupManager;
		this.pendingReload.psManager = psManager;
		this.pendingReload.profileName = sProfileName;
		this.pendingReload.localHost = sLocalHost;
		this.pendingReload.server = sServer;
		this.pendingReload.proxyServer = sProxyServer;
		this.pendingReload.userName = sUserName;

		return localHost;
	}

	/**
	 * Clearing the saved request first keeps a later scheduleReload() from reloading a session
	 * that was deliberately released; a failure to release the session handle still propagates.
	 */
	public void resetSession(final MAPIExMessageBackupManager mapiExBackupManager, final MSExchangePSManager psManager) throws MapiException
	{
		this.pendingReload = null;
		this.releaseSession(mapiExBackupManager, psManager);
	}

	/**
	 * Each step runs only if its handle is missing, so calling this again on a live session only
	 * opens stores that are still null.
	 */
	private String loadSession(final MAPIExMessageBackupManager backupManager, final MSExchangePSManager psManager, final String sProfileName, final String localHost, final String sServer, final String sProxyServer, final String sUserName)
			throws MapiException
	{
		String m_sLocalHost = localHost;
		if (MapiTraceConfig.debug)
		{
			MAPIExMessageBackupManager.trace("loadSession", "Load Session - sProfileName=" + sProfileName + ", sServer=" + sServer);
		}

		if (this.session == null)
		{
			boolean bCreatedProfile = false;
			try
			{
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("loadSession", "Logon Session");
				}

				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("loadSession", "isProfileExist=" + sProfileName);
				}
				if (!backupManager.isProfileExist(sProfileName))
				{
					try
					{
						// with a PowerShell manager the profile is created for the user's mailbox
						if (psManager != null)
						{
							String sADUser = sUserName;
							if (!sServer.equals(m_sLocalHost))
							{
								sADUser = sServer + "\\" + sUserName;
							}

							if (MapiTraceConfig.debug)
							{
								MAPIExMessageBackupManager.trace("loadSession", "getUserMailBox=" + sADUser);
							}
							final UserMailbox mb = psManager.getUserMailbox(sADUser);
							// A missing mailbox or an empty primary SMTP address is reported as
							// MailboxNotFoundException.
							if (mb != null && !"".equals(mb.getPrimarySmtpAddress()))
							{
								final String sPrimarySmtp = mb.getPrimarySmtpAddress();

								final String sUPNSuffix = mb.getUserPrincipalNameSuffix();
								// An empty UPN suffix falls back to the server name.
								String sUserPrincipalNameSuffixes = "".equals(sUPNSuffix) ? sServer : sUPNSuffix;
								String sProxyName = "";
								boolean bProxyServerSSLRequired = false;
								if (ExchangeUtil.isProxyRequired(sProxyServer))
								{
									// take the proxy name from the Exchange config, else build it from the local host and UPN suffix
									final ExchangeConfig exConfig = psManager.getExchangeConfig();
									// When a proxy is used, the suffix argument becomes the local
									// host name, and the proxy name, if not configured, becomes
									// "localhost.suffix".
									bProxyServerSSLRequired = !backupManager.proxySSLDisabled;

									sProxyName = exConfig != null ? exConfig.getProxyServerName() : null;
									// For example, local host "BK01" with suffix "corp.example"
									// and no configured proxy name gives "BK01.corp.example".
									sProxyName = (sProxyName == null || "".equals(sProxyName)) ? m_sLocalHost + "." + sUserPrincipalNameSuffixes : sProxyName;
									sUserPrincipalNameSuffixes = m_sLocalHost;
								}

								if (MapiTraceConfig.debug)
								{
									MAPIExMessageBackupManager.trace("loadSession", "createProfileWithIProfAdmin - UserPrincipalNameSuffixes=" + sUserPrincipalNameSuffixes + ", Mailbox=" + sPrimarySmtp + ", ProxyServer=" + sProxyName
											+ ", ProxyServerSSLRequired=" + bProxyServerSSLRequired);
								}
								// Up to six attempts run in order: the primary SMTP address and
								// then the user name, each tried with the UPN suffix (or local
								// host), the server and the local host. Before each retry, any
								// partial profile is deleted, and the sixth attempt's exception
								// propagates.
								try
								{
									backupManager.createProfileWithIProfAdmin(sProfileName, sPrimarySmtp, sUserPrincipalNameSuffixes, sProxyName, bProxyServerSSLRequired);
								}
								catch (final Exception anyEx1)
								{
									if (backupManager.isProfileExist(sProfileName))
									{
										backupManager.deleteProfile(sProfileName);
									}

									try
									{
										backupManager.createProfileWithIProfAdmin(sProfileName, sPrimarySmtp, sServer, sProxyName, bProxyServerSSLRequired);
									}
									catch (final Exception anyEx2)
									{
										if (backupManager.isProfileExist(sProfileName))
										{
											backupManager.deleteProfile(sProfileName);
										}

										try
										{
											backupManager.createProfileWithIProfAdmin(sProfileName, sPrimarySmtp, m_sLocalHost, sProxyName, bProxyServerSSLRequired);
										}
										catch (final Exception anyEx3)
										{
											if (backupManager.isProfileExist(sProfileName))
											{
												backupManager.deleteProfile(sProfileName);
											}

											try
											{
												backupManager.createProfileWithIProfAdmin(sProfileName, sUserName, sUserPrincipalNameSuffixes, sProxyName, bProxyServerSSLRequired);
											}
											catch (final Exception anyEx4)
											{
												if (backupManager.isProfileExist(sProfileName))
												{
													backupManager.deleteProfile(sProfileName);
												}

												try
												{
													backupManager.createProfileWithIProfAdmin(sProfileName, sUserName, sServer, sProxyName, bProxyServerSSLRequired);
												}
												catch (final Exception anyEx5)
												{
													if (backupManager.isProfileExist(sProfileName))
													{
														backupManager.deleteProfile(sProfileName);
													}

													backupManager.createProfileWithIProfAdmin(sProfileName, sUserName, m_sLocalHost, sProxyName, bProxyServerSSLRequired);
												}
											}
										}
									}
								}
							}
							else
							{
								throw new MailboxNotFoundException(sADUser);
							}
						}
						else
						{
							// Without a PowerShell manager there is a single attempt with the user
							// name and server, with no proxy and no SSL.
							backupManager.createProfileWithIProfAdmin(sProfileName, sUserName, sServer, "", false);
						}
						// Marks the profile for deletion if logon or store loading fails later in
						// this block.
						bCreatedProfile = true;
					}
					catch (final MapiException ex)
					{
						if (MapiTraceConfig.debug)
						{
							ex.printStackTrace();
						}

						// session cannot be loaded if there is no such mailbox
						if (ex instanceof MailboxNotFoundException)
						{
							// Rethrown unchanged, so callers can tell a missing mailbox apart from
							// other profile failures, which are given the generic message below.
							throw ex;
						}

						// delete mapi profile if created
						if (backupManager.isProfileExist(sProfileName))
						{
							backupManager.deleteProfile(sProfileName);
						}

						final String errorMsg = MAPIExMessageBackupManager.getErrorMessage(ex);
						throw new MapiException("Setup cannot create the MAPI profile required for Exchange mail level backup" + (errorMsg != null ? ". Error = " + errorMsg : ""));
					}
				}
				// The session handle is needed by all store and server queries below.
				this.session = backupManager.logonSession(sProfileName, MAPIExMessageBackupManager.logonFlags);

				this.serverDN = backupManager.getServerDN(this.session.getHandleId());
				// The value returned to connect() or reloadSession() is then the server name, not
				// the host that was passed in.
				if (backupManager.shouldUseServerName())
				{
					// The returned local host may be replaced with the server name reported by
					// this session.
					m_sLocalHost = backupManager.getServerName(this.session.getHandleId());
				}

				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("loadSession", "ServerDN=" + this.serverDN + ", Local Host=" + m_sLocalHost);
				}

				// Stores left from an earlier session belong to the old handle and are released so
				// they are reopened below on the new session.
				if (this.mailboxStore != null)
				{
					if (MapiTraceConfig.debug)
					{
						MAPIExMessageBackupManager.trace("loadSession", "Close All Cached User Mailbox");
					}
					backupManager.closeAllCachedMailboxes();

					if (MapiTraceConfig.debug)
					{
						MAPIExMessageBackupManager.trace("loadSession", "Release Mailbox Store");
					}
					backupManager.releaseStore(this.mailboxStore.getHandleId());
					this.mailboxStore = null;
				}
				if (this.publicFolderStore != null)
				{
					if (MapiTraceConfig.debug)
					{
						MAPIExMessageBackupManager.trace("loadSession", "Release Public Folder Store");
					}
					backupManager.releaseStore(this.publicFolderStore.getHandleId());
					this.publicFolderStore = null;
				}
			}
			catch (final MapiException ex)
			{
				// A profile that existed before this call is kept; only one made here is deleted.
				if (bCreatedProfile)
				{
					// delete mapi profile if created
					backupManager.deleteProfile(sProfileName);
				}
				throw ex;
			}
		}

		if (this.mailboxStore == null)
		{
			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("loadSession", "Load Mailbox Store");
			}
			// Opened on whichever session handle is current, whether newly logged on or reused.
			this.mailboxStore = backupManager.getExchangePrivateStore(this.session.getHandleId());

			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("loadSession", "List All User Mailboxes");
			}

		}

		// The public folder store is opened only when the PowerShell manager reports public
		// folders enabled.
		if (psManager != null && psManager.isPublicFolderEnabled())
		{
			if (this.publicFolderStore == null)
			{
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("loadSession", "Load Public Folder Store");
				}
				this.publicFolderStore = backupManager.getExchangePublicStore(this.session.getHandleId());
			}
		}

		// Either the local host that was passed in or the server name chosen above.
		return m_sLocalHost;
	}

	/**
	 * Releases in dependency order: the PowerShell manager, cached mailboxes, both stores, and the
	 * session last, since the stores were opened on it. Store failures are only traced, and each
	 * field is set to null in a finally block, so the next loadSession logs on from scratch.
	 */
	private void releaseSession(final MAPIExMessageBackupManager backupManager, final MSExchangePSManager psManager) throws MapiException
	{
		if (psManager != null)
		{
			psManager.release();
		}
		if (MapiTraceConfig.debug)
		{
			MAPIExMessageBackupManager.trace("releaseSession", "Close ALL cached User Mailbox");
		}
		try
		{
			backupManager.closeAllCachedMailboxes();
		}
		catch (final MapiException te)
		{
			if (MapiTraceConfig.debug)
			{
				te.printStackTrace();
				MAPIExMessageBackupManager.trace("releaseSession", "Failed to close ALL cached User Mailbox. Error=" + te.getMessage());
			}
		}

		if (this.mailboxStore != null)
		{
			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("releaseSession", "Release Mailbox Store");
			}

			try
			{
				backupManager.releaseStore(this.mailboxStore.getHandleId());
			}
			catch (final MapiException te)
			{
				if (MapiTraceConfig.debug)
				{
					te.printStackTrace();
					MAPIExMessageBackupManager.trace("releaseSession", "Failed to release Mailbox Store. Error=" + te.getMessage());
				}
			}
			finally
			{
				this.mailboxStore = null;
			}
		}
		if (this.publicFolderStore != null)
		{
			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("releaseSession", "Release Public Folder Store");
			}
			try
			{
				backupManager.releaseStore(this.publicFolderStore.getHandleId());
			}
			catch (final MapiException te)
			{
				if (MapiTraceConfig.debug)
				{
					te.printStackTrace();
					MAPIExMessageBackupManager.trace("releaseSession", "Failed to release Public Folder Store. Error=" + te.getMessage());
				}
			}
			finally
			{
				this.publicFolderStore = null;
			}
		}
		if (this.session != null)
		{
			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("releaseSession", "Release Session");
			}

			try
			{
				backupManager.releaseResources(this.session.getHandleId());
			}
			catch (final MapiException te)
			{
				if (MapiTraceConfig.debug)
				{
					te.printStackTrace();
					MAPIExMessageBackupManager.trace("releaseSession", "Failed to release Session. Error=" + te.getMessage());
				}
				// Only a session release failure reaches the caller, and the session field is
				// still cleared by the finally block.
				throw te;
			}
			finally
			{
				this.session = null;
			}
		}
	}

	/**
	 * Release errors are ignored because the MAPI process is restarted anyway. The boolean from
	 * reloadMAPIProcess is not checked, and a load failure is rethrown with only its message text.
	 */
	final String reloadSession(final MAPIExMessageBackupManager mapiExBackupManager, final MSExchangePSManager psManager, final String sProfileName, final String sLocalHost, final String sServer, final String sProxyServer, final String sUserName)
			throws MapiException
	{
		try
		{
			this.releaseSession(mapiExBackupManager, psManager);
		}
		catch (final MapiException te)
		{
			// ignored
		}

		reloadMAPIProcess(mapiExBackupManager, sProxyServer);

		try
		{
			return this.loadSession(mapiExBackupManager, psManager, sProfileName, sLocalHost, sServer, sProxyServer, sUserName);
		}
		catch (final MapiException e)
		{
			throw new MapiException("Failed to reload session. Error: " + e.getMessage());
		}
	}

	/**
	 * The process name comes from getProcessName applied to the proxy server argument passed in as
	 * sMAPIUtility. Lookup failures are swallowed, reloadMAPI is called even when no PID was
	 * found, and any other failure is reported through the callback and returns false.
	 */
	private boolean reloadMAPIProcess(final MAPIExMessageBackupManager backupManager, final String sMAPIUtility)
	{
		try
		{
			final com.ixdaria.afc.util.ProcessManager ani = com.ixdaria.afc.util.ProcessManagerFactory.getProcessManager();
			// A PID is chosen only when exactly one MAPISP32.EXE exists and at most one utility
			// process is found; otherwise it stays -1.
			long nKillPID = -1; // PID of the MAPISP32.EXE process, -1 if not found

			// look up the MAPI utility process and the MAPISP32.EXE process
			try
			{
				ArrayList processes = null;
				final String processName = MAPIExMessageBackupManager.getProcessName(sMAPIUtility);
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("reloadMAPI", "Get Process Info of '" + processName + "'");
				}
				if (this.callback != null)
				{
					this.callback.onError("Get Process Info of '" + processName + "'");
				}
				try
				{
					processes = ani.getProcessInfo(processName);
				}
				catch (Throwable t)
				{
				}

				// Several matching utility processes make the target unclear, so MAPISP32.EXE is
				// not looked up and the PID stays -1.
				if (processes != null && processes.size() > 1)
				{
					if (MapiTraceConfig.debug)
					{
						MAPIExMessageBackupManager.trace("reloadMAPI", "More than 1 '" + processName + "' is found");
					}
					if (this.callback != null)
					{
						this.callback.onError("More than 1 '" + processName + "' is found");
					}
				}
				else
				{
					if (MapiTraceConfig.debug)
					{
						MAPIExMessageBackupManager.trace("reloadMAPI", "Get Process Info of 'MAPISP32.EXE'");
					}
					if (this.callback != null)
					{
						this.callback.onError("Get Process Info of 'MAPISP32.EXE'");
					}
					ArrayList processesChild = null;
					try
					{
						processesChild = ani.getProcessInfo("MAPISP32.EXE");
					}
					catch (Throwable t)
					{
					}
					if (processesChild != null)
					{
						// For example, one MAPISP32.EXE with pid 4120 gives nKillPID 4120, while
						// none or two of them leave -1.
						if (processesChild.size() == 1)
						{
							nKillPID = ((WinProcessInfo) processesChild.get(0)).pid;
						}
						else if (processesChild.size() > 1)
						{
							if (MapiTraceConfig.debug)
							{
								MAPIExMessageBackupManager.trace("reloadMAPI", "More than 1 'MAPISP32.EXE' is found");
							}
							if (this.callback != null)
							{
								this.callback.onError("More than 1 'MAPISP32.EXE' is found");
							}
						}
					}
				}
			}
			catch (Throwable t)
			{
			}

			// Records the full task list for diagnosis; the reload below still runs, with pid -1.
			if (nKillPID < 0)
			{
				String taskList = "";
				try
				{
					taskList = String.valueOf(CommandRunner.run("tasklist", null, null).getOutput());
				}
				catch (Throwable t)
				{
					taskList = t.getMessage();
				}
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("reloadMAPI", "No valid MAPI task found. Current task list: " + taskList);
				}
				if (this.callback != null)
				{
					this.callback.onError("No valid MAPI task found. Current task list: " + taskList);
				}
			}

			// Passed to reloadMAPI as a count and shown in the message as seconds.
			int nRetryCount = 30;

			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("reloadMAPI", "Reload MAPI with pid=" + nKillPID + " by " + nRetryCount + "sec");
			}
			if (this.callback != null)
			{
				this.callback.onError("Reload MAPI with pid=" + nKillPID + " by " + nRetryCount + "sec");
			}
			// Returns reloadMAPI's result; a PID still at -1 is passed through as -1.
			return backupManager.reloadMAPI(nRetryCount, (int) nKillPID);
		}
		catch (final Throwable te)
		{
			String errorMsg = MAPIExMessageBackupManager.getErrorMessage(te) + " stack:" + com.ixdaria.restore.StackTraces.getStackTrace(te, true);
			errorMsg = "Fail to reset MAPI" + (errorMsg != null ? ". Error = " + errorMsg : "");
			if (MapiTraceConfig.debug)
			{
				MAPIExMessageBackupManager.trace("reloadMAPI", errorMsg);
			}
			if (this.callback != null)
			{
				this.callback.onError(errorMsg);
			}
		}
		return false;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
	{
		// Generic types are erased, so the cast checks nothing, and callers get T inferred as
		// RuntimeException. A checked exception therefore leaves without being declared, and the
		// return type lets callers write "throw sneakyThrow(e)".
		throw (T) t;
	}
}
