package com.ixdaria.cloud;

/**
 * The kinds of change to a replicated folder that are logged for its replications; each has the
 * replay action of the same name.
 */
public enum ChangeType
{
	/**
	 * Declaration order sets ordinal(); keep it wherever ordinals are stored.
	 */
	New,
	Delete,
	Rename,
	Mkdirs
}
