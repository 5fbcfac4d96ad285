package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.List;

/**
 * The encryption keys known to a restore. resolve gives the key to try: the wanted one, else the
 * first key known (none: null); a key given as failed (current) is dropped first and never given.
 */
class EntryCollection
{
	private final List<EncryptionKey> keys = new ArrayList<EncryptionKey>();

	/**
	 * An empty prefix lists the known keys; a typed text gives the key it makes.
	 */
	List list(String prefix, String fileSetName)
	{
		List<EncryptionKey> l = new ArrayList<EncryptionKey>();
		// A new list, so changes to it leave the known keys alone.
		if (prefix == null || "".equals(prefix))
			l.addAll(keys);
		else
			l.add(new EncryptionKey(prefix));
		return l;
	}

	/**
	 * With keys [A, B], wanted A and current A: A is dropped and B is returned.
	 */
	EncryptionKey resolve(EncryptionKey wanted, EncryptionKey current)
	{
		if (current != null)
			keys.remove(current);
		if (wanted != null && !wanted.equals(current))
			return wanted;
		return keys.isEmpty() ? null : keys.get(0);
	}

	void add(EncryptionKey key)
	{
		// Ignores null and duplicates; first-seen order decides resolve's fallback.
		if (key != null && !keys.contains(key))
			keys.add(key);
	}
}
