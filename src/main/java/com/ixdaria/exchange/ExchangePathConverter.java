package com.ixdaria.exchange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class responsible to convert a file system path to a
 * {@link MailFolderId}, e.g. {@code Inbox/Personal -> MailFolderId }
 *
 */
public class ExchangePathConverter
{
	/**
	 * Caches resolved folder ids under keys built from the prefix and path; entries are never
	 * evicted.
	 */
	private HashMap pathCache;

	private final ServiceClient rootFinder = new ServiceClient(ServiceFactory.defaultScope());

	private final ServiceClient idFinder = new ServiceClient(PropertyScope.ID);

	private ExchangeConnection context;

	/** Where a path with no starting folder type resolves from: the mailbox root, or its archive's. */
	private MailboxFolderType rootType = MailboxFolderType.MAILBOX_ROOT;

	public ExchangePathConverter(ExchangeConnection context)
	{
		this.context = context;
		this.pathCache = new HashMap();
	}

	public void setRootType(MailboxFolderType rootType)
	{
		this.rootType = rootType;
	}

	/**
	 * Resolves a path of the form
	 * "Office 365 Exchange Online"/<b>[smtpaddress]</b>/<b>[resolvepath]</b>,
	 * or any other path from the mailbox root.
	 * 
	 * @param path {@link String} full path to the path to resolve
	 * @return {@link MailFolderId}, or null if it cannot be resolved
	 */
	public MailFolderId resolvePath(String path)
	{
		// A path under the protocol name resolves only for the connection's own user
		// address; any other address, or a path with no second "/", gives null.
		int index1 = path.indexOf("/");
		if (index1 > -1)
		{
			String protocol = path.substring(0, index1);
			MailFolderId microsofFolderId;

			String remaining = path.substring(index1 + 1, path.length());
			if ("Office 365 Exchange Online".equals(protocol))
			{
				int index2 = remaining.indexOf("/");
				if (index2 > -1)
				{
					String smtpaddress = remaining.substring(0, index2);
					String retrievePath = remaining.substring(index2 + 1, remaining.length());
					UserSettings userSettings = context.getUserSettings();
					String username = userSettings != null ? userSettings.getUserName() : context.getUserName();
					if (smtpaddress.equals(username))
					{
						try
						{
							microsofFolderId = resolveFromRoot(retrievePath);
						}
						catch (NoSuchElementException e)
						{
							return null;
						}
					}
					else
					{
						return null;
					}
				}
				else
				{
					return null;
				}

			}
			else
			{
				// Not under the protocol name: a mailbox-relative path (a per-mailbox manager's).
				return resolvePathFrom(null, path);
			}

			return microsofFolderId;
		}
		else
		{
			// A path without a separator is resolved from the mailbox root.
			return resolvePathFrom(null, path);
		}
	}

	/**
	 * Resolve path from specified starting {@link MailboxFolderType}
	 * 
	 * @param windowsLiveFolderType {@link MailboxFolderType}, null defaults to
	 *                              the root type (MAILBOX_ROOT unless set).
	 * @param path                  {@link String} full path to the path to resolve
	 * @return {@link MailFolderId}, or null if it cannot be resolved
	 */
	public MailFolderId resolvePathFrom(MailboxFolderType windowsLiveFolderType, String path)
	{
		// remove any trailing or leading slash to prevent empty search criterion
		path = path.replaceAll("/$|^/", "");
		if (windowsLiveFolderType == null)
		{
			windowsLiveFolderType = rootType;
		}

		try
		{
			return resolveRecursive(new MailboxRootFolder(windowsLiveFolderType), windowsLiveFolderType.name(), path);
		}
		catch (NoSuchElementException e)
		{
			return null;
		}
	}

	private MailFolderId resolveFromRoot(String path)
	{
		return resolveRecursive(new MailboxRootFolder(MailboxFolderType.MAILBOX_ROOT), MailboxFolderType.MAILBOX_ROOT.name(), path);
	}

	/**
	 * Resolves one path segment at a time: the first segment is resolved under parent, then the
	 * rest under the result, with each segment found by an escaped-name search.
	 */
	private MailFolderId resolveRecursive(MailFolderId parent, String prefix, String path)
	{
		// case path is nothing or trying to sync the root folder
		if (path == null || "".equals(path))
		{
			if (pathCache.containsKey(prefix))
			{
				return (MailFolderId) pathCache.get(prefix);
			}

			// An empty path resolves to the parent folder itself, bound once and cached under the
			// prefix.
			MailFolderId folderId = context.bindFolder(parent).getId();
			pathCache.put(prefix, folderId);
			if (CloudFileSystem.debugMode)
			{
				System.out.println("[ExchangePathConverter] record added: " + prefix + " : " + folderId);
			}
			return folderId;
		}

		// caching for faster resolving of path mapping
		if (pathCache.containsKey(prefix + "/" + path))
		{
			return (MailFolderId) pathCache.get(prefix + "/" + path);
		}

		int index = path.indexOf("/");
		String fromRoot;
		if (index > -1)
		{
			fromRoot = path.substring(0, index);
			String remaining = path.substring(index + 1, path.length());
			// The inner prefix becomes prefix + fromRoot + "/". For example, ROOT with "A/B"
			// caches "ROOT/A" and then "ROOTA//B".
			return resolveRecursive(resolveRecursive(parent, prefix, fromRoot), prefix + fromRoot + "/", remaining);

		}
		else
		{
			// Names are stored escaped, so each segment is unescaped before it is searched by
			// display name.
			PropertyEqualsFilter searchFilter = new PropertyEqualsFilter(ServiceFactory.FOLDER_NAME, ExchangeNameEscaper.unescape(path));
			List currentParentFolders = context.findFolders(parent, idFinder, searchFilter).getFolders();
			Iterator folders = currentParentFolders.iterator();

			if (folders.hasNext())
			{
				// When several folders share the name, the first one returned is used.
				MailFolderId leadingParent = ((ExchangeFolder) folders.next()).getId();
				pathCache.put(prefix + "/" + path, leadingParent);
				if (CloudFileSystem.debugMode)
				{
					System.out.println("[ExchangePathConverter] record added: " + prefix + "/" + path + " : " + leadingParent);
				}
				return leadingParent;
			}
			else
			{
				System.out.println(ExchangeNameEscaper.unescape(path) + " is not found in " + parent);
				// A segment that is not found throws, and the public resolvers turn this into a
				// null result.
				throw new NoSuchElementException();
			}
		}
	}

}
