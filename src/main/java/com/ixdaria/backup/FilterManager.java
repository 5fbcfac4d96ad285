package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Backup options with the set's file filters: a path is taken when no include pattern is given
 * or one matches its name, and no exclude pattern matches it. Patterns are file name patterns
 * ('*' any characters, '?' one).
 */
public class FilterManager extends BackupOptions
{
	private final List<Pattern> includes = new ArrayList<Pattern>();
	private final List<Pattern> excludes = new ArrayList<Pattern>();

	public void addInclude(String pattern)
	{
		includes.add(toRegex(pattern));
	}

	public void addExclude(String pattern)
	{
		excludes.add(toRegex(pattern));
	}

	public boolean accept(String path)
	{
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		for (Pattern p : excludes)
		{
			if (p.matcher(name).matches())
				return false;
		}
		if (includes.isEmpty())
			return true;
		for (Pattern p : includes)
		{
			if (p.matcher(name).matches())
				return true;
		}
		return false;
	}

	private static Pattern toRegex(String glob)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : glob.toCharArray())
		{
			if (c == '*')
				sb.append(".*");
			else if (c == '?')
				sb.append('.');
			else
				sb.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}
}
