package com.ixdaria.sharepoint;

/**
 * What the blocks of a restored file's data go through as they are restored: one handler writes
 * them, another checks them.
 */
public interface BlockHandler
{
}
