/*
 * Maps drive paths to Graph drive URLs and wraps the answers as entries. itemUrl turns a path into
 * a root-relative item address. list follows the paged children listings, open streams the
 * content, and upload PUTs it. toItem and join then turn each JSON item and its path into what the
 * ItemFactory receives.
 */
package com.ixdaria.office365;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixdaria.outlook.RequestMethod;

/**
 * The drive of the request's resource (drive/root:/{path}: under buildUrl): listings page by page
 * (the context's page size), file content read and written whole.
 */
public class GraphFileSystem implements FileSystemClient
{
    protected final GraphRequest request;
    protected final ItemFactory factory;

    public GraphFileSystem(GraphRequest request, ItemFactory factory)
    {
        this.request = request;
        this.factory = factory;
    }

    @Override
    public List<ItemEntry> list(String path) throws ServiceException
    {
        List<ItemEntry> entries = new ArrayList<>();
        // Only the first page asks for the context's page size; later pages use the nextLink URL
        // as it is given.
        String url = itemUrl(path, "children") + "?$top=" + request.getConfig().getPageSize();
        while (url != null)
        {
            JSONObject page = new JSONObject(request.call(RequestMethod.GET, String.class, url, null));
            JSONArray value = page.optJSONArray("value");
            // A page without a value array adds nothing, and only its nextLink is followed.
            for (int i = 0; value != null && i < value.length(); i++)
            {
                DriveItem item = toItem(value.getJSONObject(i));
                // The entry path is the listed folder's path plus the child's name; for example,
                // list("Docs") gives "/Docs/a.txt" for a.txt.
                entries.add(factory.createItem(item, join(path, item.getName()), item.getSize()));
            }
            // The loop ends at the first page that has no @odata.nextLink.
            url = page.optString("@odata.nextLink", null);
        }
        return entries;
    }

    @Override
    public InputStream open(String path) throws ServiceException
    {
        return request.download(itemUrl(path, "content"));
    }

    /** Writes the file (a new one, or over the one of that path); the folders above are made. */
    @Override
    public ItemEntry upload(String path, InputStream in) throws ServiceException
    {
        DriveItem item = toItem(new JSONObject(request.call(RequestMethod.PUT, String.class, itemUrl(path, "content"), in)));
        // Passing no name makes the entry's path the normalised upload path itself.
        return factory.createItem(item, join(path, null), item.getSize());
    }

    private String itemUrl(String path, String action)
    {
        String base = request.buildUrl(path);
        // Adds a slash only when buildUrl's result lacks one, so both forms give base/drive/root.
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append("drive/root");
        String trimmed = trim(path);
        if (!trimmed.isEmpty())
        {
            url.append(':');
            for (String name : trimmed.split("/"))
            {
                // URLEncoder writes a space as +, which is then turned into %20. A literal + is
                // already %2B, so the replace leaves it alone. For example, "Docs/a b.txt" gives
                // base/drive/root:/Docs/a%20b.txt:/content, and an empty path gives
                // base/drive/root/content.
                url.append('/').append(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            }
            url.append(':');
        }
        return url.append('/').append(action).toString();
    }

    private static String trim(String path)
    {
        // Backslashes become slashes and all leading and trailing slashes are removed, so "\Docs\"
        // and "/Docs/" both give "Docs", and null gives an empty path.
        String p = path == null ? "" : path.replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String join(String parent, String name)
    {
        String p = "/" + trim(parent);
        return name == null ? p : (p.endsWith("/") ? p : p + "/") + name;
    }

    private static DriveItem toItem(JSONObject json)
    {
        DriveItem item = new DriveItem();
        // getString throws when id is missing, so an item without an id fails the listing or
        // upload.
        item.setItemId(json.getString("id"));
        item.setName(json.optString("name"));
        item.setSize(json.optLong("size"));
        item.setFolder(json.has("folder"));
        item.setFile(json.has("file"));
        item.setDeleted(json.has("deleted"));
        if (json.has("lastModifiedDateTime"))
        {
            // Converts the ISO-8601 instant to epoch milliseconds.
            item.setModifiedDateTime(Instant.parse(json.getString("lastModifiedDateTime")).toEpochMilli());
        }
        return item;
    }
}
