package com.ixdaria.restore;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * The list of chunks a packed read asks for, as sent to the storage: one item a line.
 */
public class ChunkListCodec
{
	public static byte[] encode(List chunks)
	{
		StringBuilder sb = new StringBuilder();
		// Each item is written by its toString and ends with a newline. For example, items "a" and
		// "b" give "a\nb\n", and an empty list gives zero bytes.
		for (Iterator i = chunks.iterator(); i.hasNext();)
			sb.append(i.next()).append('\n');
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
