/*
 * Connects to an Exchange Web Services endpoint and exposes one mailbox's folders and items
 * through the path-based file operations of the CloudFileManager base: listing, reading, writing,
 * creating folders, moving and deleting. The constructor checks the host, reads the connect
 * timeout and calls connect, which builds the client and binds the inbox to verify the login; the
 * file collector and item resolver are created only after that. Paths map to cached
 * ExchangeAttribute entries in fileCollector, and each method that changes the mailbox then
 * updates or invalidates those cache entries. Reads pass lists of ItemStreamMapper through
 * optional original-ID resolution and a single batched export. Writes hand a pipe stream to an
 * UploadTask running on a cached thread pool, which shutdown drains.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.ani.util.UtilException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Serves both as the file manager and as the MailboxManager and UploadTarget that it hands to its
 * own collaborators, such as the ExchangeFileCollector built in the constructor and each
 * UploadTask.
 */
public class EwsManager extends CloudFileManager implements MailboxManager, UploadTarget
{
	/**
	 * Holds the inherited escapeChars entries plus one extra entry for '/'. escape and unescape
	 * both use it. The LinkedHashMap keeps the inherited entries ahead of the '/' entry in
	 * iteration order.
	 */
	private static final LinkedHashMap escapeMap;

	static {
		// The capacity is one more than the inherited map, to make room for the extra '/' entry
		// added below.
		escapeMap = new LinkedHashMap(escapeChars.size() + 1);
		escapeMap.putAll(escapeChars);
		// escape sequence used for '/' inside item names
		escapeMap.put('/', new String(new char[] { '\u00b6', 'f', 's', ';' }));
	}

	/**
	 * Never null or empty, because the constructor rejects both before assigning it. It is placed
	 * into the EWS endpoint URL.
	 */
	private final String host;

	private final ExchangeConfig config;

	/**
	 * Starts as the configured user name. It is not final because getUsers may replace it with the
	 * e-mail address returned by name resolution.
	 */
	private String userName;

	private final String impersonatedUser;

	/**
	 * When this is non-null, connect binds the inbox of this mailbox instead of the signed-in
	 * user's default inbox.
	 */
	private final String mailboxOwner;

	/**
	 * Unique ID of the inbox bound in connect. It stays null when connect tolerates
	 * ErrorNonExistentMailbox or ErrorInternalServerError. getUsers and the verbose parent check
	 * in deleteFile read it.
	 */
	private String inboxId = null;

	private String publicRootId = null;

	/**
	 * Tri-state value. It is null until getUsers runs, true after a full listing, and false after
	 * a single-user answer or a failure, except when the failure was caused by an AbortException.
	 */
	private Boolean listUsersStatus = null;

	/**
	 * Taken from the inbox response when connect succeeds, and from the EwsException when it
	 * fails, so it can be set even though the login failed.
	 */
	private ServerInfo serverInfo = null;

	/**
	 * Created in connect and used for every server request. It is package-private so that code in
	 * the same package can reach it directly.
	 */
	EwsService service;

	ProgressObserver observer;

	/**
	 * Read once in the constructor from the CONNECT_TIMEOUT property and passed to the EwsClient.
	 */
	private final int connectTimeout;

	/**
	 * When true, getUsers lists mailboxes with an empty filter instead of filtering by the
	 * effective user.
	 */
	private final boolean userScoped;

	private final boolean verbose;

	private ItemResolver resolver;

	/**
	 * Thread group named for this manager. It is package-private, so upload threads created by
	 * UploadThreadFactory can reach it.
	 */
	final ThreadGroup threadGroup = new ThreadGroup("[EwsManager]");
	/**
	 * A cached pool that grows on demand; each createOutputStream call submits one UploadTask.
	 * shutdown stops it and waits for it to finish.
	 */
	private final ExecutorService uploadExecutor = Executors.newCachedThreadPool(new UploadThreadFactory(this));

	/**
	 * Throws StorageException when the host is null or empty, or when the timeout property cannot
	 * be read. Every login or connection failure comes from connect as one of the exceptions it
	 * throws. The order of assignments matters: impersonatedUser and mailboxOwner must be set
	 * before connect reads them, and the resolver needs the service that connect creates.
	 */
	public EwsManager(String sHost, EwsCredentials auth, ExchangeConfig config, String sImpersonatedUser, String sMailboxOwner, File replayDirs,
			com.ixdaria.afc.util.Settings settings, EventLogger evtLogger, com.ixdaria.afc.io.StreamLock streamLock, RetryHandler retryHandler,
			boolean listAsUser, GraphCloudService graphService, boolean inDebugMode)
			throws StorageException
	{
		super(replayDirs, settings, evtLogger, streamLock, new ManagerLog(EwsManager.class.getSimpleName()));
		if (sHost == null || "".equals(sHost))
		{
			throw new StorageException("[EwsManager.<init>] sHost cannot be null.");
		}
		ExchangePaths.register(this);
		try
		{
			this.connectTimeout = com.ixdaria.afc.util.PropertyUtil.getInt(PropertyKeys.CONNECT_TIMEOUT, false);
		}
		catch (UtilException e)
		{
			throw new StorageException(e); 
		}
		this.host = sHost;
		this.config = config;
		this.userName = config.getUserName();
		this.impersonatedUser = sImpersonatedUser;
		this.mailboxOwner = sMailboxOwner;
		this.userScoped = listAsUser;
		this.verbose = inDebugMode;

		// The host string is inserted unchanged between the fixed https scheme and the fixed EWS
		// path, so any port included in sHost is kept.
		String ewsUrl = MessageFormat.format("https://{0}/ews/Exchange.asmx", new Object[] { sHost });

		connect(ewsUrl, auth, replayDirs, graphService, retryHandler);
		if (debug)
		{
			System.out.println("Login successfully, Account ID: " + getEffectiveUser());
		}

		// Both objects are built only once connect has returned. The resolver wraps the service
		// that connect just assigned.
		this.fileCollector = new ExchangeFileCollector(this, this, ExchangeAttribute.class);
		this.resolver = new ItemResolver(this.service);
	}

	public String getHost()
	{
		return this.host;
	}

	/**
	 * sName is compared case-sensitively with each StandardFolder constant name, and then with
	 * SpecialFolder.POST. A name that matches neither returns null instead of throwing.
	 */
	public Folder getSpecialFolder(String sName) throws StorageException
	{
		for (StandardFolder folder : StandardFolder.all())
		{
			if (folder.name().equals(sName))
			{
				return getStandardFolder(folder);
			}
		}
		if (SpecialFolder.POST.name().equals(sName))
		{
			try
			{
				// findFolders fills the PostFolderList with matches under the mailbox root. Only
				// the first match is returned, or null if there is none. Exceptions other than
				// StorageException are wrapped and keep their message.
				FolderList folders = new PostFolderList(this);
				this.service.findFolders(folders, StandardFolder.MAILBOX_ROOT, this.folderShape);
				return !folders.isEmpty() ? (Folder) folders.get(0) : null;
			}
			catch (Throwable e)
			{
				if (e instanceof StorageException)
				{
					throw (StorageException) e;
				}
				throw new StorageException(e.getMessage(), e);
			}
		}
		return null;
	}

	public Folder getStandardFolder(StandardFolder folder) throws StorageException
	{
		// Timing pattern used throughout the class: elapsed nanoseconds are divided by 1,000,000
		// using integer division. For example, 2,750,000 ns is printed as 2 ms.
		long start = this.profiling ? System.nanoTime() : 0L;
		try
		{
			return this.service.getStandardFolder(folder, this.folderShape);
		}
		catch (Throwable e)
		{
			// Every failure, checked or not, is rethrown as StorageException with the method
			// prefix added to the message.
			throw new StorageException(new StringBuilder().append("[EwsManager.getStandardFolder] ").append(e.getMessage()).toString(), e);
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
						.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
			}
		}
	}

	boolean isUserScoped()
	{
		return this.userScoped;
	}

	@SneakyThrows
	private void connect(String ewsUrl, EwsCredentials auth, File replayDirs, GraphCloudService graphService, RetryHandler retryHandler)
	{
		try
		{

			String user = getConfig().getUserName();

			HttpHost proxy = null;
			UsernamePasswordCredentials upc = null;
			ProxySettings proxyConfig = getConfig().getProxySettings();
			if (proxyConfig != null)
			{
				// The proxy port is parsed from a string. A non-numeric port throws
				// NumberFormatException, and the final Throwable handler turns it into a
				// MailboxConnectException.
				proxy = new HttpHost(proxyConfig.getHost(), Integer.parseInt(proxyConfig.getPort()));
				if (proxyConfig.getUser() != null)
				{
					upc = new UsernamePasswordCredentials(proxyConfig.getUser(), proxyConfig.getPassword());
				}
			}
			// An empty encoding is passed when the configuration asks for the default encoding.
			// Otherwise the configured encoding is passed.
			String localEncoding = (this.config.isDefaultEncoding()) ? "" : this.config.getEncoding();

			// Application auth is taken from the Graph service only when one was supplied;
			// otherwise null is passed.
			EwsClient client = new EwsClient(ewsUrl, user, localEncoding, this.clientSettings, this.connectTimeout,
					(graphService != null) ? graphService.getApplicationAuth() : null, proxy, upc,
							this.connectionOptions);

			this.service = new EwsService(client, retryHandler);
			// The replay directory, credentials and optional impersonation are set on the client
			// after the service wraps it, but before the first request below.
			client.setReplayDirectory(replayDirs);
			client.setCredentials(auth);
			// Impersonation applies only to a non-empty user. getEffectiveUser uses the same test.
			if ((this.impersonatedUser != null) && (!"".equals(this.impersonatedUser)))
			{
				client.setImpersonation(new ImpersonatedUser(this.impersonatedUser));
			}

			// binding the inbox verifies the login and reads the server info
			try
			{
				DistinguishedFolderId idReq = new DistinguishedFolderId(StandardFolder.INBOX);
				// With a mailbox owner, the distinguished inbox ID is bound to that mailbox
				// instead of the caller's own.
				if (this.mailboxOwner != null)
				{
					idReq.setMailbox(new Mailbox(this.mailboxOwner));
				}
				ServiceResponse inboxWrapper = this.service.getFolder(idReq, this.folderShape);

				// The first returned folder is taken as the inbox, and its unique ID is kept for
				// later parent checks.
				this.inboxId = ((Folder) inboxWrapper.getItems().get(0)).getFolderId().getUniqueId();

				this.serverInfo = inboxWrapper.getServerInfo();
			}
			catch (EwsException soape)
			{
				this.serverInfo = soape.getServerInfo();

				String errorCode = soape.getResponseCode();
				// The checks run in this order. ErrorImpersonateUserDenied is tested first, so it
				// is reported as denied impersonation even though an impersonated user is set.
				if ("ErrorImpersonateUserDenied".equals(errorCode))
				{

					throw new ImpersonationDeniedException(getConfig().getUserName(), this.impersonatedUser, soape);
				}
				// While impersonating, every other error is rethrown unchanged to the outer
				// handlers and skips the login and mailbox mapping below.
				if ((this.impersonatedUser != null) && (!"".equals(this.impersonatedUser)))
				{
					throw soape;
				}
				// Response codes 401, 403 and 404 are reported as a failed login for the
				// configured account.
				if (("401".equals(errorCode)) || ("403".equals(errorCode)) || ("404".equals(errorCode)))
				{

					throw new LoginFailedException(getConfig(), soape);
				}
				// These two codes end connect normally, with inboxId left null, so the constructor
				// goes on to create the collector.
				if (("ErrorNonExistentMailbox".equals(errorCode)) || ("ErrorInternalServerError".equals(errorCode)))
				{
					return;
				}
				throw new MailboxAccessException(soape);
			}
		}
		catch (ImpersonationDeniedException|LoginFailedException|MailboxAccessException e)
		{
			// The three specific exceptions are rethrown as they are, so the broader
			// StorageException and Throwable handlers below do not wrap them.
			throw e;
		}
		catch (StorageException e)
		{
			// Any other StorageException is replaced. Only its cause is carried over, and its own
			// message is dropped. initCause is called only for a non-null cause.
			MailboxConnectException mpce = new MailboxConnectException(getConfig(), this.impersonatedUser);
			Throwable cause = e.getCause();
			if (cause != null)
			{
				mpce.initCause(cause);
			}
			throw mpce;
		}
		catch (Throwable e)
		{
			// Any remaining throwable, including NumberFormatException from the proxy port,
			// becomes the cause of a MailboxConnectException.
			throw new MailboxConnectException(getConfig(), this.impersonatedUser, e);
		}
	}

	final String getEffectiveUser()
	{
		// Returns the impersonated user when one is set and non-empty, and otherwise the
		// configured or resolved userName.
		return (this.impersonatedUser != null && !"".equals(this.impersonatedUser)) ? this.impersonatedUser : this.userName;
	}

	public ProgressObserver getObserver()
	{
		return this.observer;
	}

	public void setObserver(ProgressObserver observer)
	{
		this.observer = observer;
	}

	/**
	 * A null name is sent as an empty string. The returned list is sorted in place with
	 * folderComparator before it is returned.
	 */
	private List listFolders(String sName) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		List list = this.service.findMailboxes(sName != null ? sName : "").getItems();
		Collections.sort(list, folderComparator);
		return list;
	}

	public EwsService getService()
	{
		return this.service;
	}

	@Override
	protected String getInboxId()
	{
		return this.inboxId;
	}

	public String getPublicRootId()
	{
		return this.publicRootId;
	}

	protected ServerInfo getServerInfo()
	{
		return this.serverInfo;
	}

	@Override
	public boolean isPathValid(String sParent, String sName) throws StorageException
	{
		// Both parts empty or null denotes the mailbox root, which is always valid without a
		// lookup. A mixed case such as (null, "x") goes to the superclass.
		if ((sParent == null || sParent.equals("")) && (sName == null || sName.equals("")))
		{
			return true;
		}

		return super.isPathValid(sParent, sName);
	}

	@SneakyThrows
	protected ExchangeItemIterator newItemIterator(String sPath, boolean fAutoDetect, boolean fFile, boolean fDir, boolean fFolderLink,
			String sFilterName, boolean fReserved, String sReserved2, Callback callback)
	{

		if (this.debug)
		{
			System.out.println(Tracer.withMethodName(sPath + " (" + sFilterName + ")"));
		}
		long start = this.profiling ? System.nanoTime() : 0L;

		try
		{
			Folder folder;
			// An empty path means sFilterName holds a folder ID, which is bound directly on the
			// server instead of being looked up in the cache.
			if ("".equals(sPath))
			{
				folder = this.service.bindFolder(new FolderId(sFilterName));
			}
			else
			{
				ExchangeAttribute attr = (ExchangeAttribute) this.fileCollector.getAttribute(sPath);
				folder = attr != null ? attr.getFolder() : null;
			}
			// This exception is caught by the handler below and wrapped again, so the final
			// message contains both texts.
			if (folder == null)
			{
				throw new StorageException(Tracer.withMethodName(
						new StringBuilder().append("Failed to get Folder obj for creating itr, sPath:").append(sPath).toString()));
			}

			// The iterator receives this manager so that it can send its further requests through
			// it.
			return new ExchangeItemIterator(this, folder, sPath, fDir, fFolderLink, fReserved, sReserved2);
		}
		catch (Throwable e)
		{
			String errorMessage = new StringBuilder().append("Failed to list path: ").append(sPath).append(". Error: ").append(e.toString())
					.toString();

			throw new StorageException(Tracer.withMethodName(errorMessage), e);
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(
						new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ").append((System.nanoTime() - start) / 1000000L)
								.append("ms to complete.").toString());
			}
		}
	}

	public ExchangeConfig getConfig()
	{
		return this.config;
	}

	/**
	 * Builds a single-element mapper list and lets mapInputStreams fill the mapper's content in
	 * place. It then opens the stream from that same mapper, read back at index 0.
	 */
	public InputStream fetchItemStream(BaseFileCollector collector, String sFilePath, ExchangeAttribute item) throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		try
		{
			ItemStreamMapper mapper = new ItemStreamMapper(sFilePath);
			mapper.setAttribute(item);

			List list = new ArrayList();
			list.add(mapper);

			mapInputStreams(collector, list);

			InputStream is = ((ItemStreamMapper) list.get(0)).openInputStream(streamOptions, progressListener);

			return is;
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
						.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
			}
		}
	}

	/**
	 * Works like fetchItemStream, but first resolves and checks the attribute with
	 * getFileAttribute2, which throws ItemNotFoundException for a missing entry or a folder. It
	 * always uses this manager's own collector.
	 */
	@Override
	public InputStream openFile(String sParent, String sName) throws StorageException
	{
		ExchangeAttribute item = getFileAttribute2(sParent, sName);
		String sPath = ExchangePaths.join(sParent, sName);
		if (this.debug)
		{
			System.out.println(Tracer.withMethodName(sPath));
		}
		ItemStreamMapper mapper = new ItemStreamMapper(sPath);
		mapper.setAttribute(item);

		List list = new ArrayList();
		list.add(mapper);

		mapInputStreams(this.fileCollector, list);

		InputStream is = ((ItemStreamMapper) list.get(0)).openInputStream(streamOptions, progressListener);

		return is;
	}

	/**
	 * Checks the cache first and falls back to loadAttribute. A missing or invalid entry, or one
	 * with no item ID, is reported as ItemNotFoundException after a warning is logged.
	 */
	private ExchangeAttribute getFileAttribute2(String sParent, String sName) throws StorageException
	{
		checkIsFile(sParent, sName);
		String sPath = ExchangePaths.join(sParent, sName);
		ExchangeAttribute item = (ExchangeAttribute) this.fileCollector.getAttribute(sPath);
		if (item == null)
		{
			item = (ExchangeAttribute) loadAttribute(sParent, sPath);
		}
		if ((item == null) || (!item.isValid()))
		{
			String sMessage = new StringBuilder()
					.append("Failed to obtain FileAttribute, sPath: ").append(sPath)
					.append(". getInputStream() failed.")
					.toString();
			logWarning(Tracer.methodName(), sMessage);
			throw new ItemNotFoundException(Tracer.withMethodName(sMessage));
		}
		if (item.getItemId() == null)
		{
			String sMessage = new StringBuilder().append("Target is not a file, path:").append(sPath).toString();
			logWarning(Tracer.methodName(), sMessage);
			throw new ItemNotFoundException(Tracer.withMethodName(sMessage));
		}

		return item;
	}

	private void checkIsFile(String sParent, String sName) throws StorageException
	{
		// The check runs only when sParent is non-null. A null parent passes through to the lookup
		// in getFileAttribute2.
		if ((sParent != null) && (!isFile(sParent, sName)))
		{
			String sPathDetail = new StringBuilder()
					.append("Target is not a file, sParent=").append(sParent)
					.append(", sName=").append(sName)
					.toString();

			logWarning(Tracer.methodName(), sPathDetail);
			throw new ItemNotFoundException(Tracer.withMethodName(sPathDetail));
		}
	}

	/**
	 * Exports the content of every mapper that is not skipped or failed, using one request. It
	 * marks each mapper as skipped, failed, reported or filled. An empty list, or a list whose
	 * mappers are all skipped or failed, returns without a request.
	 */
	public void mapInputStreams(BaseFileCollector collector, List list) throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;

		List itemIds = new ArrayList(list.size());
		List validMappers = new ArrayList(list.size());
		try
		{
			// With original-ID tracking enabled, resolveItems runs first. It may mark mappers as
			// skipped or failed, or replace their attributes, before IDs are collected.
			if (this.trackOriginalId)
			{

				resolveItems(collector, list);
			}

			// validMappers and itemIds are filled in step, so index i in one matches index i in
			// the other.
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				ItemStreamMapper msi = (ItemStreamMapper) iterator.next();

				if ((msi.isSkipped()) || (msi.isFailed()))
				{
					continue;
				}

				validMappers.add(msi);
				itemIds.add(msi.getAttribute().getItemId());
			}

			if (itemIds.size() == 0)
			{
				return;
			}

			List itemResponses = null;
			try
			{
				itemResponses = this.service.exportItems(itemIds);
			}
			catch (EwsException mae)
			{
				if ("ErrorItemNotFound".equals(mae.getResponseCode()))
				{
					ItemStreamMapper msi = (ItemStreamMapper) validMappers.get(0);
					msi.skip(new StringBuilder().append("Skipping item '").append(msi.getAttribute().getDisplayName()).append("' (").append(msi.getPath())
							.append(") , because it was not found in the store").toString(), isVerbose());

					return;
				}
				// Other response codes propagate, and the outer handler wraps them in
				// StorageException.
				throw mae;
			}

			// Responses are matched to validMappers by position, so the i-th response is applied
			// to the mapper whose ID was sent i-th.
			for (int i = 0; i < itemResponses.size(); i++)
			{
				ItemContentResponse itemResonse = (ItemContentResponse) itemResponses.get(i);
				ItemStreamMapper msi = (ItemStreamMapper) validMappers.get(i);
				if (itemResonse.getResponseClass() == ResponseClass.ERROR)
				{
					String sErrorCode = itemResonse.getResponseCode().toString();
					String sErrorMessage = new StringBuilder().append("Cannot export item '").append(msi.getAttribute().getDisplayName()).append("(").append(msi.getPath())
							.append(") ' , caused by : ").append(itemResonse.getMessageText()).append(" ; Error code = ").append(sErrorCode).toString();

					// There are three outcomes: a recoverable ERROR_ITEM_NOT_FOUND skips the
					// mapper, any other recoverable code or detail fails it, and a non-recoverable
					// error is reported through reportError. For example, a code that
					// isRecoverable accepts but that is not ERROR_ITEM_NOT_FOUND goes to fail with
					// the built message.
					if ((ErrorCodes.isRecoverable(sErrorCode)) || (ErrorCodes.isRecoverableDetail(itemResonse.getErrorDetail())))
					{
						if ("ERROR_ITEM_NOT_FOUND".equals(sErrorCode))
						{
							msi.skip(new StringBuilder().append("Skipping item '").append(msi.getAttribute().getDisplayName()).append("' (").append(msi.getPath())
									.append(") , because it was not found in the store").toString(), isVerbose());
						}
						else
						{
							msi.fail(sErrorMessage);
						}
					}
					else
					{
						msi.reportError(sErrorMessage, isVerbose());
					}
				}
				else
				{
					try
					{
						// A FileNotFoundException while content is stored marks only this mapper
						// as failed. The loop then continues with the next response.
						msi.setContent(itemResonse.getContent());
					}
					catch (FileNotFoundException fnfe)
					{
						msi.fail(new StringBuilder()
								.append("Failed to getInputStream of file: ").append(msi.getPath()).append(", (")
								.append(fnfe.getClass().getSimpleName()).append(": ").append(fnfe.getMessage()).append(")").toString());
					}
				}
			}
		}
		catch (Throwable e)
		{
			throw new StorageException(new StringBuilder().append("[EwsManager.mapInputStreamToMappers] ").append(e.getMessage()).toString(), e);
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
						.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
			}
		}
	}

	/**
	 * Uses this manager's own file collector.
	 */
	public ItemBatch buildItemBatch(List list) throws StorageException
	{
		return buildItemBatch(this.fileCollector, list);
	}

	/**
	 * Unlike mapInputStreams, this collects getBatchItem from every mapper, including those that
	 * resolveItems marked skipped or failed. It returns null only for an empty list.
	 */
	public ItemBatch buildItemBatch(BaseFileCollector collector, List list) throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;

		List ids = new ArrayList(list.size());
		try
		{
			if (this.trackOriginalId)
			{

				resolveItems(collector, list);
			}

			for (ItemStreamMapper msi : (List<ItemStreamMapper>) list)
			{
				ids.add(msi.getBatchItem());
			}

			if (ids.size() == 0)
			{
				return null;
			}

			return new ItemBatch(this.service, ids);
		}
		catch (Throwable e)
		{
			throw new StorageException(new StringBuilder().append("[EwsManager.mapInputStreamToMappers] ").append(e.getMessage()).toString(), e);
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
						.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
			}
		}
	}

	/**
	 * Gives every mapper an attribute, loaded from its metadata when it has none. It then updates
	 * original IDs for mappers that are not yet resolved, fetches the resolved items and swaps in
	 * fresh attributes. It returns early whenever a stage leaves nothing to do.
	 */
	private void resolveItems(BaseFileCollector collector, List list) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException, UnsupportedEncodingException
	{
		HashMap itemMapperMap = new HashMap();

		List idsToUpdate = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ItemStreamMapper msi = (ItemStreamMapper) iterator.next();
			String sParent;
			String sName;
			// A mapper with no attribute is loaded from its metadata parent and name. Not-found
			// errors skip the mapper, and other storage errors fail it; both cases move on to the
			// next mapper.
			if (msi.getAttribute() == null)
			{
				ItemMetadata imd = msi.getMetadata();
				sParent = imd.getParent();
				sName = imd.getName();
				try
				{
					msi.setAttribute(getFileAttribute2(sParent, sName));
				}
				catch (ItemNotFoundException fnfe)
				{
					msi.skip(new StringBuilder().append("An item is skipped, reason = ").append(fnfe.getMessage()).toString(),
							isVerbose());
					continue;
				}
				catch (StorageException sge)
				{
					msi.fail(sge.getMessage());
					continue;
				}
			}

			// Mappers that are already resolved make no requests at all.
			if (msi.isResolved())
			{
				continue;
			}

			// Each pending mapper is keyed by its OriginalIdChange, so that responses can be
			// traced back to it in updateItemIds.
			OriginalIdChange id = msi.getOriginalIdChange();
			idsToUpdate.add(id);
			itemMapperMap.put(id, msi);
		}

		if (idsToUpdate.size() == 0)
		{
			return;
		}

		// After this call, a mapper whose update succeeded holds a resolved item. Mappers that
		// failed keep no resolved item and are left out below.
		updateItemIds(itemMapperMap, idsToUpdate);

		List ewsObjI = new ArrayList();
		for (ItemStreamMapper msi : (Collection<ItemStreamMapper>) itemMapperMap.values())
		{
			if (msi.getResolvedItem() == null)
			{
				continue;
			}

			ItemId itemId = msi.getResolvedItem().getItemId();
			if (itemId != null)
			{
				ewsObjI.add(itemId);
			}
		}

		if (ewsObjI.size() == 0)
		{
			return;
		}

		// Items are fetched with the original-ID shape and matched on the original-ID property
		// against the mapper attribute's unique item ID. On a match, the mapper receives a new
		// attribute built from its resolved item, and the collector receives a copy under the
		// metadata parent.
		List objFiles = fetchItems(ewsObjI);
		for (Iterator iterator = objFiles.iterator(); iterator.hasNext();)
		{
			Item ewsObj = (Item) iterator.next();

			String sId = getItemId(ewsObj);
			for (ItemStreamMapper msi : (Collection<ItemStreamMapper>) itemMapperMap.values())
			{
				if (sId.equals(msi.getAttribute().getItemId().getUniqueId()))
				{
					ExchangeAttribute item = new ExchangeAttribute(msi.getResolvedItem());
					collector.addEntry(msi.getMetadata().getParent(), new ExchangeAttribute(item));
					msi.setAttribute(item);
				}
			}
		}
	}

	/**
	 * Sends one update for all IDs and handles the responses by position. IDs whose response
	 * reports ERROR_BATCH_PROCESSING_STOPPED are sent again in a recursive call. For example, with
	 * three IDs where only the second reports that code, the recursion resends just the second.
	 */
	private void updateItemIds(HashMap itemMapperMap, List ids) throws com.ixdaria.afc.util.RequestException, IOFailure
	{
		if ((ids == null) || (ids.size() == 0))
		{
			return;
		}

		List idWrappers = null;
		try
		{
			idWrappers = this.service.updateItems(ids);
		}
		catch (EwsException ewse)
		{
			// If the whole call fails, only the mapper of the first ID receives a warning, and no
			// mapper gets a resolved item.
			ItemStreamMapper msi = (ItemStreamMapper) itemMapperMap.get(ids.get(0));

			msi.warn(new StringBuilder().append("Failed to updated original ID property for item '").append(msi.getAttribute().getDisplayName())
					.append("' at '").append(msi.getPath()).append("' , caused by ").append(ewse.getMessage()).toString());

			return;
		}

		List AETObjIds = new ArrayList();

		for (int i = 0; i < idWrappers.size(); i++)
		{
			ItemResponse idWrapper = (ItemResponse) idWrappers.get(i);
			OriginalIdChange id = (OriginalIdChange) ids.get(i);
			ItemStreamMapper itemMapper = (ItemStreamMapper) itemMapperMap.get(id);
			// An ERROR response class is checked before the batch-stopped code, so a response with
			// that code is retried only when its class is not ERROR.
			if (idWrapper.getResponseClass() == ResponseClass.ERROR)
			{
				itemMapper.warn(new StringBuilder().append("Failed to updated original ID property for item '")
						.append(itemMapper.getAttribute().getDisplayName()).append("' Caused by ").append(idWrapper.getMessageText()).toString());
			}
			else if (idWrapper.getResponseCode() == ResponseCode.ERROR_BATCH_PROCESSING_STOPPED)
			{
				AETObjIds.add(id);
			}
			else
			{
				itemMapper.setResolvedItem((Item) idWrapper.getItems().get(0));
			}
		}

		if (AETObjIds.size() > 0)
		{
			updateItemIds(itemMapperMap, AETObjIds);
		}
	}

	/**
	 * Returns all items from every response as one flat list. A response that reports
	 * ERROR_ITEM_NOT_FOUND only produces a progress warning that names the ID sent at the same
	 * position.
	 */
	private List fetchItems(List list) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		ItemShape itemResponseShape = this.originalIdItemShape;
		List items = this.service.getItems(list, itemResponseShape);

		List item = new ArrayList();
		for (int i = 0; i < items.size(); i++)
		{
			ItemResponse idWrapper = (ItemResponse) items.get(i);
			// The request ID is read from list by position, so responses are assumed to follow the
			// request order.
			if (ResponseCode.ERROR_ITEM_NOT_FOUND == idWrapper.getResponseCode())
			{
				String sItemId = ((ItemId) list.get(i)).getUniqueId();
				this.progressListener
						.warn(new StringBuilder().append("Cannot get item as it is removed already. ID=").append(sItemId).toString());
			}
			else
			{
				for (Item obj : (List<Item>) idWrapper.getItems())
				{
					item.add(obj);
				}
			}
		}
		return item;
	}

	/**
	 * Synchronized, so checking the parent and submitting the upload task form one step per call.
	 * The parent must be a valid cached directory entry.
	 */
	public synchronized OutputStream createOutputStream(BaseFileCollector collector, String sTargetDir, ExchangeAttribute parentItem, String sItemName,
			UploadOptions odos) throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		try
		{
			if ((parentItem == null) || (!parentItem.isValid()))
			{
				String sMessage = new StringBuilder().append("Failed to get the File object from cache, sTargetDir: ").append(sTargetDir)
						.toString();
				logWarning(Tracer.methodName(), sMessage);
				throw new StorageException(Tracer.withMethodName(sMessage));
			}

			if (parentItem.getType() != FileType.DIRECTORY)
			{
				String sMessage = new StringBuilder().append("Parent path is not a folder, display name: ").append(parentItem.getDisplayName())
						.append(", name: ").append(parentItem.getName()).toString();

				throw new StorageException(Tracer.withMethodName(sMessage));
			}

			// The caller writes to this pipe while the UploadTask, which receives the same object,
			// performs the upload on an executor thread.
			com.ixdaria.afc.io.PipeOutputStream out = new com.ixdaria.afc.io.PipeOutputStream(true);

			// The method returns as soon as the task has been submitted. Upload errors occur
			// inside the task, not here.
			this.uploadExecutor.execute(new UploadTask(this, out, parentItem, sTargetDir, sItemName, collector, odos));

			return out;
		}
		finally
		{
			if (this.profiling)
			{
				System.out.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
						.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
			}
		}
	}

	@Override
	public OutputStream openFileOutput(String sParent, String sName) throws StorageException
	{
		// Has no upload options, so parent folders get the default folder class and the item is
		// written without options.
		return openOutputStream(sParent, sName, null);
	}

	public OutputStream openOutputStream(String sParent, String sName, UploadOptions odos) throws StorageException
	{
		if (this.debug)
		{

			System.out.println(new StringBuilder().append("EwsManger:").append(hashCode()).append("(").append(getEffectiveUser())
					.append(").getOutputStream").append(sParent).append("/").append(sName).toString());
		}
		// Items cannot be created directly in the mailbox root, so a null or empty parent is
		// rejected before any request is made.
		if ((sParent == null) || (sParent.equals("")))
		{

			String sMessage = new StringBuilder().append("Fail to create Exchange items to user root folder, item name: ").append(sName)
					.toString();
			logWarning(Tracer.methodName(), sMessage);
			throw new StorageException(Tracer.withMethodName(sMessage));
		}

		sParent = ExchangePaths.normalize(sParent);

		String sPath = ExchangePaths.join(sParent, sName);

		if ((sPath == null) || ("".equals(sPath)))
		{
			// The message starts with "null" or "empty", depending on which case stopped the path.
			String resultCode = sPath == null ? "null" : "empty";

			String sMessage = new StringBuilder().append(resultCode).append(" target file name").toString();
			logWarning(Tracer.methodName(), sMessage);
			throw new StorageException(Tracer.withMethodName(sMessage));
		}

		if (this.debug)
		{
			System.out.println(Tracer.withMethodName(sPath));
		}

		// Creates any missing parent folders first, passing the parent options from odos when
		// present. Afterwards the parent should be in the cache for the lookup below.
		createDirectories(sParent, odos != null ? odos.getParentOptions() : null);

		return createOutputStream(this.fileCollector, sParent, (ExchangeAttribute) this.fileCollector.getAttribute(sParent), sName, odos);
	}

	@Override
	public boolean mkdirs(String sDirName) throws StorageException
	{
		return createDirectories(sDirName, null);
	}

	/**
	 * Creates the folder and any missing ancestors, one server call per level, and adds each new
	 * folder to the cache. It returns true when this call created the folder, and false when it
	 * already existed or the server reported ErrorFolderExists.
	 */
	public boolean createDirectories(String sName, UploadOptions odos) throws StorageException
	{
		String sMethodName = "EwsManager.mkdirs";
		String sLogName = new StringBuilder().append("[").append("EwsManager.mkdirs").append("] ").toString();
		if (this.debug)
		{
			System.out.println(new StringBuilder().append(sLogName).append(sName).toString());
		}
		long start = this.profiling ? System.nanoTime() : 0L;

		if (sName == null)
		{
			String sMessage = "Directory cannot be null.";
			logWarning("EwsManager.mkdirs", sMessage);
			throw new StorageException(new StringBuilder().append("[").append("EwsManager.mkdirs").append("] ").append(sMessage).toString());
		}
		// The empty path is the root, which always exists, so it returns true without a request.
		if ("".equals(sName))
		{
			return true;
		}

		String sSep = getSeparator();
		String sDir = ExchangePaths.normalize(sName);
		if (sDir == null)
		{
			sDir = "";
		}
		// Removes one trailing separator, so a path ending in the separator has the same parent
		// and name as the path without it.
		if (sDir.endsWith(sSep))
		{
			sDir = sDir.substring(0, sDir.length() - 1);
		}
		String sParent = com.ixdaria.afc.util.PathUtil.getParent(sDir);
		String sMyName = com.ixdaria.afc.util.PathUtil.getName(sDir);
		if (sParent == null)
		{
			sParent = "";
		}
		boolean succeeded = false;
		boolean checkCache = false;
		try
		{
			// An existing folder returns false without a request. This is also how the recursion
			// below stops.
			if (isPathValid(sParent, sMyName))
			{
				return false;
			}

			// Recursion from the top. For a path a/b/c where only a exists, the call for a/b runs
			// first, reaches a, finds it exists and returns; then b is created under a, and
			// finally c is created under b.
			createDirectories(sParent, odos != null ? odos.getParentOptions() : null);

			ExchangeAttribute parentDir = null;
			FolderId parentFolderId = null;
			if (!sParent.equals(""))
			{
				parentDir = (ExchangeAttribute) this.fileCollector.getAttribute(sParent);
				if ((parentDir == null) || (!parentDir.isValid()))
				{
					throw new StorageException(new StringBuilder()
							.append("[").append("EwsManager.mkdirs").append("] Abnormal parent path not exists: ").append(sParent).toString());
				}

				if (parentDir.getType() != FileType.DIRECTORY)
				{
					throw new StorageException(new StringBuilder().append("[").append("EwsManager.mkdirs")
							.append("] Parent path is not directory, path: ").append(sParent).toString());
				}

				parentFolderId = parentDir.getFolderId();
			}

			// The folder name sent to the server is unescaped through escapeMap. Verbose mode
			// prints both forms when they differ.
			String sNewFolderName = unescape(sMyName);
			if ((isVerbose()) && (sNewFolderName != null) && (!sNewFolderName.equals(sMyName)))
			{
				String logLine = new StringBuilder()
						.append("Folder name: \"").append(sMyName)
						.append("\" has been decoded to \"").append(sNewFolderName)
						.append("\"")
						.toString();

				System.out.println(new StringBuilder().append("[").append("EwsManager.mkdirs").append("] ").append(logLine).toString());
			}

			// An empty folder class counts as unset and becomes null.
			String scheme = odos != null ? odos.getFolderClass() : null;
			if ("".equals(scheme))
			{
				scheme = null;
			}

			// An explicit folder class from the options takes precedence. Otherwise a top-level
			// folder gets IPF.Note and a subfolder inherits its parent's class.
			boolean isMailFolder = (odos != null) && (odos.isFolderClassSet());

			if (this.progressListener != null)
			{
				// The listener is notified before the server call, so it also fires for attempts
				// that fail.
				this.progressListener.onFolderCreated(sDir);
			}
			FolderId item;
			if (parentFolderId == null)
			{

				Folder tempFolder = new Folder(sNewFolderName, isMailFolder ? scheme : "IPF.Note");

				item = this.service.createFolder(tempFolder, StandardFolder.MAILBOX_ROOT);
			}
			else
			{
				Folder tempFolder = new Folder(sNewFolderName, isMailFolder ? scheme : parentDir.getFolderClass());

				item = this.service.createSubFolder(tempFolder, parentFolderId);

				// Only the cached count of the parent is adjusted here; no request is made.
				parentDir.incrementFolderCount();
			}
			// From here on the folder exists on the server. If a later step fails, the finally
			// block invalidates the cached parent.
			checkCache = true;

			// The new folder is read back by ID to build its cache entry.
			Folder folder = this.service.getFolderById(item, this.folderShape);

			ExchangeAttribute childAttr = new ExchangeAttribute(folder);
			succeeded = this.fileCollector.addChild(sParent, childAttr, true);

			return true;
		}
		catch (EwsException soape)
		{
			// An existing folder is logged and returns false. The cached parent is then
			// invalidated, because the cache had not shown the folder.
			if ("ErrorFolderExists".equals(soape.getResponseCode()))
			{
				checkCache = true;
				logError("EwsManager.mkdirs", new StringBuilder().append("Folder exists :").append(sName).toString(), soape);
				return false;
			}
			String sMessage = new StringBuilder().append("Failed to mkdirs: ").append(sName).append(", response code: ").append(soape.getResponseCode())
					.toString();
			logError("EwsManager.mkdirs", sMessage, soape);
			throw new StorageException(new StringBuilder().append("[").append("EwsManager.mkdirs").append("] ").append(sMessage).toString(),
					soape);
		}
		catch (Throwable e)
		{
			String msg = new StringBuilder()
					.append("Failed to mkdirs, path: ").append(sName)
					.append(", (").append(e.getClass().getSimpleName())
					.append(": ").append(e.getMessage()).append(")")
					.toString();

			logError("EwsManager.mkdirs", msg, e);
			throw new StorageException(new StringBuilder().append("[").append("EwsManager.mkdirs").append("] ").append(msg).toString(), e);
		}
		finally
		{
			// The parent is invalidated only when the server was reached and the new child was not
			// added to the cache.
			if (!succeeded)
			{
				if (checkCache)
				{
					this.fileCollector.invalidate(sParent);
				}
			}
			if (this.profiling) System.out
					.println(new StringBuilder().append("[").append("EwsManager.mkdirs").append("] takes ")
							.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
		}
	}

	/**
	 * Stores sXmlString as the XML content extended property of the folder. A null ID, or a null
	 * or empty string, does nothing.
	 */
	public void setXmlProperty(FolderId idToUpdate, String sXmlString)
			throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException, UnsupportedEncodingException, XMLStreamException
	{
		if ((idToUpdate == null) || (sXmlString == null) || ("".equals(sXmlString)))
		{
			return;
		}
		XmlValue value = null;
		ByteArrayInputStream bais = null;
		XMLStreamReader xmlReader = null;
		try
		{
			// The string is parsed from its UTF-8 bytes.
			bais = new ByteArrayInputStream(sXmlString.getBytes("UTF-8"));

			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support and external entities are turned off before the reader is created, so
			// the parser does not process them.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			xmlReader = factory.createXMLStreamReader(bais);

			// XmlValue reads from the reader while it is still open. The finally block then closes
			// the reader and the stream and ignores any errors on close.
			value = new XmlValue(xmlReader);
		}
		finally
		{
			if (xmlReader != null)
			{
				try
				{
					xmlReader.close();
				}
				catch (XMLStreamException localXMLStreamException)
				{}
			}
			if (bais != null)
			{
				try
				{
					bais.close();
				}
				catch (IOException localIOException)
				{}
			}
		}
		ExtendedProperty extendedPropertyDefinition = new ExtendedProperty(PropertyDefinitions.XML_CONTENT, value);

		// Sends a single property update for the folder.
		this.service.updateFolder(idToUpdate, Collections.singletonList(extendedPropertyDefinition));
	}

	/**
	 * Moves one item, or one empty folder, to another parent, then updates both parents' cached
	 * counts and the cache entry. The name part of the target path is ignored by the server calls,
	 * which only take the target parent ID. It returns true when source and target are equal,
	 * false when the source is missing, the folder is not empty or the target exists.
	 */
	@Override
	public boolean renameFile(String sSourceParent, String sSourceName, String sTargetParent, String sTargetName) throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		String sMethodName = "EwsManager.renameTo";
		String sLogName = new StringBuilder().append("[").append("EwsManager.renameTo").append("] ").toString();
		if (this.debug)
		{
			System.out.println(new StringBuilder().append(sLogName).append("from ").append(toDisplayPath(sSourceParent, sSourceName))
					.append(" to ").append(toDisplayPath(sTargetParent, sTargetName)).toString());
		}
		boolean checkCache = false;
		boolean succeeded = false;

		String sFromParent = ExchangePaths.normalize(sSourceParent);
		String sFromName = ExchangePaths.join(sSourceParent, sSourceName);
		String sToParent = ExchangePaths.normalize(sTargetParent);
		String sToName = ExchangePaths.join(sTargetParent, sTargetName);
		if (sFromParent == null)
		{
			sFromParent = "";
		}
		if (sToParent == null)
		{
			sToParent = "";
		}
		// Equal joined paths are treated as success without a request.
		if (sToName.equals(sFromName))
		{
			String resultCode = new StringBuilder()
					.append("No need to move as \"ToPath\" is the same as \"FromPath\"")
					.toString();

			logWarning(sMethodName, resultCode);
			return true;
		}

		try
		{
			SessionBase sourceFile = getFileAttribute(sFromName);
			if (sourceFile == null)
			{
				String resultCode = "Source path return null in getFileAttribute()";
				logWarning("EwsManager.renameTo", resultCode);
				return false;
			}
			// Folders are moved only when empty. Items, which have type FILE, skip the child
			// check.
			if ((sourceFile.getType() != FileType.FILE) && (hasChildren(sFromName)))
			{
				String resultCode = new StringBuilder()
						.append("Source path is a non-empty directory: ").append(sFromName)
						.toString();

				logWarning(sMethodName, resultCode);
				return false;
			}

			// A missing target parent is created. The target-exists check runs only in the else
			// branch, that is, when the parent already existed or is the root.
			if ((sToParent != null) && (!sToParent.equals("")) && (!exists(sToParent)))
			{
				mkdirs(sToParent);
			}
			else if (exists(sToName))
			{
				String resultCode = new StringBuilder().append("Target already exists, path: ").append(sToName)
						.toString();

				logWarning(sMethodName, resultCode);
				return false;
			}
			// The cache may now differ from the server. The finally block invalidates both parents
			// unless the moved entry is added back below.
			checkCache = true;

			// The source entry is removed from the cache before the server move.
			this.fileCollector.removeEntry(sSourceParent, sSourceName);

			ExchangeAttribute attr = (ExchangeAttribute) this.fileCollector.getAttribute(sToParent);
			if ((attr == null) || (!attr.isValid()))
			{
				String resultCode = new StringBuilder()
						.append("fail to obtain instance of ExchangeAttribute, path: ").append(sToParent)
						.toString();

				logWarning(sMethodName, resultCode);
				sLogName = sLogName + resultCode;
				throw new StorageException(sLogName);
			}

			attr.getFileId();
			FolderId parentFolderId = attr.getFolderId();
			ExchangeAttribute movedAttr = null;
			if ((sourceFile instanceof ExchangeAttribute))
			{
				ExchangeAttribute fromFolder = (ExchangeAttribute) sourceFile;
				ExchangeAttribute fromParentFolder = (ExchangeAttribute) this.fileCollector.getAttribute(sFromParent);
				// Folders are moved with moveFolder and items with moveItem. Each path adjusts the
				// cached counts of the target and source parents.
				if (fromFolder.getType() == FileType.DIRECTORY)
				{
					FolderId folderId = fromFolder.getFolderId();

					FolderId updatedFolderId = this.service.moveFolder(folderId, parentFolderId);

					attr.incrementFolderCount();
					// movedAttr is built only when the source parent is cached. Otherwise a
					// warning is logged, the method returns false, and the finally block
					// invalidates both parents.
					if (fromParentFolder != null)
					{
						fromParentFolder.decrementFolderCount();
						Folder tempFolder = this.service.getFolderById(updatedFolderId, this.folderShape);

						movedAttr = new ExchangeAttribute(tempFolder);
					}
				}
				else
				{
					ItemId itemId = fromFolder.getItemId();
					ItemResponse item = this.service.moveItem(itemId, parentFolderId);

					attr.incrementItemCount();
					if (fromParentFolder != null)
					{
						fromParentFolder.decrementItemCount();

						List fileList = item.getItems();
						// The move response must hold exactly one item.
						if (fileList.size() != 1)
						{
							throw new StorageException(new StringBuilder().append("[").append("EwsManager.renameTo").append("]").toString());
						}

						Item file = (Item) fileList.get(0);

						movedAttr = new ExchangeAttribute(file);
					}
				}

				if (movedAttr != null)
				{
					// The moved entry is added under the target parent. Clearing checkCache keeps
					// both parent entries in the cache.
					this.fileCollector.addEntry(sTargetParent, movedAttr);

					checkCache = false;
				}
				else
				{
					logWarning(sMethodName,
							new StringBuilder().append("This request has not been renamed, sFromPath: ").append(sFromName)
									.append(", sToPath: ").append(sToName).toString());
				}
			}
			else
			{
				throw new StorageException("No instanceof ExchangeAttribute");
			}
			return movedAttr != null;
		}
		catch (EwsException soape)
		{
			String sMessage = new StringBuilder().append("Failed in renaming file, sFromParent: ").append(sSourceParent)
					.append(", sFromName: ").append(sSourceName).append(", sToParent: ").append(sTargetParent)
					.append(", sToName: ").append(sTargetName).toString();

			logError(sMethodName, sMessage, soape);
			sMessage = new StringBuilder().append(sLogName).append(sMessage).append(", error message: ").append(soape.getMessage())
					.append(", response code: ").append(soape.getResponseCode()).toString();

			throw new StorageException(sMessage, soape);
		}
		catch (Throwable e)
		{
			String sMessage = new StringBuilder().append("Failed in renaming file, sFromParent: ").append(sSourceParent)
					.append(", sFromName: ").append(sSourceName).append(", sToParent: ").append(sTargetParent)
					.append(", sToName: ").append(sTargetName).append(", (").append(e.getClass().getSimpleName())
					.append(": ").append(e.getMessage()).append(")").toString();

			logError(sMethodName, sMessage, e);
			sMessage = new StringBuilder().append(sLogName).append(sMessage).toString();
			throw new StorageException(sMessage, e);
		}
		finally
		{
			// Both parents are invalidated, the target only when it differs from the source, so a
			// shared parent is invalidated once.
			if (checkCache)
			{
				this.fileCollector.invalidate(sFromParent);
				if (!sToParent.equals(sFromParent))
				{
					this.fileCollector.invalidate(sToParent);
				}
			}
			if (this.profiling) System.out
					.println(new StringBuilder().append("[").append("EwsManager.renameTo").append("] takes ")
							.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
		}
	}

	@Override
	@SneakyThrows
	public boolean deleteFile(boolean isSetDeleteFlag, String sParent, String sName, FileType fileAttrType)
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		String sMethodName = "EwsManager.delete";

		String sLogName = new StringBuilder().append("[").append("EwsManager.delete").append("] ").toString();
		// The parent is normalized first, and the source path is joined from the normalized
		// parent, so both tests below see the normalized form.
		String sPath = ExchangePaths.normalize(sParent);
		String sSrcPath = ExchangePaths.join(sPath, sName);
		if (sPath == null)
		{
			sPath = "";
		}
		if (this.debug)
			System.out.println(new StringBuilder().append(sLogName).append(sSrcPath).toString());
		if (sSrcPath == null)
		{
			String resultCode = new StringBuilder().append(" null file name.").toString();

			logWarning(sMethodName, resultCode);
			throw new StorageException(new StringBuilder().append(sLogName).append(resultCode).toString());
		}
		if ("".equals(sSrcPath))
		{
			String resultCode = new StringBuilder()
					.append(" empty source file name, ")
					.append(sName)
					.toString();

			logWarning(sMethodName, resultCode);
			throw new StorageException(new StringBuilder().append(sLogName).append(resultCode).toString());
		}

		// A path that is just the separator is the root and is rejected like an empty name.
		if (getSeparator().equals(sSrcPath))
		{
			String resultCode = new StringBuilder()
					.append(" empty source file name, ")
					.append(sName)
					.toString();

			logWarning(sMethodName, resultCode);
			throw new StorageException(new StringBuilder().append(sLogName).append(resultCode).toString());
		}

		boolean isSuccess = true;
		try
		{
			// A missing path returns false, with a warning logged, before the listener is told
			// about a delete.
			if (!isPathValid(sParent, sName))
			{
				logWarning(sMethodName, new StringBuilder().append("Target path does not exists [").append(sSrcPath).append("]").toString());
				return false;
			}

			// After this point, every error path calls onDeleteFailed. The non-empty folder case
			// returns false without it.
			this.progressListener.onDeleteStart(sSrcPath);

			ExchangeAttribute item = (ExchangeAttribute) this.fileCollector.getAttribute(sSrcPath);
			if ((item == null) || (!item.isValid()))
			{
				this.progressListener.onDeleteFailed(sSrcPath);
				String resultCode = new StringBuilder()
						.append("Abnormal failure in getting record from cache, path: ").append(sSrcPath)
						.toString();

				logWarning(sMethodName, resultCode);
				sLogName = sLogName + resultCode;
				throw new StorageException(sLogName);
			}

			boolean isFolder = item.getType() == FileType.DIRECTORY;
			ExchangeAttribute parent = (ExchangeAttribute) this.fileCollector.getAttribute(sPath);
			if (isFolder)
			{
				item.getFileId();
				if (isVerbose())
				{
					// The verbose-only check compares the cached parent ID of the entry with the
					// parent's ID, using inboxId for the root. A mismatch is only printed.
					String srcParentId = null;
					if (!sPath.equals(""))
					{
						srcParentId = ((ExchangeAttribute) this.fileCollector.getAttribute(sPath)).getFileId();
					}
					else
					{
						srcParentId = this.inboxId;
					}

					if (!item.getParentId().equals(srcParentId))
					{
						String resultCode = new StringBuilder()
								.append("Mismatch parent ID, File ID of cache of parent ").append(sPath).append(": ").append(srcParentId)
								.append(", parent file ID record in cache of path ").append(sSrcPath).append(": ").append(item.getParentId())
								.toString();

						System.out.println(new StringBuilder().append(sLogName).append(resultCode).toString());
					}
				}
				boolean checkCache = false;
				try
				{
					try
					{
						// a folder that still has children is not deleted
						if (item.getChildCount() > 0)
						{
							return false;
						}

						// deleteObject returns true for a FolderId, and that tells the finally
						// block to remove the child entry rather than invalidate the parent.
						checkCache = deleteObject(item.getFolderId(), sSrcPath, true);

						if (parent != null)
						{
							parent.decrementFolderCount();
						}
						else
						{
							logWarning(sMethodName, new StringBuilder().append("Failed to get parent's FileAttribute from cache for path: ")
									.append(sPath).append(". Skipped decrementCount()").toString());
						}
						isSuccess = true;
					}
					catch (EwsException soape)
					{
						this.progressListener.onDeleteFailed(sSrcPath);
						String sMessage = new StringBuilder().append("failed in delete directory, path: ").append(sSrcPath)
								.append(", error message: ").append(soape.getMessage()).append(", response code: ").append(soape.getResponseCode())
								.toString();

						logError(sMethodName, sMessage, soape);
						throw new StorageException(new StringBuilder().append(sLogName).append(sMessage).toString(), soape);
					}
					catch (Throwable e)
					{
						this.progressListener.onDeleteFailed(sSrcPath);
						String msg = new StringBuilder().append("Failed to delete directory, sPath: ").append(sSrcPath).append(", sFileId: ")
								.append(item.getFileId()).toString();

						logError(sMethodName, msg, e);
						throw new StorageException(new StringBuilder().append(sLogName).append(msg).append(", (")
								.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage()).append(")").toString(), e);
					}

				}
				finally
				{
					// After success, the child entry is removed from the cached parent. After a
					// failure or the non-empty return, the parent is invalidated so that it is
					// reloaded.
					if (!checkCache)
					{
						this.fileCollector.invalidate(sPath);
					}
					else this.fileCollector.removeChild(sPath, item);
				}
			}
			else
			{
				item.getFileId();
				if (isVerbose())
				{
					String srcParentId = null;
					if (!sPath.equals(""))
					{
						srcParentId = ((ExchangeAttribute) this.fileCollector.getAttribute(sPath)).getFileId();
					}
					else
					{
						srcParentId = this.inboxId;
					}

					if (!item.getParentId().equals(srcParentId))
					{
						String resultCode = new StringBuilder()
								.append("Mismatch parent ID, File ID of cache of parent ").append(sPath).append(": ").append(srcParentId)
								.append(", parent file ID record in cache of path ").append(sSrcPath).append(": ").append(item.getParentId())
								.toString();

						System.out.println(new StringBuilder().append(sLogName).append(resultCode).toString());
					}
				}
				boolean checkCache = false;
				try
				{
					try
					{
						// The item is hard-deleted by its ItemId. The cache is handled the same
						// way as for folders.
						checkCache = deleteObject(item.getItemId(), sSrcPath, false);

						if (parent != null)
						{
							parent.decrementItemCount();
						}
						else
						{
							logWarning(sMethodName, new StringBuilder().append("Failed to get parent's FileAttribute from cache for path: ")
									.append(sPath).append(". Skipped decrementCount()").toString());
						}

						isSuccess = true;
					}
					catch (EwsException soape)
					{
						this.progressListener.onDeleteFailed(sSrcPath);
						String sMessage = new StringBuilder().append("failed in delete file, path: ").append(sSrcPath)
								.append(", error message: ").append(soape.getMessage()).append(", response code: ").append(soape.getResponseCode())
								.toString();

						logError(sMethodName, sMessage, soape);
						throw new StorageException(new StringBuilder().append(sLogName).append(sMessage).toString(), soape);
					}
					catch (Throwable e)
					{
						this.progressListener.onDeleteFailed(sSrcPath);
						String msg = new StringBuilder().append("failed in delete file, path: ").append(sSrcPath).append(", (")
								.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage()).append(")").toString();

						logError(sMethodName, msg, e);
						throw new StorageException(new StringBuilder().append(sLogName).append(msg).toString(), e);
					}

				}
				finally
				{
					if (!checkCache)
					{
						this.fileCollector.invalidate(sPath);
					}
					else this.fileCollector.removeChild(sPath, item);
				}
			}

			// Every normal completion above sets or keeps isSuccess as true. Failures leave by
			// exceptions.
			return isSuccess;
		}
		finally
		{
			if (this.profiling) System.out
					.println(new StringBuilder().append("[").append("EwsManager.delete").append("] takes ")
							.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
		}
	}

	/**
	 * Looks up the cached entry and hard-deletes it. The isFolder argument is replaced by the
	 * cached type. A path missing from the cache, or a null collector, returns false without a
	 * request.
	 */
	@Override
	public boolean hasEntry(String sSourcePath, boolean isFolder) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException, StorageException
	{
		ExchangeAttribute qValue = (this.fileCollector != null) ? (ExchangeAttribute) this.fileCollector.getAttribute(sSourcePath) : null;

		if (qValue == null)
		{
			return false;
		}

		isFolder = qValue.getType().isDirectory();

		Object obj = isFolder ? qValue.getFolderId() : qValue.getItemId();
		boolean flag = deleteObject(obj, sSourcePath, isFolder);

		return flag;
	}

	/**
	 * A FolderId or an ItemId is hard-deleted and returns true. Any other object, including null,
	 * returns false without a request.
	 */
	@Override
	public boolean deleteObject(Object obj, String sPath, boolean isFolder) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		if ((obj instanceof FolderId))
		{
			FolderId fId = (FolderId) obj;

			this.service.deleteFolder(fId, DeleteMode.HARD_DELETE);
			return true;
		}

		if ((obj instanceof ItemId))
		{
			ItemId id = (ItemId) obj;
			this.service.deleteItem(id, DeleteMode.HARD_DELETE);
			return true;
		}

		return false;
	}

	/**
	 * Makes no change. Modification times are not set; in verbose mode a warning is logged.
	 */
	@Override
	public synchronized void setLastModified(String sTargetDir, String sName, long modifyTime)
	{
		String sMethodName = "EwsManager.setLastModified";
		String sLogName = new StringBuilder().append("[").append(sMethodName).append("] ").toString();
		if (isVerbose())
		{
			String resultCode = new StringBuilder().append("Do nothing, path: ")
					.append(toDisplayPath(sTargetDir, sName)).toString();

			logWarning(sMethodName, resultCode);
		}
	}

	/**
	 * Returns the mailbox users that can be processed. A personal-mailbox account, or a denied
	 * listing that is not set to ALLOW, falls back to the single signed-in user. Each path records
	 * in listUsersStatus whether the full listing worked.
	 */
	public List getUsers() throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		if (isUserMailboxOnly())
		{
			this.listUsersStatus = Boolean.valueOf(false);
			return Arrays.asList(new MailboxUser[] { new MailboxUser(this.userName) });
		}

		ListUsersPermission listAllUsersPrivilege = config.getListUsersPermission();

		try
		{
			// The effective user is used as the filter unless user scoping is on or listing is
			// denied, in which case the filter is an empty string.
			String user = (!this.userScoped) && (listAllUsersPrivilege != ListUsersPermission.DENY) ? this.getEffectiveUser() : "";

			List userList = listFolders(user);
			this.listUsersStatus = Boolean.valueOf(true);
			return userList;
		}
		catch (EwsException soape)
		{
			this.listUsersStatus = Boolean.valueOf(false);

			if (!"ErrorAccessDenied".equals(soape.getResponseCode()))
			{
				String msg = new StringBuilder().append("Failed to getUsers: ").append(soape.getMessage()).toString();

				throw new StorageException(Tracer.withMethodName(msg), soape);
			}

			// A null inboxId means connect did not bind an inbox, and in that case a denied
			// listing is reported as a missing-permission error.
			if (this.inboxId == null)
			{
				String msg = new StringBuilder()
						.append("User \"").append(this.userName).append("\" does not have permissions to list mailbox.")
						.append(" Please assign \"Mailbox Search\" role to this user.")
						.append(" Message from Microsoft 365: ").append(soape.getMessage()).toString();

				throw new StorageException(Tracer.withMethodName(msg), soape);
			}

			// When listing is set to ALLOW, a denial is reported as ListUsersException instead of
			// falling back.
			if (listAllUsersPrivilege == ListUsersPermission.ALLOW)
			{
				throw new ListUsersException(new StringBuilder().append("ListAllUsersStatus=ALLOW but fail to list users").toString(), soape);
			}
			// fall back to the signed-in user's own mailbox
			List items = resolveNames(this.userName, false, SearchScope.ACTIVE_DIRECTORY);

			// The e-mail address of the first resolution replaces userName for all later calls. An
			// empty or null address keeps the old name.
			if (!items.isEmpty())
			{
				NameResolution resolution = (NameResolution) items.get(0);
				String sActualUser = resolution.getMailbox().getEmailAddress();
				if ((sActualUser != null) && (!"".equals(sActualUser)))
				{
					this.userName = sActualUser;
				}
			}
			String user = this.userName;
			return Arrays.asList(new MailboxUser[] { new MailboxUser(user) });
		}
		catch (Throwable e)
		{
			// An abort keeps the previous listUsersStatus, so a cancelled call does not record a
			// listing failure.
			if (!ExceptionUtil.hasCause(e, new Class[] { com.ixdaria.afc.util.AbortException.class }))
			{
				this.listUsersStatus = Boolean.valueOf(false);
			}
			throw new StorageException(Tracer.withMethodName(new StringBuilder().append("Failed to getUsers: ").append(e.getMessage()).toString()), e);
		}
		finally
		{
			if (this.profiling) System.out
					.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
							.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
		}
	}

	/**
	 * App-only configurations are never limited to one mailbox. For other configurations, the
	 * SessionSettings personal-mailbox test on host and proxy decides.
	 */
	public boolean isUserMailboxOnly()
	{
		if (this.config instanceof AppOnlyExchangeConfig)
		{
			return false;
		}

		return (this.userName != null) && (SessionSettings.isPersonalMailbox(this.userName, this.config.getHost(), this.config.getProxySettings()));
	}

	/**
	 * Three response codes become PublicFolderUnavailableException, with the code appended to the
	 * message. Other EWS errors and all other failures become plain StorageException.
	 */
	public Folder getPublicFolderRoot() throws StorageException
	{
		long start = this.profiling ? System.nanoTime() : 0L;
		try
		{
			return this.service.getStandardFolder(StandardFolder.PUBLIC_FOLDERS_ROOT, this.folderShape);
		}
		catch (EwsException e)
		{
			String msg = new StringBuilder().append("Failed to getPublicFolderRoot: ").append(e.getMessage()).toString();

			if (("ErrorItemNotFound".equals(e.getResponseCode())) || ("ErrorNoPublicFolderReplicaAvailable".equals(e.getResponseCode()))
					|| ("ErrorConnectionFailed".equals(e.getResponseCode())))
			{
				msg = new StringBuilder().append(msg).append("; response code: ").append(e.getResponseCode()).toString();

				throw new PublicFolderUnavailableException(Tracer.withMethodName(msg), e);
			}
			throw new StorageException(Tracer.withMethodName(msg), e);
		}
		catch (Throwable e)
		{
			throw new StorageException(Tracer.withMethodName(new StringBuilder().append("Failed to getPublicFolderRoot: ").append(e.getMessage()).toString()), e);
		}
		finally
		{
			if (this.profiling) System.out
					.println(new StringBuilder().append("[").append(Tracer.methodName()).append("] takes ")
							.append((System.nanoTime() - start) / 1000000L).append("ms to complete.").toString());
		}
	}

	public Item getItem(ItemId id) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		return getItem(id, null);
	}

	/**
	 * A null ID, or one whose unique ID is null or empty, returns null without a request. Without
	 * a given shape, the original-ID shape is used when tracking is on, and the default shape
	 * otherwise.
	 */
	public Item getItem(ItemId id, ItemShape shape) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		if ((id == null) || (id.getUniqueId() == null) || ("".equals(id.getUniqueId())))
		{
			return null;
		}
		if (shape == null)
		{
			if (this.trackOriginalId)
			{
				shape = this.originalIdItemShape;
			}
			else
			{
				shape = this.defaultItemShape;
			}
		}

		return this.service.getItem(id, shape);
	}

	/**
	 * Returns the value of the original-ID extended property, or null when the item or the
	 * property is missing.
	 */
	public static String getItemId(Item item)
	{
		if (item != null)
		{
			PropertyValue property = item.getExtendedProperties().getProperty(originalIdProperty);
			if (property != null)
			{
				return property.getValue();
			}
			return null;
		}
		return null;
	}

	/**
	 * Needs both a unique ID and a change key and returns null otherwise. It writes sName as the
	 * original-ID property on parentId and then fetches the item by the ID returned from that
	 * write.
	 */
	Item getItemByName(ItemId parentId, String sName) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		if ((parentId == null) || (parentId.getUniqueId() == null) || ("".equals(parentId.getUniqueId())) || (parentId.getChangeKey() == null)
				|| ("".equals(parentId.getChangeKey())))
		{
			return null;
		}

		ExtendedProperty property = new ExtendedProperty(originalIdProperty, sName);

		return getItem(this.service.setExtendedProperty(parentId, property));
	}

	/**
	 * Searches the folder for items whose name equals sName and answers true when the first result
	 * is non-null. A null result or an empty list gives false.
	 */
	public boolean hasChildNamed(FolderId folderId, String sName) throws com.ixdaria.afc.util.RequestException, IOFailure, EwsException
	{
		SearchFilter filter = new SearchFilter(ItemFields.NAME, sName);
		FindItemsResult result = this.service.findItems(folderId, this.defaultItemShape, filter);

		List foundItem = result != null ? result.getItems() : null;

		if ((foundItem == null) || (foundItem.isEmpty()))
		{
			return false;
		}

		Item item = (Item) foundItem.get(0);

		return item != null;
	}

	@Override
	protected boolean isVerbose()
	{
		return this.verbose;
	}

	@Override
	public boolean supportsSymlinks()
	{
		return false;
	}

	public Boolean getListUsersStatus()
	{
		return this.listUsersStatus;
	}

	/**
	 * A no-results response becomes an empty list. StorageException passes through unchanged, and
	 * any other failure is wrapped while keeping its message.
	 */
	public List resolveNames(String sNameToResolve, boolean fPolicy, SearchScope eEntitySet) throws StorageException
	{
		try
		{
			return this.service.resolveNames(sNameToResolve, fPolicy, eEntitySet).getItems();
		}
		catch (EwsException e)
		{
			if ("ErrorNameResolutionNoResults".equals(e.getResponseCode()))
			{
				return new ArrayList();
			}

			throw new StorageException(e.getMessage(), e);
		}
		catch (StorageException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw new StorageException(e.getMessage(), e);
		}
	}

	@Override
	public void closeService()
	{
		// The base class closes its resources first, then the EWS service is closed.
		super.closeService();
		this.service.close();
	}

	@Override
	protected void shutdown() throws ShutdownException
	{
		// Orderly stop: no new uploads are accepted, running ones get up to 60 s, then they are
		// interrupted and get another 60 s. If the waiting thread is interrupted, it forces the
		// stop and restores the thread's interrupt flag.
		super.shutdown();
		this.uploadExecutor.shutdown();
		try
		{
			if (!this.uploadExecutor.awaitTermination(60L, TimeUnit.SECONDS))
			{
				this.uploadExecutor.shutdownNow();

				if (!this.uploadExecutor.awaitTermination(60L, TimeUnit.SECONDS))
				{
					System.err.println("uploadExecutor did not terminate");
				}
			}
		}
		catch (InterruptedException ex)
		{
			this.uploadExecutor.shutdownNow();

			Thread.currentThread().interrupt();
		}
	}

	public boolean hasPublicRoot()
	{
		// True once publicRootId holds a value; no request is made.
		return this.publicRootId != null;
	}

	public static String escape(String s)
	{
		// Applies escapeMap, which adds the '/' sequence to the inherited escapes.
		return escapeWith(escapeMap, s);
	}

	public static String unescape(String s)
	{
		return unescapeWith(escapeMap, s);
	}

	/**
	 * A shared static comparator. listFolders sorts the mailbox list with it.
	 */
	private static final Comparator folderComparator = new FolderComparator();

	@Override
	protected RemoteFolder createEntry(String sFilePath, boolean fAutoDetect, boolean fFile, boolean fDir, boolean fFolderLink,
			String sFilterName, boolean fReserved, String sReserved2, Callback callback)
	{
		// The base class's entry factory is served by the item iterator, so every listing goes
		// through newItemIterator.
		return newItemIterator(sFilePath, fAutoDetect, fFile, fDir, fFolderLink, sFilterName, fReserved, sReserved2, callback);
	}

	@Override
	public StorageConfig getSettings()
	{
		// Returns the same config object as getConfig, typed as StorageConfig.
		return config;
	}
}
