package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * The end of a backup command: whether its upload completed, and its errors.
 */
public class BackupResult
{
	/**
	 * completed stays false until set. It is separate from success, so a command may be allowed
	 * yet not complete.
	 */
	public boolean completed = false;

	/** False when the command may not run (e.g. the user lacks its module). */
	public boolean success = true;

	public final List errors = new ArrayList();
}
