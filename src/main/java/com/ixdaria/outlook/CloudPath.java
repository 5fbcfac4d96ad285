package com.ixdaria.outlook;

/**
 * A path of the Microsoft 365 tree ("Office 365/Users/&lt;user&gt;/Outlook/..."), split into its
 * segments; the empty path (above the service folder) has no segments (null).
 */
public class CloudPath
{
	public final String[] segments;

	public CloudPath(String path)
	{
		this(split(path));
	}

	public CloudPath(String parent, String name)
	{
		this(join(parent, name));
	}

	public CloudPath(String[] segments)
	{
		// A null or empty array both become null, so the other methods need only test for null.
		this.segments = segments == null || segments.length == 0 ? null : segments;
	}

	private static String join(String parent, String name)
	{
		if (parent == null || parent.isEmpty()) return name;
		if (name == null || name.isEmpty()) return parent;
		// A slash is added only when the parent lacks one, so "a/" + "b" and "a" + "b" both give
		// "a/b".
		return parent.endsWith("/") ? parent + name : parent + "/" + name;
	}

	private static String[] split(String path)
	{
		if (path == null) return null;
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (String s : path.split("/"))
		{
			// Leading, trailing and doubled slashes leave empty pieces, which are dropped:
			// "/a//b/" gives ["a", "b"].
			if (!s.isEmpty()) list.add(s);
		}
		// "" or "/" gives an empty array, which the constructor turns into null.
		return list.toArray(new String[0]);
	}

	/** The segments joined by "/"; "" for the empty path. */
	public String getPath()
	{
		return segments == null ? "" : String.join("/", segments);
	}

	/** The path less its last segment; "" for a path of one segment or none. */
	public String getParent()
	{
		// For "a/b/c" this gives "a/b".
		return segments == null || segments.length < 2 ? "" : String.join("/", java.util.Arrays.copyOf(segments, segments.length - 1));
	}

	/** The last segment; "" for the empty path. */
	public String getName()
	{
		return segments == null ? "" : segments[segments.length - 1];
	}

	// an item of a cloud source: its id there, kind, size, revision, content held inline, time,
	// change token and the id of the item it links to
	private String pathId;
	private String extType;
	private long size = -1;
	private String revisionKey;
	private String inlineContent;
	private long modified;
	private String changeToken;
	private String linkId;

	/** The item's id in its source; its path when it has none. */
	public String getPathId()
	{
		// Without a source id the path stands in as the id, so an id is never null for a non-empty
		// path.
		return pathId != null ? pathId : getPath();
	}

	public void setPathId(String pathId)
	{
		this.pathId = pathId;
	}

	/** The kind of the item in its source (e.g. "GMAIL_MESSAGE"); null for a folder. */
	public String getExtType()
	{
		return extType;
	}

	public void setExtType(String extType)
	{
		this.extType = extType;
	}

	/** The item's size in bytes; -1 when not known. */
	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public String getRevisionKey()
	{
		return revisionKey;
	}

	public void setRevisionKey(String revisionKey)
	{
		this.revisionKey = revisionKey;
	}

	/** The item's content when the source hands it with the listing; null otherwise. */
	public String getInlineContent()
	{
		return inlineContent;
	}

	public void setInlineContent(String inlineContent)
	{
		this.inlineContent = inlineContent;
	}

	public long getModified()
	{
		return modified;
	}

	public void setModified(long modified)
	{
		this.modified = modified;
	}

	public String getChangeToken()
	{
		return changeToken;
	}

	public void setChangeToken(String changeToken)
	{
		this.changeToken = changeToken;
	}

	public String getLinkId()
	{
		return linkId;
	}

	public void setLinkId(String linkId)
	{
		this.linkId = linkId;
	}

	public boolean isFolder()
	{
		// An item is a folder exactly when it has no kind; setting an extType turns it into a
		// file.
		return extType == null;
	}

	/** A copy of the path with the item's values. */
	public CloudPath copy()
	{
		// The copy shares this segments array rather than cloning it.
		CloudPath c = new CloudPath(segments);
		c.pathId = pathId;
		c.extType = extType;
		c.size = size;
		c.revisionKey = revisionKey;
		c.inlineContent = inlineContent;
		c.modified = modified;
		c.changeToken = changeToken;
		c.linkId = linkId;
		return c;
	}

	/** Releases the open content stream of the id (a TrackedStream) and the content held inline. */
	public void releaseContent(String id) throws ReadException
	{
		// The inline content is dropped first, so it is gone even when releasing the stream fails.
		inlineContent = null;
		try
		{
			TrackedStream.release(id);
		}
		catch (java.io.IOException e)
		{
			throw new ReadException("Failed to release the content of " + getPath(), e);
		}
	}

	@Override
	public String toString()
	{
		return getPath();
	}
}
