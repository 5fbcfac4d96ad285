package stubs.m365;

import static stubs.m365.M365Server.error;
import static stubs.m365.M365Server.json;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * STAND-IN for the mailbox side of Microsoft Graph beta (part of M365Server): the Exchange
 * settings of a user, the admin mailbox folders, item export and import sessions. Each known user
 * gets a mailbox with the default folders on first use; items exist once imported, and export
 * answers the data they were imported with.
 *
 *   GET  /beta/users/{id|upn}/settings/exchange                      -> {mailboxId}
 *   GET  /beta/admin/exchange/mailboxes/{m}/folders[?$filter=type eq '..'][&$top][&$skip]
 *   GET  /beta/admin/exchange/mailboxes/{m}/folders/{f}/childFolders
 *   POST /beta/admin/exchange/mailboxes/{m}/exportItems {itemIds:[..]} -> {value:[{itemId,data}|{itemId,error}]}
 *   POST /beta/admin/exchange/mailboxes/{m}/createImportSession      -> {importUrl, expirationDateTime}
 *   POST {importUrl} (no bearer token) {FolderId, Mode:"create", Data} -> {ItemId}
 * The Graph mail folders of a user (MailFolderHandler) take part too: an import into one of them
 * creates a message there, and an export reads its messages' MIME content.
 */
class MailboxHandler
{
	private static final String[][] DEFAULT_FOLDERS = {
			{ "inbox", "Inbox", "IPF.Note" }, { "drafts", "Drafts", "IPF.Note" }, { "sentitems", "Sent Items", "IPF.Note" },
			{ "deleteditems", "Deleted Items", "IPF.Note" }, { "calendar", "Calendar", "IPF.Appointment" },
			{ "contacts", "Contacts", "IPF.Contact" }, { "tasks", "Tasks", "IPF.Task" } };

	private final M365Server server;
	private final Map<String, String> mailboxOfUser = new HashMap<>();
	/** mailbox id -> folder id -> folder (with "parentId") */
	private final Map<String, Map<String, JSONObject>> folders = new HashMap<>();
	/** mailbox id -> item id -> item {id, folderId, data} */
	private final Map<String, Map<String, JSONObject>> items = new HashMap<>();
	/** session id -> mailbox id */
	private final Map<String, String> sessions = new HashMap<>();

	MailboxHandler(M365Server server)
	{
		this.server = server;
	}

	/** The import URL of a session: it carries its own authorisation. */
	boolean isImportUrl(String path)
	{
		return path.startsWith("/beta/import/");
	}

	void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException
	{
		String method = ex.getRequestMethod();
		String[] p = path.substring(1).split("/");
		for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
		if (p.length == 3 && p[1].equals("import") && method.equals("POST"))
		{
			importItem(ex, p[2], new JSONObject(body(ex)));
			return;
		}
		if (p.length == 5 && p[1].equals("users") && p[3].equals("settings") && p[4].equals("exchange") && method.equals("GET"))
		{
			JSONObject user = server.findUser(p[2]);
			if (user == null)
			{
				error(ex, 404, "ErrorInvalidUser", "User not found: " + p[2]);
				return;
			}
			json(ex, 200, new JSONObject().put("mailboxId", mailbox(user.getString("id"))));
			return;
		}
		if (p.length >= 6 && p[1].equals("admin") && p[2].equals("exchange") && p[3].equals("mailboxes"))
		{
			String mbx = p[4];
			if (!folders.containsKey(mbx))
			{
				error(ex, 404, "ErrorMailboxNotFound", "No mailbox " + mbx);
				return;
			}
			String op = p[5] + (p.length > 6 ? "/*" : "") + (p.length > 7 ? "/" + p[7] : "");
			switch (method + " " + op)
			{
				case "GET folders":
				{
					String type = null;
					Matcher m = Pattern.compile("type eq '((?:[^']|'')*)'").matcher(q.getOrDefault("$filter", ""));
					if (m.find()) type = m.group(1).replace("''", "'");
					List<JSONObject> all = new ArrayList<>();
					for (JSONObject f : folders.get(mbx).values())
					{
						if (type == null || type.equals(f.getString("type"))) all.add(f);
					}
					page(ex, q, all);
					return;
				}
				case "GET folders/*/childFolders":
				{
					if (!folders.get(mbx).containsKey(p[6]))
					{
						error(ex, 404, "ErrorItemNotFound", "No folder " + p[6]);
						return;
					}
					List<JSONObject> all = new ArrayList<>();
					for (JSONObject f : folders.get(mbx).values())
					{
						if (p[6].equals(f.optString("parentId"))) all.add(f);
					}
					page(ex, q, all);
					return;
				}
				case "POST exportItems":
				{
					JSONArray ids = new JSONObject(body(ex)).getJSONArray("itemIds");
					JSONArray value = new JSONArray();
					for (int i = 0; i < ids.length(); i++)
					{
						JSONObject item = items.get(mbx).get(ids.getString(i));
						JSONObject r = new JSONObject().put("itemId", ids.getString(i));
						String message = item == null ? server.mailFolders().exportData(ids.getString(i)) : null;
						if (message != null) r.put("data", message);
						else if (item == null) r.put("error", new JSONObject().put("code", "ErrorItemNotFound").put("message", "The specified object was not found in the store."));
						else r.put("data", item.getString("data"));
						value.put(r);
					}
					json(ex, 200, new JSONObject().put("value", value));
					return;
				}
				case "POST createImportSession":
				{
					String session = UUID.randomUUID().toString();
					sessions.put(session, mbx);
					json(ex, 200, new JSONObject().put("importUrl", server.getEndpoint() + "/beta/import/" + session)
							.put("expirationDateTime", Instant.now().plus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()));
					return;
				}
				default:
			}
		}
		error(ex, 404, "itemNotFound", "No such resource: " + method + " " + path);
	}

	private String mailbox(String userId)
	{
		return mailboxOfUser.computeIfAbsent(userId, u -> {
			String mbx = "MBX:" + UUID.randomUUID();
			Map<String, JSONObject> f = new LinkedHashMap<>();
			for (String[] d : DEFAULT_FOLDERS)
			{
				String id = UUID.randomUUID().toString();
				f.put(id, new JSONObject().put("id", id).put("wellKnownName", d[0]).put("displayName", d[1]).put("type", d[2]));
			}
			folders.put(mbx, f);
			items.put(mbx, new LinkedHashMap<>());
			return mbx;
		});
	}

	private void importItem(HttpExchange ex, String session, JSONObject body) throws IOException
	{
		String mbx = sessions.get(session);
		if (mbx == null)
		{
			error(ex, 404, "ErrorInvalidImportSession", "No import session " + session);
			return;
		}
		String folderId = body.optString("FolderId");
		JSONObject message = folders.get(mbx).containsKey(folderId) ? null : server.mailFolders().importMessage(folderId, body.getString("Data"));
		if (message != null)
		{
			json(ex, 200, new JSONObject().put("ItemId", message.getString("id")));
			return;
		}
		if (!folders.get(mbx).containsKey(folderId))
		{
			error(ex, 404, "ErrorFolderNotFound", "No folder " + folderId);
			return;
		}
		String id = UUID.randomUUID().toString();
		items.get(mbx).put(id, new JSONObject().put("id", id).put("folderId", folderId).put("data", body.getString("Data")));
		json(ex, 200, new JSONObject().put("ItemId", id));
	}

	private void page(HttpExchange ex, Map<String, String> q, List<JSONObject> all) throws IOException
	{
		int top = Integer.parseInt(q.getOrDefault("$top", "100"));
		int skip = Integer.parseInt(q.getOrDefault("$skip", "0"));
		JSONArray value = new JSONArray();
		for (int i = skip; i < Math.min(all.size(), skip + top); i++)
		{
			JSONObject f = all.get(i);
			value.put(new JSONObject().put("id", f.get("id")).put("displayName", f.get("displayName")).put("type", f.get("type")).put("wellKnownName", f.get("wellKnownName")));
		}
		JSONObject page = new JSONObject().put("value", value);
		if (skip + top < all.size())
		{
			page.put("@odata.nextLink", server.getEndpoint() + ex.getRequestURI().getRawPath() + "?$skip=" + (skip + top));
		}
		json(ex, 200, page);
	}

	private static String body(HttpExchange ex) throws IOException
	{
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}
}
