package com.ixdaria.restore;

/**
 * The settings of the backup set a restore reads.
 */
public class BackupSetOptions
{
	private final String backupSetId;

	/**
	 * The id is fixed; only the schema can change after construction.
	 */
	public BackupSetOptions(String backupSetId)
	{
		this.backupSetId = backupSetId;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	private String schema;

	/** The schema of the set's index (null: the current one). */
	public String getSchema()
	{
		return schema;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}
}
