package com.ixdaria.cloud;

/**
 * The nodes passed on a descent of the tree, root first; pop() gives null once it is empty.
 */
interface KeyPath
{
	/**
	 * Nodes are pushed root first, so pop() returns the deepest one.
	 */
	void push(Object node);

	Object pop();

	boolean isFull();
}
