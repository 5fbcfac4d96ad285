package com.ixdaria.backup;

/**
 * How an entry's data is encrypted on the destination (passed along with the entry).
 */
public enum EncryptionMode
{
}
