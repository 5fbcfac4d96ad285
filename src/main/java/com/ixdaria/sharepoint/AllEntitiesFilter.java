package com.ixdaria.sharepoint;

/**
 * A filter that hands a whole subtree to its source in one call.
 */
public class AllEntitiesFilter extends ItemFieldFactory
{
}
