package com.ixdaria.outlook;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A job that keeps its sources' state in a token store: the store, the job's changes, the paths
 * waiting for a new change token, and the items already backed up.
 */
public interface ChangeListener
{
	/**
	 * The state kept across jobs; the change set and the pending paths are saved into it.
	 */
	TokenStore getStore();

	/**
	 * Shared by the job's threads: each ChangeSet call is synchronized.
	 */
	ChangeSet getChangeSet();

	/** The backed-up content of the item the query names (pItemType "I": the last match). */
	InputStream openStream(String pQuery, String pType, String pItemType, String pScheme) throws ReadException;

	/** A path whose change token is to be renewed at the end of the job. */
	void addPendingPath(CloudPath pConfigPath, ArrayList pArray);

	/** Renews the change tokens of the pending paths. */
	void flushPendingChanges();

	/** Records an item (and what it holds) in the store without backing it up. */
	void processItem(CloudPath pConfigPath);
}
