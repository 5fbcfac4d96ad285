package com.ixdaria.backup;

/**
 * The user's answers to a yes/no question that may be asked for several items.
 */
public enum PromptChoice
{
	/**
	 * The _TO_ALL answers stand for the remaining items as well.
	 */
	UNKNOWN, YES, YES_TO_ALL, NO, NO_TO_ALL
}
