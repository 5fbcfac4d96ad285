/*
 * The key is a child's name, written as a modified-UTF-8 string. Keys are ordered by
 * String.compareTo, which is case-sensitive and compares by UTF-16 code unit. read ignores this
 * key's name, so the empty no-argument key works as a prototype for reading.
 */
package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The key of a child in a FolderNode's table: the child's name.
 */
public class FolderKey implements BpTreeKey
{
	private final String name;

	public FolderKey()
	{
		this("");
	}

	public FolderKey(String name)
	{
		this.name = name;
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeUTF(name);
	}

	public BpTreeKey read(DataInput in) throws IOException
	{
		return new FolderKey(in.readUTF());
	}

	public int compareTo(Object o)
	{
		return name.compareTo(((FolderKey) o).name);
	}

	public String toString()
	{
		return name;
	}
}
