/*
 * Opens one mailbox through an EwsManager built in the constructor, then maps path-based listing,
 * reading, writing, folder creation, renaming and deletion onto it. Failures are turned into
 * CloudExceptions by wrap. Each change first passes checkWritable, and after the EWS call the
 * affected paths are dropped from the attribute cache. The public folder methods do not use paths:
 * they go straight to the EWS service with the item or folder id held in a FileAttribute.
 * canListAllUsers is set only by getUserEntries, so it reads false until that has run.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.Options;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.exchange.CreateItemRequest;
import com.ixdaria.exchange.EwsManager;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeServiceException;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.ItemId;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.StreamWrapper;
import com.ixdaria.restore.BackupLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One mailbox (a user's, a group's, or the public folders) over EWS as a tree of folder paths
 * within it ("Inbox/Projects"): EwsManager does the EWS work, signed in with the
 * accessor's account (acting for the mailbox's owner where it is another's). Failures of the
 * service are CloudExceptions.
 */
public class MailboxManager extends BaseManager
{
	protected final EwsManager ews;
	/**
	 * The mailbox to open: the group's address when no mailbox address is given, and null when
	 * neither is given.
	 */
	private final String mailboxAddress;
	private final String groupMail;
	private final boolean archived;
	private final CloudConfig settings;
	private final boolean readOnly;
	private final boolean adminAllowed;
	private final boolean debug;
	/**
	 * Filled only by callers through setProfile; nothing in this class loads it.
	 */
	private ProfileInfo profile;
	private FolderService folderService;
	/**
	 * Stays null until getUserEntries has run once.
	 */
	private Boolean canListAllUsers;

	public MailboxManager(String host, ExchangeVersion version, CloudConfig settings, String mailboxAddress, String groupMail, boolean archived, File workDir,
			OutputLog log, Executor executor, FileFactory fileFactory, boolean readOnly, boolean adminAllowed, MailboxAccessor accessor, boolean debug) throws CloudException
	{
		super(workDir, log, executor, fileFactory, new ManagerLogger(MailboxManager.class.getSimpleName()));
		this.settings = settings;
		this.mailboxAddress = mailboxAddress != null ? mailboxAddress : groupMail;
		this.groupMail = groupMail;
		this.archived = archived;
		this.readOnly = readOnly;
		this.adminAllowed = adminAllowed;
		this.debug = debug;
		this.attributeCache = new FileAttributeCache(this, this, FileAttribute.class, ROOT_PATH);
		// When no accessor is given, the mailbox is reached through a DelegateAccessor over the
		// same settings.
		MailboxAccessor access = accessor != null ? accessor : new DelegateAccessor(this, settings);
		// the settings' own mailbox is opened as itself; another's, or a group's (through a member who
		// may open it), through the accessor's account acting for it
		String actFor = groupMail != null ? groupMail
				: this.mailboxAddress != null && !this.mailboxAddress.equalsIgnoreCase(settings.getUsername()) ? this.mailboxAddress : null;
		// EWS keeps its working files in an "ews" folder under the work directory, or under the
		// system temp directory when there is no work directory.
		File dir = workDir != null ? new File(workDir, "ews") : new File(System.getProperty("java.io.tmpdir"), "ews");
		try
		{
			ews = new EwsManager(host, version, access.getAccessInfo(), actFor, dir, new Options(), new BackupLogger(), null, null, false);
		}
		catch (Exception e)
		{
			// A failure to open becomes a CloudException. It names the mailbox, or the settings'
			// username when the manager opens the account's own mailbox.
			throw new CloudException("[MailboxManager.<init>] Cannot open the mailbox " + (this.mailboxAddress != null ? this.mailboxAddress : settings.getUsername()) + ": " + e.getMessage(), e);
		}
		// an archive mailbox's folders start from its own root
		if (archived) ews.setRootFolder(MailboxFolderType.ARCHIVE_ROOT);
	}

	/** A read-only manager refuses every change. */
	private void checkWritable(String operation, String path) throws CloudException
	{
		// The readOnly flag covers the whole manager; the path only appears in the message.
		if (readOnly) throw new CloudException("[MailboxManager." + operation + "] The mailbox is opened read-only: " + path);
	}

	private static CloudException wrap(String operation, Exception e)
	{
		// A CloudException passes through unchanged, so one that already carries its operation is
		// not wrapped or tagged a second time.
		return e instanceof CloudException ? (CloudException) e : new CloudException("[MailboxManager." + operation + "] " + e.getMessage(), e);
	}

	/** Escapes the path separator (and the escape) in a folder's name. */
	public static String encodeFolderName(String name)
	{
		// "%" must be escaped first, or the escape added for "/" would be escaped again. Trace:
		// "a/b%c" becomes "a/b%25c", then "a%2Fb%25c". With the order reversed, "a/b" would end up
		// as "a%252Fb".
		return name == null ? null : name.replace("%", "%25").replace("/", "%2F");
	}

	public String getMailboxAddress()
	{
		return mailboxAddress;
	}

	public ProfileInfo getProfile()
	{
		return profile;
	}

	public void setProfile(ProfileInfo profile)
	{
		this.profile = profile;
	}

	/** The mailbox's root folder (its top of information store). */
	public FolderInfo getFolderInfo()
	{
		try
		{
			// An archived manager reads the archive root, the same root set on EWS in the
			// constructor.
			ExchangeFolder root = ews.getService().getWellKnownFolder(archived ? MailboxFolderType.ARCHIVE_ROOT : MailboxFolderType.MAILBOX_ROOT);
			return new FolderInfo(root.getFolderId() != null ? root.getFolderId().getUniqueId() : null, root.getDisplayName());
		}
		catch (ExchangeServiceException e)
		{
			// A failed read is logged and yields null instead of throwing, so callers must allow
			// for a missing root.
			logWarning(logger.getOperation(), "Cannot read the root folder: " + e.getMessage());
			return null;
		}
	}

	public synchronized FolderService getFolderService()
	{
		// Created on first use and then reused; the method's lock keeps two threads from each
		// building one.
		if (folderService == null) folderService = new FolderService(ews.getService());
		return folderService;
	}

	public ItemAttributes getAttributeById(ItemId itemId) throws CloudException
	{
		return getFolderService().getItem(itemId);
	}

	public FileAttributeCache getAttributeCache()
	{
		return attributeCache;
	}

	@Override
	protected ListResult listRaw(String parentPath, boolean includeFolder, boolean includeFile, boolean includeSubDirs, boolean retrieveHashValue, String optionalAttr,
			boolean accurateCount, String token, ListFilter condition)
	{
		List entries = new ArrayList();
		// Lists only the direct children of parentPath. The iterator is closed in the finally
		// block even when converting an entry fails.
		FolderIterator it = ews.listChildren(parentPath, false, true, true);
		try
		{
			while (it.hasNext())
			{
				com.ixdaria.exchange.FileAttribute a = (com.ixdaria.exchange.FileAttribute) it.next();
				boolean dir = a.getType() == FileType.DIRECTORY;
				// The EWS name fills both name arguments. Directories get size 0, and files keep
				// the size EWS reports.
				entries.add(new FileAttribute(a.getName(), a.getName(), dir ? EntryType.DIRECTORY : EntryType.FILE, null, null, a.getModifiedTime(), dir ? 0 : a.getSize()));
			}
		}
		finally
		{
			it.close();
		}
		return new DirectoryListing(this, entries);
	}

	@Override
	protected boolean removeObject(Object dirHandle, String path, boolean recursive) throws CloudException
	{
		CloudPath p = new CloudPath(path);
		// Goes through delete, so the read-only check and the cache forgetting apply here too.
		return delete(p.getParent(), p.getName());
	}

	@Override
	protected Entry getEntryOf(Object dirHandle, String dir, boolean isDir) throws CloudException
	{
		// Only a String handle is taken as an item id and looked up; any other handle gives null.
		return dirHandle instanceof String ? new FileAttribute(getAttributeById(new ItemId((String) dirHandle))) : null;
	}

	@Override
	public ConfigBase getConfig()
	{
		return settings;
	}

	@Override
	public GraphService getGraphService()
	{
		// This manager works over EWS alone and has no Graph client.
		return null;
	}

	@Override
	public boolean deleteEntry(ItemHandle dirHandle, String dirName, String name, EntryType childType) throws CloudException
	{
		// Goes through the base class's deletePath with the joined path, not recursive.
		return deletePath(new CloudPath(dirName, name).getPath(), false);
	}

	public boolean delete(String parent, String name) throws CloudException
	{
		// The check sits outside the try, so a read-only refusal skips the finally block and
		// leaves the cache untouched.
		checkWritable("delete", join(parent, name));
		try
		{
			return ews.delete(parent, name);
		}
		catch (Exception e)
		{
			throw wrap("delete", e);
		}
		finally
		{
			// Runs whether ews.delete returned true or false or threw, so no cached attributes
			// remain for a path whose deletion was attempted.
			attributeCache.forget(join(parent, name));
		}
	}

	public InputStream getInputStream(String parent, String name) throws CloudException
	{
		try
		{
			// Reads are not checked against readOnly.
			return ews.openInputStream(parent, name);
		}
		catch (Exception e)
		{
			throw wrap("getInputStream", e);
		}
	}

	public OutputStream getOutputStream(String parent, String name) throws CloudException
	{
		return openOutputStream(parent, name, null);
	}

	public OutputStream openOutputStream(String parent, String name, WriteOptions writeOption) throws CloudException
	{
		checkWritable("openOutputStream", join(parent, name));
		try
		{
			// The parent's cached attributes are removed before the stream opens, because writing
			// the item changes the parent.
			attributeCache.remove(parent);
			return ews.getOutputStream(parent, name);
		}
		catch (Exception e)
		{
			throw wrap("openOutputStream", e);
		}
	}

	/** The items' contents, each read at its path in the mailbox. */
	public ItemBatch getBatch(List entryList) throws CloudException
	{
		// The stream for each item comes from getInputStream, using its path's parent and name.
		return new ItemBatch(entryList, item -> getInputStream(item.getPath().getParent(), item.getPath().getName()));
	}

	public boolean mkdirs(String path) throws CloudException
	{
		return createDirsAt(path, null);
	}

	public boolean createDirsAt(String path, WriteOptions writeOption) throws CloudException
	{
		checkWritable("createDirsAt", path);
		try
		{
			boolean made = ews.mkdirs(path);
			// Reached only when ews.mkdirs returns normally; if it throws, the parent's cache
			// entry stays.
			attributeCache.remove(new CloudPath(path).getParent());
			return made;
		}
		catch (Exception e)
		{
			throw wrap("createDirsAt", e);
		}
	}

	public boolean renameTo(String sourceParent, String sourceName, String destinationParent, String destinationName) throws CloudException
	{
		checkWritable("renameTo", join(sourceParent, sourceName));
		try
		{
			return ews.renameTo(sourceParent, sourceName, destinationParent, destinationName);
		}
		catch (Exception e)
		{
			throw wrap("renameTo", e);
		}
		finally
		{
			// Both steps run even when the rename throws: the source path is forgotten, and the
			// destination parent's cached attributes are removed.
			attributeCache.forget(join(sourceParent, sourceName));
			attributeCache.remove(destinationParent);
		}
	}

	public void setLastModified(String path, String entryName, long lastModified)
	{
		try
		{
			ews.setLastModified(path, entryName, lastModified);
		}
		catch (Exception e)
		{
			// Failures are only logged as warnings, since the method declares no CloudException.
			logWarning(logger.getOperation(), "Cannot set the time of " + join(path, entryName) + ": " + e.getMessage());
		}
	}

	public void setPermissions(String parentPath, String childName, String accessControl) throws CloudException
	{
		// Only a path already in the attribute cache is acted on. An uncached path returns
		// quietly, while a cached one reaches the overload below, which always throws.
		FileAttribute attr = attributeCache.get(join(parentPath, childName));
		if (attr != null) setPermissions(attr.getFolderId(), accessControl);
	}

	/** Folder permissions: this EWS service has no operation to set them. */
	public void setPermissions(FolderId folderId, String accessControl) throws CloudException
	{
		// Throws for any folder and any access control.
		throw new CloudException("[MailboxManager.setPermissions] Folder permissions cannot be set over this EWS service");
	}

	/** The mailboxes EWS lists (the account's own alone where it may not list others). */
	public List getUserEntries() throws CloudException
	{
		try
		{
			List users = ews.getUsers();
			// False only when EWS returns exactly one user whose path equals the settings'
			// username, ignoring case. Example: a list holding only "alice@x" with username
			// "ALICE@x" gives false. Two users, or an empty list, give true.
			canListAllUsers = !(users.size() == 1 && ((com.ixdaria.exchange.NamedEntry) users.get(0)).getPath().equalsIgnoreCase(settings.getUsername()));
			return users;
		}
		catch (Exception e)
		{
			// A failed listing is recorded as not being able to list all users before the error is
			// passed on.
			canListAllUsers = false;
			throw wrap("getUserEntries", e);
		}
	}

	public boolean canListAllUsers()
	{
		// Null, meaning not yet known, reads as false.
		return canListAllUsers != null && canListAllUsers;
	}

	/** The root of the public folders. */
	public Folder getPublicFolderRoot() throws PublicFolderException
	{
		try
		{
			return new Folder(ews.getPublicFolderRoot());
		}
		catch (Exception e)
		{
			// Any failure, whatever its type, becomes a PublicFolderException.
			throw new PublicFolderException("[MailboxManager.getPublicFolderRoot] " + e.getMessage(), e);
		}
	}

	/** A public folder item's content, by the item of its entry. */
	public InputStream openFolderInputStream(FileAttributeCache cache, String path, FileAttribute attr) throws CloudException
	{
		// The entry must carry its item; the path is used only in the error text.
		if (attr == null || attr.getItem() == null) throw new CloudException("[MailboxManager.openFolderInputStream] No item at " + path);
		try
		{
			return ews.getService().download(attr.getItem()).getStream();
		}
		catch (ExchangeServiceException e)
		{
			// The EWS response code is kept, so callers can tell error codes such as
			// ErrorItemNotFound apart.
			throw new ServiceResponseException(e.getMessage(), e.getResponseCode(), e);
		}
	}

	/** The public folder items' contents, by the items of their entries. */
	public ItemBatch getCachedBatch(FileAttributeCache cache, List entryList)
	{
		// Each item is read through its attribute; its source path is used only in errors.
		return new ItemBatch(entryList, item -> openFolderInputStream(cache, item.getSourcePath(), item.getAttribute()));
	}

	/** Writes an item (its MIME content) into the public folder of the entry; made when the stream closes. */
	public OutputStream openFolderOutputStream(FileAttributeCache cache, String parentPath, FileAttribute folder, String name, WriteOptions writeOption) throws CloudException
	{
		checkWritable("openFolderOutputStream", join(parentPath, name));
		if (folder == null || folder.getFolderId() == null) throw new CloudException("[MailboxManager.openFolderOutputStream] No folder at " + parentPath);
		FolderId target = folder.getFolderId();
		// The item's content is buffered in memory and sent as one createItem call when the stream
		// closes.
		return new ByteArrayOutputStream()
		{
			private boolean closed;

			@Override
			public void close() throws IOException
			{
				if (closed) return;
				// The flag is set before the call, so a second close does nothing, even when the
				// first one failed.
				closed = true;
				try
				{
					ews.getService().createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(toByteArray())), target));
					// The folder's item count and the parent's cache change only after createItem
					// succeeds.
					folder.incrementTotalItemCount();
					cache.remove(parentPath);
				}
				catch (Exception e)
				{
					// A failure to create the item reaches the caller from close() as an
					// IOException.
					throw new IOException("[MailboxManager.openFolderOutputStream] Cannot write " + name + " into " + parentPath + ": " + e.getMessage(), e);
				}
			}
		};
	}

	@Override
	public synchronized void clearCache()
	{
		// Clears the base caches, then the EWS caches, under the manager's lock.
		super.clearCache();
		ews.clearCache();
	}

	@Override
	protected void shutdownImpl()
	{
		// EWS is shut down before the base manager.
		ews.shutdown();
		super.shutdownImpl();
	}
}
