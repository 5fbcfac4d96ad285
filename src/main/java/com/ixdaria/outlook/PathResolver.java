/*
 * Normalizes paths by turning backslashes into '/' and dropping empty segments. It joins names
 * onto parents, and its static helpers split a path at its last '/'.
 */
package com.ixdaria.outlook;

/**
 * Joins and cleans the '/'-separated paths of a manager ("" is the root; no leading or trailing
 * separator, no empty segments).
 */
public class PathResolver
{
	private BaseTaskManager manager;

	public void bind(BaseTaskManager manager)
	{
		this.manager = manager;
	}

	public String normalize(String path)
	{
		if (path == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Example: "\a//b/" becomes "a/b", and a path made only of separators becomes "", the
		// root.
		for (String s : path.replace('\\', '/').split("/"))
		{
			if (!s.isEmpty())
			{
				if (sb.length() > 0)
				{
					sb.append('/');
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	public String join(String parent, String name)
	{
		if (parent == null && name == null)
		{
			return null;
		}
		String p = normalize(parent == null ? "" : parent);
		String n = normalize(name == null ? "" : name);
		// Examples: join(null, "x") gives "x", join("a/", "/b") gives "a/b", and join(null, null)
		// gives null.
		return p.isEmpty() ? n : n.isEmpty() ? p : p + "/" + n;
	}

	public String getParent(String path)
	{
		return parentOf(normalize(path));
	}

	public static String parentOf(String path)
	{
		if (path == null)
		{
			return null;
		}
		int i = path.lastIndexOf('/');
		// A path with no '/' has the root "" as its parent; nameOf then returns the whole path.
		return i < 0 ? "" : path.substring(0, i);
	}

	public static String nameOf(String path)
	{
		if (path == null)
		{
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
