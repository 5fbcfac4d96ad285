/*
 * Mail-folder and message calls of the Graph API for one mailbox. Each call builds its URL as path
 * segments starting with "v1.0" and the mailbox path, and sends it through the inherited request
 * methods. Folder listings come back as FileDetailsIterator pages, and getFolderNames drains the
 * root listing into a map. Single lookups turn a not-found failure into null. exportItems packs
 * many message reads into one JSON batch.
 */
package com.ixdaria.outlook;

import jakarta.ws.rs.core.MediaType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Graph client of the mail folders and messages of one mailbox.
 */
public class CloudProvider extends OutlookService
{
	public CloudProvider(AuthContext authContext, CloudConfig config, BaseTaskManager taskManager, String userId, boolean cacheEnabled, Executor executor, boolean flag) throws CloudException
	{
		super(authContext, config, taskManager, userId, cacheEnabled, executor, flag);
	}

	/** The messages of a folder, from the delta link of an earlier listing when there is one. */
	public MessageSet listMessages(String folderId, String deltaToken)
	{
		// The delta token is passed on unchanged together with the delta path, and no page-size
		// query is added here, unlike in listFolder.
		return new MessageSet(this, deltaToken, new String[] { "v1.0", mailboxPath(), "mailFolders", folderId, "messages", "delta" }, null);
	}

	/** The folders at the mailbox root (folderId empty) or below a folder. */
	public FileDetailsIterator listFolder(String folderId)
	{
		// A null or empty folderId lists the top-level mailFolders; any other id lists that
		// folder's childFolders.
		String[] path = folderId == null || folderId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "mailFolders" }
				: new String[] { "v1.0", mailboxPath(), "mailFolders", folderId, "childFolders" };
		Map query = new HashMap();
		// Adds the configured $top page size to the query.
		applyDefaultQuery(query);
		return new FileDetailsIterator(this, null, path, query);
	}

	/** The names of the mailbox's root folders by id. */
	public Map<String, String> getFolderNames()
	{
		Map<String, String> names = new HashMap<String, String>();
		FileDetailsIterator it = listFolder(null);
		while (it.hasNext())
		{
			FileDetails f = (FileDetails) it.next();
			// Only root folders are read, with no descent into childFolders; a repeated id would
			// keep the last name seen.
			names.put(f.getId(), f.getName());
		}
		return names;
	}

	public FileDetails getFolderDetails(String id) throws CloudApiException
	{
		try
		{
			return request(RequestMethod.GET, FileDetails.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "mailFolders", id });
		}
		catch (Exception e)
		{
			// Only a not-found failure becomes null, so a caller can test whether the folder
			// exists; every other failure is rethrown.
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	public MailMessage getMessageDetails(String id) throws CloudApiException
	{
		try
		{
			return request(RequestMethod.GET, MailMessage.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "messages", id });
		}
		catch (Exception e)
		{
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	public FileDetails createFolder(String parentId, String name, boolean hidden) throws CloudApiException
	{
		String[] path = parentId == null || parentId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "mailFolders" }
				: new String[] { "v1.0", mailboxPath(), "mailFolders", parentId, "childFolders" };
		return request(RequestMethod.POST, FileDetails.class, null, apiBaseUrl, path, null, null,
				GraphJson.body(new JSONObject().put("displayName", name).put("isHidden", hidden)), MediaType.APPLICATION_JSON_TYPE);
	}

	public void deleteFolder(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "mailFolders", id });
	}

	public void deleteMessage(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "messages", id });
	}

	/** The MIME content of a message. */
	public InputStream openMessage(String id) throws CloudApiException
	{
		return request(RequestMethod.GET, InputStream.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "messages", id, "$value" });
	}

	/** Reads the items (batch id -> item id) in one Graph JSON batch: {"responses":[{id, status, body}]}. */
	public InputStream exportItems(Map items) throws CloudApiException
	{
		// LinkedHashMap keeps the caller's order in the batch; for example, entry {1 -> "abc"}
		// becomes request id "1" for v1.0/<mailbox>/messages/abc.
		Map requests = new java.util.LinkedHashMap();
		for (Object o : items.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String key = String.valueOf(e.getKey());
			requests.put(key, new BatchRequestItem(key, RequestMethod.GET, MailMessage.class, new String[] { "v1.0", mailboxPath(), "messages", String.valueOf(e.getValue()) }, null));
		}
		return getBatchStream(requests);
	}

	/** Creates a message in a folder from its MIME content (sent base64 encoded). */
	public MailMessage createMessage(String folderId, InputStream mime) throws CloudApiException
	{
		InputStream body;
		try
		{
			// Reads the whole MIME stream into memory before encoding it, so memory use grows with
			// the message size; a read failure is rethrown as a CloudApiException.
			body = new java.io.ByteArrayInputStream(java.util.Base64.getEncoder().encode(mime.readAllBytes()));
		}
		catch (java.io.IOException e)
		{
			throw new CloudApiException("[CloudProvider.createMessage] " + e.getMessage(), e);
		}
		// The base64 text is posted with a text/plain content type.
		return request(RequestMethod.POST, MailMessage.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "mailFolders", folderId, "messages" }, null, null,
				body, MediaType.TEXT_PLAIN_TYPE);
	}
}
