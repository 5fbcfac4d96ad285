package com.ixdaria.restore;

/**
 * An item of an Office 365 source tree.
 */
public interface ItemNode
{
	NodeType getNodeType();
}
