package com.ixdaria.restore;

/**
 * Hands the restore the encryption key of a backup set's data.
 */
public interface KeyProvider
{
}
