/*
 * Keeps the descended nodes in a list used as a stack: push appends and pop takes the last one.
 * isFull only reports that the count has reached capacity, and push does not check it.
 */
package com.ixdaria.cloud;

import java.util.ArrayList;

/**
 * A KeyPath holding at most a fixed number of nodes.
 */
class KeyPathList implements KeyPath
{
	private final ArrayList nodes = new ArrayList();
	private final int capacity;

	KeyPathList(int capacity)
	{
		this.capacity = capacity;
	}

	public void push(Object node)
	{
		nodes.add(node);
	}

	public Object pop()
	{
		return nodes.isEmpty() ? null : nodes.remove(nodes.size() - 1);
	}

	public boolean isFull()
	{
		return nodes.size() >= capacity;
	}

	public String toString()
	{
		return nodes.toString();
	}
}
