package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The reverse links of an index entry as text: one link a line.
 */
public class ReverseLinkList
{
	/**
	 * The links of the text; null and "" give none.
	 */
	public static ArrayList parse(String text) throws LinkParseException
	{
		ArrayList list = new ArrayList();
		if (text == null || text.length() == 0)
		{
			return list;
		}
		for (String line : text.split("\n"))
		{
			// Empty lines are skipped, so a trailing newline or a blank line adds nothing.
			if (line.length() > 0)
			{
				LinkRef ref = LinkRef.parse(line);
				// Each parsed ref is rebuilt with its last flag set to true.
				list.add(new LinkRef(ref.getInJob(), ref.getExistAfter(), ref.getPath(), ref.getType(), true));
			}
		}
		return list;
	}

	public static String format(List refs)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator it = refs.iterator(); it.hasNext();)
		{
			// Newlines go only between refs; an empty list gives "", which parse reads as none.
			sb.append(sb.length() > 0 ? "\n" : "").append(it.next());
		}
		return sb.toString();
	}
}
