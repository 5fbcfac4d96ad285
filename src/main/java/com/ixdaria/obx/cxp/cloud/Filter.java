package com.ixdaria.obx.cxp.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A filter of a backup set: under its top folder, the files whose name matches one of its
 * wildcard patterns ("*", "?") are included, or for an exclude filter excluded.
 */
public class Filter implements Cloneable
{
	/** getStatus: a filter includes the file. */
	public static final int INCLUDED = 0;
	/** getStatus: a filter excludes the file. */
	public static final int EXCLUDED = 1;
	/** getStatus: no filter decides. */
	public static final int NOT_MATCHED = -1;

	private final String topDir;
	private final List patterns;
	private final boolean exclude;

	public Filter(String topDir, List patterns, boolean exclude)
	{
		this.topDir = topDir;
		// The patterns are copied, so later changes to the caller's list do not change the filter.
		this.patterns = new ArrayList(patterns);
		this.exclude = exclude;
	}

	public String getTopDir()
	{
		return topDir;
	}

	@Override
	public Object clone()
	{
		// Builds a new filter over the same patterns, which the constructor copies again.
		return new Filter(topDir, patterns, exclude);
	}

	/** Whether the file lies under the top folder and its name matches a pattern. */
	public boolean matches(File file)
	{
		String top = new File(topDir).getAbsolutePath();
		String path = file.getAbsolutePath();
		// The separator keeps "/data" from matching "/database". The top folder itself counts as
		// under it.
		if (!path.equals(top) && !path.startsWith(top.endsWith(File.separator) ? top : top + File.separator))
		{
			return false;
		}
		for (Iterator it = patterns.iterator(); it.hasNext(); )
		{
			// Only the file name is matched, as a whole and case-sensitively, never the folder
			// part of the path.
			if (toRegex((String) it.next()).matcher(file.getName()).matches())
			{
				return true;
			}
		}
		return false;
	}

	/** The first filter that matches the file decides: INCLUDED or EXCLUDED; NOT_MATCHED when none does. */
	public static int getStatus(List filters, File file)
	{
		for (Iterator it = filters.iterator(); it.hasNext(); )
		{
			Filter f = (Filter) it.next();
			if (f.matches(file))
			{
				// The list order decides: the first matching filter wins, whatever the later ones
				// say.
				return f.exclude ? EXCLUDED : INCLUDED;
			}
		}
		return NOT_MATCHED;
	}

	private static Pattern toRegex(String wildcard)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : wildcard.toCharArray())
		{
			// Every other character is quoted, so "." in "*.txt" matches only a dot: "a.txt"
			// matches, but "atxt" does not.
			sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(sb.toString());
	}
}
