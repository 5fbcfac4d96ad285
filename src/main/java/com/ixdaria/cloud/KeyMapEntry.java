package com.ixdaria.cloud;

/**
 * One entry of a tree key node: a key and the offset of the node it leads to. Entries order by
 * key, then by offset.
 */
class KeyMapEntry implements Comparable
{
	private BpTreeKey key;
	private long offset;

	KeyMapEntry(BpTreeKey key, long offset)
	{
		this.key = key;
		this.offset = offset;
	}

	public BpTreeKey getKey()
	{
		return key;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public int compareTo(Object o)
	{
		KeyMapEntry other = (KeyMapEntry) o;
		int c = key.compareTo(other.key);
		// The offset breaks ties, so equal keys can sit side by side and remove finds the exact
		// entry.
		return c != 0 ? c : Long.compare(offset, other.offset);
	}

	public String toString()
	{
		// E.g. key 7 at offset 4096 prints "7@0x1000".
		return key + "@0x" + Long.toHexString(offset);
	}
}
