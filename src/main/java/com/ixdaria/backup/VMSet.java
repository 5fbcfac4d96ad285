package com.ixdaria.backup;

/**
 * The user's side of a backup that may ask a question (e.g. whether to save running VMs).
 */
public interface VMSet
{
	/** Asks the question of the given kind, filled with the arguments, and returns the answer. */
	PromptChoice prompt(int kind, String[] args);
}
