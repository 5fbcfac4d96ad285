package com.ixdaria.office365;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Microsoft Graph look-ups and listings for one tenant, with a bearer token. Listings come page by
 * page: a null nextLink asks for the first page, and each result names the next one. The endpoint
 * is https://graph.microsoft.com unless the system property com.ixdaria.office365.graph.endpoint
 * names another.
 */
public class GraphService
{
    /**
     * Read once when the class loads; setting the property later does not change it.
     */
    public static final String ENDPOINT = System.getProperty("com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com");

    final GraphExecutor executor;
    private final String endpoint;
    private final String accessToken;

    public GraphService(String accessToken, GraphExecutor executor)
    {
        this(ENDPOINT, accessToken, executor);
    }

    public GraphService(String endpoint, String accessToken, GraphExecutor executor)
    {
        this.endpoint = endpoint;
        this.accessToken = accessToken;
        this.executor = executor;
    }

    public GraphObject getUser(String userId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/users/" + encode(userId))));
    }

    public GraphObject getUserCalendar(String userId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/users/" + encode(userId) + "/calendar")));
    }

    public GraphObject getUserDrive(String userId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/users/" + encode(userId) + "/drive")));
    }

    /**
     * The user's drive, looked up through GetUserDriveCall (through the executor, which tries a
     * throttled call again); null when Graph finds none (a user without a OneDrive).
     */
    public GraphObject findUserDrive(String userId) throws ServiceException
    {
        try
        {
            GetUserDriveCall call = new GetUserDriveCall(this, userId);
            // Without an executor the call runs once, with no retry.
            return (GraphObject) (executor == null ? call.call() : executor.run("GraphService.getUserDrive", call));
        }
        catch (ServiceException e)
        {
            // Only 404 means no drive; any other Graph status is thrown on with its status.
            if (e.getStatus() == 404) return null;
            throw e;
        }
        catch (Exception e)
        {
            // Other failures of the call or the executor are wrapped, keeping the cause.
            throw new ServiceException("[GraphService.getUserDrive] Failed. " + e.getMessage(), e);
        }
    }

    public GraphResult listUsers(String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/users"));
        // Graph omits @odata.nextLink on the last page, which makes the next link null and ends
        // the listing.
        return new GraphResult(values(page), page.optString("@odata.nextLink", null));
    }

    /** The users with only the named properties (Graph's $select), e.g. assignedLicenses, which Graph does not give unasked; the next link keeps the selection. */
    public GraphResult listUsers(String nextLink, String select) throws ServiceException
    {
        return listUsers(nextLink != null ? nextLink : url("/v1.0/users?$select=" + select));
    }

    public GroupListResult listGroups(String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/groups"));
        return new GroupListResult(values(page), page.optString("@odata.nextLink", null));
    }

    public GroupListResult listGroupsWithTransitiveMembers(String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/groups?$expand=transitiveMembers"));
        return new GroupListResult(values(page), page.optString("@odata.nextLink", null));
    }

    /** Every group of the tenant, read page by page through ListGroupsTask. */
    public List<GraphObject> listAllGroups() throws ServiceException
    {
        // The whole listing is held in memory before it is returned.
        List<GraphObject> groups = new ArrayList<>();
        for (GraphTask task = new ListGroupsTask(this); task.hasMore();)
        {
            groups.addAll(task.fetchNext().getItems());
        }
        return groups;
    }

    /** Every group of the tenant with its transitive members, read page by page through ListGroupsWithTransitiveMembersTask. */
    public List<GraphObject> listAllGroupsWithTransitiveMembers() throws ServiceException
    {
        List<GraphObject> groups = new ArrayList<>();
        for (GraphTask task = new ListGroupsWithTransitiveMembersTask(this); task.hasMore();)
        {
            groups.addAll(task.fetchNext().getItems());
        }
        return groups;
    }

    /** Every message of a chat, read page by page through ListChatMessagesTask. */
    public List<GraphObject> listAllChatMessages(String chatId) throws ServiceException
    {
        List<GraphObject> messages = new ArrayList<>();
        for (GraphTask task = new ListChatMessagesTask(this, chatId); task.hasMore();)
        {
            messages.addAll(task.fetchNext().getItems());
        }
        return messages;
    }

    public ListChatMessagesResult listChatMessages(String chatId, String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/chats/" + encode(chatId) + "/messages"));
        return new ListChatMessagesResult(values(page), page.optString("@odata.nextLink", null));
    }

    /** The root site of a group (the SharePoint site of a team's group). */
    public GraphObject getGroupRootSite(String groupId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/groups/" + encode(groupId) + "/sites/root")));
    }

    public GraphObject getSite(String siteId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/sites/" + encode(siteId))));
    }

    /** The channels of a team, a page at a time. */
    public GraphResult listChannels(String teamId, String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/teams/" + encode(teamId) + "/channels"));
        return new GraphResult(values(page), page.optString("@odata.nextLink", null));
    }

    /** The folder of a channel's files (a drive item, whose parentReference names its drive and site). */
    public GraphObject getChannelFilesFolder(String teamId, String channelId) throws ServiceException
    {
        return new GraphObject(get(url("/v1.0/teams/" + encode(teamId) + "/channels/" + encode(channelId) + "/filesFolder")));
    }

    /** The items of a folder of a drive, a page at a time. */
    public GraphResult listChildren(String driveId, String itemId, String nextLink) throws ServiceException
    {
        JSONObject page = get(nextLink != null ? nextLink : url("/v1.0/drives/" + encode(driveId) + "/items/" + encode(itemId) + "/children"));
        return new GraphResult(values(page), page.optString("@odata.nextLink", null));
    }

    /** The content of a file of a drive (Graph answers with a redirect to its download address, which is followed). */
    public byte[] getContent(String driveId, String itemId) throws ServiceException
    {
        String url = url("/v1.0/drives/" + encode(driveId) + "/items/" + encode(itemId) + "/content");
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("Authorization", "Bearer " + accessToken);
            // getResponseCode sends the request. HttpURLConnection follows a redirect itself by
            // default, so this is the status of the download.
            int status = con.getResponseCode();
            if (status >= 400)
            {
                // The error stream can be null; read then gives an empty text.
                throw new ServiceException("HTTP " + status + ": " + read(con.getErrorStream()), status, null);
            }
            try (InputStream in = con.getInputStream())
            {
                // The whole file is held in memory.
                return in.readAllBytes();
            }
        }
        catch (IOException e)
        {
            throw new ServiceException("Failed to call " + url + ": " + e.getMessage(), e);
        }
    }

    private String url(String path)
    {
        return endpoint + path;
    }

    private static String encode(String segment)
    {
        // URLEncoder encodes for forms and turns spaces into "+", which in a path means a plus
        // sign. A literal "+" has already become "%2B", so only spaces change: "a b+c" gives
        // "a%20b%2Bc".
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static List<GraphObject> values(JSONObject page)
    {
        List<GraphObject> list = new ArrayList<>();
        // A page without a "value" array gives an empty list.
        JSONArray array = page.optJSONArray("value");
        if (array != null)
        {
            for (int i = 0; i < array.length(); i++) list.add(new GraphObject(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * GET a Graph URL; an answer of 400 or more becomes a ServiceException with the status and
     * the error message Graph gave.
     */
    private JSONObject get(String url) throws ServiceException
    {
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("Authorization", "Bearer " + accessToken);
            con.setRequestProperty("Accept", "application/json");
            int status = con.getResponseCode();
            // Graph sends its error body on the error stream; a null stream reads as empty.
            String body = read(status >= 400 ? con.getErrorStream() : con.getInputStream());
            if (status >= 400)
            {
                String message = body;
                try
                {
                    // Graph's error body is {"error":{"message":...}}. A body that is not JSON, or
                    // lacks these keys, throws a runtime exception, and the raw body is kept.
                    message = new JSONObject(body).getJSONObject("error").optString("message", body);
                }
                catch (RuntimeException notJson)
                {
                    // keep the body as the message
                }
                // The status travels with the exception so callers can tell codes apart, as
                // findUserDrive does with 404.
                throw new ServiceException("HTTP " + status + ": " + message, status, null);
            }
            // A success body that is not JSON throws org.json's runtime exception, not a
            // ServiceException.
            return new JSONObject(body);
        }
        catch (IOException e)
        {
            // Network failures carry the URL; the token is only in the header, not in the message.
            throw new ServiceException("Failed to call " + url + ": " + e.getMessage(), e);
        }
    }

    private static String read(InputStream in) throws IOException
    {
        if (in == null) return "";
        try (InputStream i = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            // Decoded as UTF-8 whatever charset the response names.
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
