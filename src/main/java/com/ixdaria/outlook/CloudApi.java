/*
 * Builds Graph v1.0 request paths for the contact folders and contacts of one mailbox and sends
 * them through the request helpers inherited from OutlookService. Reads of a folder or a contact
 * map the answer onto DirRecord or FileRecord and turn a not-found error into null. Where a parent
 * or folder id is null or empty, a call falls back to the top-level contact folders or to the
 * default contacts collection, and getDefaultParentId gives that default folder's id. The batch
 * export keys each contact request by the caller's batch id.
 */
package com.ixdaria.outlook;

import jakarta.ws.rs.core.MediaType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Graph client of the contact folders and contacts of one mailbox.
 */
public class CloudApi extends OutlookService
{
	/**
	 * Passes every argument to OutlookService unchanged; mailboxPath() and apiBaseUrl used below
	 * are not set here.
	 */
	public CloudApi(AuthContext authContext, CloudConfig config, BaseTaskManager taskManager, String userId, boolean cacheEnabled, Executor executor, boolean flag) throws CloudException
	{
		super(authContext, config, taskManager, userId, cacheEnabled, executor, flag);
	}

	public DirRecord getDirRecord(String id) throws CloudApiException
	{
		try
		{
			return request(RequestMethod.GET, DirRecord.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "contactFolders", id });
		}
		catch (Exception e)
		{
			// A not-found error reads as a missing folder (null); every other error is rethrown as
			// it is.
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	public FileRecord getFileRecord(String id) throws CloudApiException
	{
		try
		{
			return request(RequestMethod.GET, FileRecord.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "contacts", id });
		}
		catch (Exception e)
		{
			// The same not-found rule applies to contacts: null for a missing contact, and any
			// other error is rethrown.
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	public void deleteDirectory(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "contactFolders", id });
	}

	public void deleteFile(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "contacts", id });
	}

	/** The contact as JSON. */
	public InputStream openStream(String id) throws CloudApiException
	{
		// Asking for InputStream hands back the contact's raw JSON instead of mapping it onto
		// FileRecord.
		return request(RequestMethod.GET, InputStream.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "contacts", id });
	}

	/** Reads the items (batch id -> item id) in one Graph JSON batch: {"responses":[{id, status, body}]}. */
	public InputStream exportItemsStream(Map items) throws CloudApiException
	{
		// The LinkedHashMap keeps the requests in the caller's order; keys are compared as
		// strings, so two batch ids with the same text keep only the last request.
		Map requests = new java.util.LinkedHashMap();
		for (Object o : items.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String key = String.valueOf(e.getKey());
			// Example: the entry 3 -> c9 becomes batch id "3" with GET v1.0/<mailbox
			// path>/contacts/c9, and its body is mapped onto FileRecord.
			requests.put(key, new BatchRequestItem(key, RequestMethod.GET, FileRecord.class, new String[] { "v1.0", mailboxPath(), "contacts", String.valueOf(e.getValue()) }, null));
		}
		return getBatchStream(requests);
	}

	public DirRecord createDir(String parentId, String name) throws CloudApiException
	{
		// Example: parentId "p1" posts to contactFolders/p1/childFolders; null or "" creates a
		// top-level contact folder.
		String[] path = parentId == null || parentId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "contactFolders" }
				: new String[] { "v1.0", mailboxPath(), "contactFolders", parentId, "childFolders" };
		// Sends the body {"displayName": name}, whereas calendars take name.
		return request(RequestMethod.POST, DirRecord.class, null, apiBaseUrl, path, null, null,
				GraphJson.body(new JSONObject().put("displayName", name)), MediaType.APPLICATION_JSON_TYPE);
	}

	/** The contacts of a folder (dirId empty: of the default folder). */
	public FileIterator listFiles(String dirId)
	{
		// With no dirId the listing reads the mailbox's contacts collection; otherwise it reads
		// contactFolders/{dirId}/contacts.
		String[] path = dirId == null || dirId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "contacts" }
				: new String[] { "v1.0", mailboxPath(), "contactFolders", dirId, "contacts" };
		Map query = new HashMap();
		applyDefaultQuery(query);
		return new FileIterator(this, null, path, query);
	}

	public DirIterator listDirectories(String dirId)
	{
		// With no dirId the listing reads the top-level contact folders; otherwise it reads the
		// child folders of dirId.
		String[] path = dirId == null || dirId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "contactFolders" }
				: new String[] { "v1.0", mailboxPath(), "contactFolders", dirId, "childFolders" };
		Map query = new HashMap();
		applyDefaultQuery(query);
		return new DirIterator(this, null, path, query);
	}

	/** Creates a contact from its JSON in a folder (null: the default folder). */
	public FileRecord uploadFile(String parentId, InputStream json) throws CloudApiException
	{
		String[] path = parentId == null || parentId.isEmpty() ? new String[] { "v1.0", mailboxPath(), "contacts" }
				: new String[] { "v1.0", mailboxPath(), "contactFolders", parentId, "contacts" };
		// The JSON stream is posted as the request body without being read or checked here.
		return request(RequestMethod.POST, FileRecord.class, null, apiBaseUrl, path, null, null, json, MediaType.APPLICATION_JSON_TYPE);
	}

	/** The id of the mailbox's default contacts folder (well-known name "contacts"). */
	public String getDefaultParentId() throws CloudApiException
	{
		// Reads the well-known mail folder "contacts" and keeps only its id from the FileDetails
		// answer.
		return request(RequestMethod.GET, FileDetails.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "mailFolders", "contacts" }).getId();
	}

	/** Imports a contact item into a mailbox folder through the import session URL. */
	public ImportResult uploadContact(String importUrl, String folderId, InputStream data) throws CloudApiException
	{
		// Delegates to importMessage with the import session URL and the target folder, the same
		// call the calendar client uses.
		return importMessage(importUrl, folderId, data);
	}
}
