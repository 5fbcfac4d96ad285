package com.ixdaria.backup;

import java.util.Iterator;

/**
 * The backup entries of one path, as a backup set's type reads them.
 */
public interface BackupStream extends Iterator
{
}
