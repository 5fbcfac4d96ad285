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
		this.segments = segments == null || segments.length == 0 ? null : segments;
	}

	private static String join(String parent, String name)
	{
		if (parent == null || parent.isEmpty()) return name;
		if (name == null || name.isEmpty()) return parent;
		return parent.endsWith("/") ? parent + name : parent + "/" + name;
	}

	private static String[] split(String path)
	{
		if (path == null) return null;
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (String s : path.split("/"))
		{
			if (!s.isEmpty()) list.add(s);
		}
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
		return segments == null || segments.length < 2 ? "" : String.join("/", java.util.Arrays.copyOf(segments, segments.length - 1));
	}

	/** The last segment; "" for the empty path. */
	public String getName()
	{
		return segments == null ? "" : segments[segments.length - 1];
	}

	@Override
	public String toString()
	{
		return getPath();
	}
}
