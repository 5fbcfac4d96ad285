package com.ixdaria.backup;

/**
 * The options of a task that encrypts what it writes: the backup options with the key the set's
 * data is encrypted with.
 */
public class BackupCryptoManager extends BackupExtras
{
	/**
	 * Stored as given; this class does not check it.
	 */
	private final String encryptionKey;

	public BackupCryptoManager(String encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}

	public String getEncryptionKey()
	{
		return encryptionKey;
	}
}
