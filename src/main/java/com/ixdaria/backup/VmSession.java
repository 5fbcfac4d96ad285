package com.ixdaria.backup;

/**
 * A MAPI session of the mail server that an Exchange mail backup reads through.
 */
public interface VmSession
{
}
