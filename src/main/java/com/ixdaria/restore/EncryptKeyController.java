package com.ixdaria.restore;

/**
 * Asks the user for an encryption key (the key dialog of a restore).
 */
public interface EncryptKeyController
{
	/** Shows the request for the key of the named item, with the instruction text. */
	void showDialog(String name, String instruction);

	/**
	 * Read after showDialog returns; getInputKey applies only to OK.
	 */
	DialogResult getResult();

	/** The key typed, when the result is OK. */
	String getInputKey();
}
