package com.ixdaria.sharepoint;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A SharePoint site as a backup source, in the backed-up layout the restore reads: for each list
 * of the site (selected, or all when the set selects the site itself) the list's metadata at
 * "&lt;site&gt;/{L}&lt;list&gt;/{MF}&lt;list&gt;/{M}&lt;list&gt;", and for each of its items the item's metadata
 * at "&lt;site&gt;/{L}&lt;list&gt;/{LI}&lt;id&gt;/{MF}&lt;id&gt;/{M}&lt;id&gt;" (server-relative paths; the metadata is
 * the object's properties as the service answers them), each attachment of an item beside the item's
 * metadata, ".../{MF}&lt;id&gt;/{R}&lt;file name&gt;". Each document of a document library
 * (BaseTemplate 101), in its folders but "Forms", is stored as its item: the file's properties at
 * ".../{LI}&lt;id&gt;/{MF}&lt;id&gt;/{M}&lt;id&gt;" and its content beside them, ".../{MF}&lt;id&gt;/{R}&lt;file name&gt;".
 * Each workflow definition of the site (2013 platform) is stored at
 * "&lt;site&gt;/{W}&lt;name&gt;/{MF}&lt;name&gt;/{M}&lt;name&gt;" (the definition as the deployment service sends it).
 */
public class SharePointSource implements ArchiveStore, SourceSelectable
{
	private final SharePointManager manager;
	private final String sitePath;
	private Set selectedKeys;

	public SharePointSource(BackupSet backupSet, SharePointManager manager, String sitePath)
	{
		this.manager = manager;
		// Normalized so that paths built from it compare equal to the normalized keys in
		// isSelected.
		this.sitePath = PathUtils.normalize(sitePath);
	}

	public SharePointManager getManager()
	{
		return manager;
	}

	public void setSelectedKeys(Set selectedKeys)
	{
		this.selectedKeys = selectedKeys;
	}

	/** Reads the site; the site's callback (its command's) is told of each list and may stop the reading. */
	public Map<String, byte[]> readEntries() throws Exception
	{
		SharePointSite site = manager.getSite(sitePath);
		TaskCallback callback = site.getCallback();
		SharePointService service = manager.getService();
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		for (Object o : service.getLists(site.getAddress(), null, null))
		{
			Node list = (Node) o;
			String title = list.getString("Title");
			String path = sitePath + "/{L}" + title;
			// A stop does not end the loop: the remaining lists are passed over, and what was read
			// so far is still returned.
			if (!isSelected(path) || callback != null && callback.isStopped())
			{
				continue;
			}
			// The list's title is repeated in the metadata folder and file names, matching the
			// restore layout.
			entries.put(path + "/{MF}" + title + "/{M}" + title, list.getProperties().toString().getBytes(StandardCharsets.UTF_8));
			for (Object i : service.getListItems(site.getAddress(), title, null, null))
			{
				EntryReference item = (EntryReference) i;
				String id = Integer.toString(item.getInt("Id"));
				entries.put(path + "/{LI}" + id + "/{MF}" + id + "/{M}" + id, item.getProperties().toString().getBytes(StandardCharsets.UTF_8));
				// optBoolean defaults to true, so an item without the Attachments property is
				// still asked for its attachments.
				if (item.getProperties().optBoolean("Attachments", true))
				{
					for (Object a : service.api.getListItemAttachments(site.getAddress(), title, item.getInt("Id"), null))
					{
						String name = ((SpObject) a).getString("FileName");
						try (InputStream in = service.api.getListItemAttachmentStream(site.getAddress(), title, item.getInt("Id"), name, null))
						{
							// Each attachment is read whole into memory.
							entries.put(path + "/{LI}" + id + "/{MF}" + id + "/{R}" + name, in.readAllBytes());
						}
					}
				}
			}
			// optInt gives 0 when BaseTemplate is missing, so such a list is not read as a
			// document library.
			if (list.getProperties().optInt("BaseTemplate") == 101)
			{
				readDocuments(service, site.getAddress(), path, list.getProperties().getJSONObject("RootFolder").getString("ServerRelativeUrl"), entries);
			}
			if (callback != null)
			{
				// Logged only after the list, its items and its documents are read.
				callback.logMessage(path);
			}
		}
		for (Object o : service.getWorkflowDefinitions(site.getAddress(), null))
		{
			// the site's workflow definitions of the 2013 platform (the ones the restore writes back)
			WorkflowDef def = (WorkflowDef) o;
			String path = sitePath + "/{W}" + def.getName();
			// Definitions of other platforms are passed over even when selected, and so are all of
			// them after a stop.
			if (def instanceof WorkflowDef2013 && isSelected(path) && (callback == null || !callback.isStopped()))
			{
				entries.put(path + "/{MF}" + def.getName() + "/{M}" + def.getName(), def.getProperties().toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return entries;
	}

	private static void readDocuments(SharePointService service, String site, String path, String folder, Map<String, byte[]> entries) throws Exception
	{
		for (Object o : service.getFiles(site, folder, null, null))
		{
			SpObject file = (SpObject) o;
			// The file's entry gets the same key as its item's metadata written above: the file's
			// properties replace the item's, and the entry keeps its first place in the map.
			String id = Integer.toString(file.getProperties().getJSONObject("ListItemAllFields").getInt("Id"));
			String meta = path + "/{LI}" + id + "/{MF}" + id;
			entries.put(meta + "/{M}" + id, file.getProperties().toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = service.getFileStream(site, file.getString("ServerRelativeUrl"), null))
			{
				entries.put(meta + "/{R}" + file.getString("Name"), in.readAllBytes());
			}
		}
		for (Object o : service.getFolders(site, folder, null, null))
		{
			SpObject sub = (SpObject) o;
			// "Forms" is passed over by name alone, at every depth.
			if (!"Forms".equals(sub.getString("Name")))
			{
				readDocuments(service, site, path, sub.getString("ServerRelativeUrl"), entries);
			}
		}
	}

	/** A path is backed up when a selected key is it or one of its folders (no keys: the whole site). */
	private boolean isSelected(String path)
	{
		if (selectedKeys == null || selectedKeys.isEmpty())
		{
			return true;
		}
		for (Object k : selectedKeys)
		{
			String key = PathUtils.normalize((String) k);
			// A path is also taken when it is a folder of a selected key, so it can be reached.
			// For example, key "/s/{L}T/{LI}3" takes "/s/{L}T". Items and documents are then read
			// without this check.
			if (path.equals(key) || path.startsWith(key + "/") || key.startsWith(path + "/"))
			{
				return true;
			}
		}
		return false;
	}
}
