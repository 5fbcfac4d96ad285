/*
 * Builds Graph request paths for the calendars and events of one mailbox and sends them through
 * the request helpers inherited from OutlookService. Each list call returns an iterator over a
 * path and a query that applyDefaultQuery has filled. Single reads turn a not-found error into
 * null. The batch export keys each request by the caller's batch id. Calendar mailbox folders are
 * listed through the beta admin Exchange path, which is addressed by mailboxId, while calendars
 * and events use mailboxPath() under v1.0.
 */
package com.ixdaria.outlook;

import jakarta.ws.rs.core.MediaType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Graph client of the calendars and events of one mailbox (and of its calendar mailbox folders,
 * which the import session writes into).
 */
public class CalendarService extends OutlookService
{
	/**
	 * Passes every argument to OutlookService unchanged; mailboxPath() and mailboxId used below
	 * are not set here.
	 */
	public CalendarService(AuthContext authContext, CloudConfig config, BaseTaskManager taskManager, String userId, boolean cacheEnabled, Executor executor, boolean flag) throws CloudException
	{
		super(authContext, config, taskManager, userId, cacheEnabled, executor, flag);
	}

	public FolderIterator listFolders()
	{
		Map query = new HashMap();
		applyDefaultQuery(query);
		// Lists the mailbox's calendars with only the default query applied, with no filter on
		// folder type.
		return new FolderIterator(this, null, new String[] { "v1.0", mailboxPath(), "calendars" }, query);
	}

	/** The mailbox folders of one folder class (IPF.Appointment ...). */
	public FolderIterator listFolders(String folderClass)
	{
		Map query = new HashMap();
		// Single quotes are doubled as OData string literals need, so a class O'X gives the filter
		// type eq 'O''X'; a null class throws a NullPointerException here.
		query.put("$filter", "type eq '" + folderClass.replace("'", "''") + "'");
		applyDefaultQuery(query);
		return new FolderIterator(this, null, new String[] { "beta", "admin", "exchange", "mailboxes", mailboxId, "folders" }, query);
	}

	public FolderIterator listChildFolders(String folderId)
	{
		Map query = new HashMap();
		applyDefaultQuery(query);
		// Lists the child folders of one mailbox folder through the same beta admin path as the
		// filtered folder listing.
		return new FolderIterator(this, null, new String[] { "beta", "admin", "exchange", "mailboxes", mailboxId, "folders", folderId, "childFolders" }, query);
	}

	public ItemIterator listItems(String calendarId)
	{
		Map query = new HashMap();
		applyDefaultQuery(query);
		return new ItemIterator(this, null, new String[] { "v1.0", mailboxPath(), "calendars", calendarId, "events" }, query);
	}

	public ExchangeFolder getCalendar(String id) throws CloudApiException
	{
		try
		{
			return request(RequestMethod.GET, ExchangeFolder.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "calendars", id });
		}
		catch (Exception e)
		{
			// A not-found error reads as a missing calendar (null); every other error is rethrown
			// as it is.
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	/** An event with its calendar. */
	public ExchangeItem getEvent(String id) throws CloudApiException
	{
		try
		{
			Map query = new HashMap();
			// $expand=calendar returns the event's calendar inline, so a caller can see where the
			// event lives without a second call.
			query.put("$expand", "calendar");
			return request(RequestMethod.GET, ExchangeItem.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "events", id }, query);
		}
		catch (Exception e)
		{
			if (GraphJson.notFound(e))
				return null;
			throw e;
		}
	}

	public void deleteCalendar(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "calendars", id });
	}

	public void deleteEvent(String id) throws CloudApiException
	{
		request(RequestMethod.DELETE, Void.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "events", id });
	}

	/** The event as JSON. */
	public InputStream openEvent(String id) throws CloudApiException
	{
		// Asking for InputStream hands back the raw event body instead of mapping it onto
		// ExchangeItem.
		return request(RequestMethod.GET, InputStream.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "events", id });
	}

	/** Reads the items (batch id -> item id) in one Graph JSON batch: {"responses":[{id, status, body}]}. */
	public InputStream exportItems(Map items) throws CloudApiException
	{
		// The LinkedHashMap keeps the requests in the caller's order; keys are compared as
		// strings, so two batch ids with the same text keep only the last request.
		Map requests = new java.util.LinkedHashMap();
		for (Object o : items.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String key = String.valueOf(e.getKey());
			// Example: the entry 7 -> e1 becomes batch id "7" with GET v1.0/<mailbox
			// path>/events/e1, and its body is mapped onto ExchangeItem.
			requests.put(key, new BatchRequestItem(key, RequestMethod.GET, ExchangeItem.class, new String[] { "v1.0", mailboxPath(), "events", String.valueOf(e.getValue()) }, null));
		}
		return getBatchStream(requests);
	}

	public ExchangeFolder createCalendar(String name) throws CloudApiException
	{
		// Sends the body {"name": name}; contact folders use displayName instead.
		return request(RequestMethod.POST, ExchangeFolder.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "calendars" }, null, null,
				GraphJson.body(new JSONObject().put("name", name)), MediaType.APPLICATION_JSON_TYPE);
	}

	/** Creates an event in a calendar from its JSON. */
	public ExchangeItem uploadEvent(String calendarId, InputStream json) throws CloudApiException
	{
		// The JSON stream is posted as the request body without being read or checked here.
		return request(RequestMethod.POST, ExchangeItem.class, null, apiBaseUrl, new String[] { "v1.0", mailboxPath(), "calendars", calendarId, "events" }, null, null,
				json, MediaType.APPLICATION_JSON_TYPE);
	}

	/** Imports an item into a mailbox folder through the import session URL. */
	public ImportResult uploadToFolder(String importUrl, String folderId, InputStream data) throws CloudApiException
	{
		// Delegates to importMessage with the import session URL and the target folder.
		return importMessage(importUrl, folderId, data);
	}
}
