/*
 * Holder class with no members.
 */
package com.ixdaria.restore;

public class BlockRestoreConstants
{
}
