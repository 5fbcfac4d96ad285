package com.ixdaria.restore;

/**
 * Asks the user a restore question (its mode and texts) and gives the answer.
 */
public interface PromptController
{
	/**
	 * The answer to the question is read afterwards through getResult.
	 */
	void prompt(int requestMode, String... params);

	/** Asks with "rename" as the default answer when useRenameAsDefault is set. */
	void prompt(boolean useRenameAsDefault, int requestMode, String... params);

	ResolveResult getResult();
}
