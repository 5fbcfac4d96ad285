/*
 * Serves many mailboxes behind one file-system view. Each path is split into a mailbox address and
 * a remaining path, and the call is delegated to a per-mailbox ExchangeManager that is created on
 * first use and kept in mailboxManagers. Listing the empty top-level path yields one directory per
 * mailbox, fetched once into cachedMailboxes through getUsers or login. When a delegated call
 * fails with ErrorNonExistentMailbox anywhere in its cause chain, exists, mkdirs and delete return
 * false and listChildren returns an empty listing, while the stream and rename calls rethrow.
 * shutdown and clearCache go through every sub-manager before handling this manager's own cache.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

import lombok.SneakyThrows;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiAccountExchangeManager extends ExchangeManager
{
	/**
	 * Sub-managers keyed by mailbox address. Entries are added only in getOrCreateManager and
	 * removed only in shutdown.
	 */
	private Map mailboxManagers;

	public MultiAccountExchangeManager(AccessInfo authInfo, File localDir, com.ixdaria.afc.util.Options monitor, BackupLogger logger, ExchangeListener taskRunner)
	{
		// The last argument passes whether the access info itself is multi-account.
		super(authInfo, localDir, monitor, logger, taskRunner, authInfo.isMultiAccount());
		mailboxManagers = new HashMap();
	}

	private ExchangeManager getOrCreateManager(String mailboxAddress)
	{
		ExchangeManager sub;
		// Addresses are used as keys exactly as given. Because splitPath accepts any letter case,
		// the same mailbox written with different case gets separate managers.
		if (mailboxManagers.containsKey(mailboxAddress))
		{
			sub = (ExchangeManager) mailboxManagers.get(mailboxAddress);
		}
		else
		{
			// Each sub-manager reuses this manager's credentials, object and item types and proxy,
			// with the mailbox address as its account. The two trailing flags are fixed at true
			// and false.
			AccessInfo accessInfo = new AccessInfo(getConfig().getUserName(), getConfig().getPassword(), mailboxAddress, getConfig().getObjectTypes(), getConfig().getIncludedItemTypes(), getConfig().getProxyInfo(), true, false);
			sub = new ExchangeManager(accessInfo, storageDir, options, logger, progressListener, false, taskRunner);
			mailboxManagers.put(mailboxAddress, sub);
		}
		// The handler is set on every lookup, not only on creation, so a handler changed here
		// reaches an existing sub-manager on its next use.
		sub.setHandler(getHandler());
		return sub;
	}

	@Override
	public boolean exists(String path, String otherPath) throws CloudException2
	{
		boolean isPathNullOrEmpty = (path == null) || "".equals(path);
		boolean isOtherPathNullOrEmpty = (otherPath == null) || "".equals(otherPath);

		if (isPathNullOrEmpty && isOtherPathNullOrEmpty)
		{
			throw new InvalidMailboxPathException(joinPath(path, otherPath));
		}

		// When path is empty, otherPath supplies the mailbox and the remaining path, and the
		// sub-manager receives an empty otherPath. For example, exists("", addr + "/Inbox")
		// becomes exists("Inbox", "") on the manager for addr.
		String _path = isPathNullOrEmpty ? otherPath : path;

		// Throws InvalidMailboxPathException when the first segment does not match the
		// email-address pattern.
		String[] pathSepStr = MailboxPathUtil.splitPath(_path);
		String mailboxAddress = pathSepStr[0];
		String realPath = pathSepStr[1];
		try
		{
			return getOrCreateManager(mailboxAddress).exists(realPath, isPathNullOrEmpty ? "" : otherPath);
		}
		catch (MailboxOperationException e)
		{
			// A missing mailbox anywhere in the cause chain means the path does not exist. Any
			// other mailbox error is rethrown.
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.exists] Mail box not exists: " + mailboxAddress);
				}
				return false;
			}
			else
			{
				if (debugMode)
				{
					e.printStackTrace();
				}

				throw e;
			}
		}
	}

	@Override
	@SneakyThrows
	public FolderIterator listChildren(String path, boolean recursive, boolean includeFiles, boolean includeDirs)
	{
		// The empty path is handed to the inherited listing instead of being split, since
		// splitPath rejects empty input.
		if (path == null || "".equals(path))
		{
			return super.listChildren(path, recursive, includeFiles, includeDirs);
		}

		String[] pathSepStr = MailboxPathUtil.splitPath(path);
		if (!(pathSepStr[0] == null || pathSepStr[0].equals("")))
		{
			String mailboxAddress = pathSepStr[0];
			String realPath = pathSepStr[1];
			try
			{
				return getOrCreateManager(mailboxAddress).listChildren(realPath, recursive, includeFiles, includeDirs);
			}
			catch (MailboxOperationException e)
			{
				if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
				{
					if (verbose)
					{
						System.out.println("[ExchangeManager$MultiAccounts.list] Mail box not exists: " + mailboxAddress);
					}
					// A mailbox that does not exist lists as empty instead of failing the listing.
					return emptyIterator;
				}
				else
				{
					if (debugMode)
					{
						e.printStackTrace();
					}

					throw e;
				}
			}
		}
		else
		{
			return emptyIterator;
		}
	}

	@Override
	@SneakyThrows
	protected FolderIterator listPath(String path, String startAfter, boolean recursive, boolean includeDirs)
	{
		// Only the top level can be listed here; any non-empty path is refused.
		if (path != null && !"".equals(path))
		{
			throw new CloudException2(Log.format("In multi-account mode, listing of path: \"" + path + "\" is not support!"));
		}

		// The mailbox list is fetched once and reused by later listings. deferredLogin chooses
		// getUsers, which may query all mailboxes, over login, which uses only the account's own
		// mailbox.
		if (cachedMailboxes == null)
		{
			cachedMailboxes = deferredLogin ? getUsers() : login();
		}

		// Iterating this also sets selectedUser when the account's own mailbox is reached.
		return new MailboxIterator(this, cachedMailboxes.iterator());
	}

	@Override
	public List getUsers() throws CloudException2
	{
		try
		{
			return super.getUsers();
		}
		catch (MailboxAccessDeniedException e)
		{ // ErrorAccessDenied exception
			String errMsg = "Login user failed in listing other mail boxes: " + accountId + ". " + "Handle own mailbox only.";
			logMessage(Log.getTag(), errMsg);
			return login();
		}
	}

	/**
	 * Replaces cachedMailboxes with a fixed-size, one-element list holding a SingleMailbox whose
	 * address is accountId, and returns that list.
	 */
	public List login()
	{
		cachedMailboxes = Arrays.asList(new ExchangeMailbox[] { new SingleMailbox(this) });

		return cachedMailboxes;
	}

	@Override
	public boolean mkdirs(String path) throws CloudException2
	{
		// An empty path creates nothing and returns false without being split.
		if (path == null || path.equals(""))
		{
			return false;
		}

		String[] pathSepStr = MailboxPathUtil.splitPath(path);
		String mailboxAddress = pathSepStr[0];
		String realPath = pathSepStr[1];
		try
		{
			return getOrCreateManager(mailboxAddress).mkdirs(realPath);
		}
		catch (MailboxOperationException e)
		{
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.mkdirs] Mail box not exists: " + mailboxAddress);
				}
				return false;
			}
			else
			{
				if (debugMode)
				{
					e.printStackTrace();
				}

				throw e;
			}
		}
	}

	@Override
	public boolean delete(String path, String otherPath) throws CloudException2
	{
		boolean isPathNullOrEmpty = (path == null) || "".equals(path);
		boolean isOtherPathNullOrEmpty = (otherPath == null) || "".equals(otherPath);

		if (isPathNullOrEmpty && isOtherPathNullOrEmpty) // Input parameter basic validation
		{
			throw new InvalidMailboxPathException(joinPath(path, otherPath));
		}

		// Follows the same split rule as exists: an empty path takes its mailbox from otherPath,
		// and the sub-manager then gets an empty otherPath.
		String _path = isPathNullOrEmpty ? otherPath : path; // Multi-account mode, path is needed

		String[] pathSepStr = MailboxPathUtil.splitPath(_path);
		String mailboxAddress = pathSepStr[0];
		String realPath = pathSepStr[1];
		try
		{
			return getOrCreateManager(mailboxAddress).delete(realPath, isPathNullOrEmpty ? "" : otherPath);
		}
		catch (MailboxOperationException e)
		{
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.delete] Mail box not exists: " + mailboxAddress);
				}
				return false;
			}
			else
			{
				if (debugMode)
				{
					e.printStackTrace();
				}

				throw e;
			}
		}
	}

	@Override
	public InputStream openInputStream(String path, String otherPath) throws CloudException2
	{
		boolean isPathNullOrEmpty = (path == null) || path.equals("");
		boolean isOtherPathNullOrEmpty = (otherPath == null) || otherPath.equals("");

		if (isPathNullOrEmpty && isOtherPathNullOrEmpty) // Input parameter basic validation
		{
			throw new InvalidMailboxPathException(joinPath(path, otherPath));
		}

		String _path = isPathNullOrEmpty ? otherPath : path; // Multi-account mode, path is needed

		String[] pathSepStr = MailboxPathUtil.splitPath(_path);
		String mailboxAddress = pathSepStr[0];
		String realPath = pathSepStr[1];
		try
		{
			return getOrCreateManager(mailboxAddress).openInputStream(realPath, isPathNullOrEmpty ? "" : otherPath);
		}
		catch (MailboxOperationException e)
		{
			// Unlike exists and delete, a missing mailbox here is only reported when verbose. The
			// exception is then rethrown like any other.
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.getInputStream] Mail box not exists: " + mailboxAddress);
				}
			}

			if (debugMode)
			{
				e.printStackTrace();
			}

			throw e;
		}
	}

	@Override
	public OutputStream getOutputStream(String path, String otherPath) throws CloudException2
	{
		boolean isPathNullOrEmpty = (path == null) || path.equals("");
		boolean isOtherPathNullOrEmpty = (otherPath == null) || otherPath.equals("");

		if (isPathNullOrEmpty && isOtherPathNullOrEmpty) // Input parameter basic validation
		{
			throw new InvalidMailboxPathException(joinPath(path, otherPath));
		}

		// Same split rule as openInputStream. A failure while opening the stream always reaches
		// the caller.
		String _path = isPathNullOrEmpty ? otherPath : path; // Multi-account mode, path is needed

		String[] pathSepStr = MailboxPathUtil.splitPath(_path);
		String mailboxAddress = pathSepStr[0];
		String realPath = pathSepStr[1];
		try
		{
			return getOrCreateManager(mailboxAddress).getOutputStream(realPath, isPathNullOrEmpty ? "" : otherPath);
		}
		catch (MailboxOperationException e)
		{
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.getOutputStream] Mail box not exists: " + mailboxAddress);
				}
			}

			if (debugMode)
			{
				e.printStackTrace();
			}

			throw e;
		}
	}

	@Override
	public boolean renameTo(String fromPath, String fromOtherPath, String toPath, String toOtherPath) throws CloudException2
	{
		String mName = "ExchangeManager$MultiAccounts.renameTo";
		String pre = "[" + mName + "] ";

		// Both paths are split before anything else, so an invalid address in either throws first.
		// The other-path arguments are passed on unchanged.
		String[] fromPathSepStr = MailboxPathUtil.splitPath(fromPath);
		String[] toPathSepStr = MailboxPathUtil.splitPath(toPath);
		String fromMailboxAddress = fromPathSepStr[0];
		String toMailboxAddress = toPathSepStr[0];
		// A rename must stay within one mailbox. The comparison is case-sensitive, so addresses
		// that differ only in case are refused.
		if (!fromMailboxAddress.equals(toMailboxAddress))
		{
			String errMsg = "Re-name of mail between different mail boxes is not support, from: " + fromMailboxAddress + ", to: " + toMailboxAddress;
			throw new CloudException2(pre + errMsg);
		}

		try
		{
			return getOrCreateManager(fromMailboxAddress).renameTo(fromPathSepStr[1], fromOtherPath, toPathSepStr[1], toOtherPath);
		}
		catch (MailboxOperationException e)
		{
			if (MailboxPathUtil.hasErrorCode("ErrorNonExistentMailbox", e))
			{
				if (verbose)
				{
					System.out.println("[ExchangeManager$MultiAccounts.renameTo] Mail box not exists: " + fromMailboxAddress);
				}
			}

			if (debugMode)
			{
				e.printStackTrace();
			}

			throw e;
		}
	}

	@Override
	public synchronized void shutdown()
	{
		String mName = "ExchangeManager$MultiAccounts.shutdown";
		String pre = "[" + mName + "] ";

		// Each sub-manager is shut down and its cache cleared. A failure is logged and the loop
		// moves on, so one failing manager does not stop the rest.
		for (Iterator iterator = mailboxManagers.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry pairs = (Map.Entry) iterator.next();
			ExchangeManager sub = (ExchangeManager) pairs.getValue();

			try
			{
				sub.shutdown();
				if (sub.getCache() != null)
				{
					sub.getCache().clear(); // remove/cleanup temp local disk data for cache store
				}
			}
			catch (Exception ex)
			{
				String errMsg = "Failed in shutting down ExchangeManager of: " + sub.getAccountId();
				logException(mName, errMsg, ex);
				if (debugMode)
				{
					ex.printStackTrace();
				}
			}
		}
		// Dropping the sub-managers means any later call creates fresh ones through
		// getOrCreateManager.
		mailboxManagers.clear();
		super.shutdown();

		if (cache != null)
		{
			cache.clear(); // remove/cleanup temp local disk data for cache store
		}
	}

	/**
	 * Clears the sub-managers' caches and then this one's, but keeps the sub-managers themselves,
	 * unlike shutdown. A failure on one sub-manager is logged and the loop continues.
	 */
	@Override
	public synchronized void clearCache()
	{
		String mName = "ExchangeManager$MultiAccounts.clearCache";
		String pre = "[" + mName + "] ";
		for (Iterator iterator = mailboxManagers.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry pairs = (Map.Entry) iterator.next();
			ExchangeManager sub = (ExchangeManager) pairs.getValue();

			try
			{
				if (sub.getCache() != null)
				{
					sub.getCache().clear(); // remove/cleanup temp local disk data for cache store
				}
			}
			catch (Exception ex)
			{
				String errMsg = "Failed in clearing cache of ExchangeManager, Mailbox User: " + sub.getAccountId();
				logException(mName, errMsg, ex);
				if (debugMode)
				{
					ex.printStackTrace();
				}
			}
		}

		if (cache != null)
		{
			cache.clear(); // remove/cleanup temp local disk data for cache store
		}
	}
}
