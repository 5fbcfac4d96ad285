/*
 * Task that fetches one property string: call runs fetchProperty, which passes the manager, entry
 * ID, store ID, property tag, property name and this task to
 * MAPIExMessageBackupManager.access$200.
 */
package com.ixdaria.afc.microsoft;

class MapiPropertyTask extends MapiTask
{

	final String entryId;

	final String storeId;

	final String propertyTag;

	final String propertyName;

	final MAPIExMessageBackupManager manager;

	MapiPropertyTask(MAPIExMessageBackupManager manager, String entryId,
			String storeId, String propertyTag, String propertyName)
	{
		super();
		this.manager = manager;
		this.entryId = entryId;
		this.storeId = storeId;
		this.propertyTag = propertyTag;
		this.propertyName = propertyName;
	}

	/**
	 * Returns that string unchanged and lets MapiException propagate to the caller of call.
	 */
	public String fetchProperty() throws MapiException
	{
		return MAPIExMessageBackupManager.access$200(this.manager,
				entryId, storeId, propertyTag, propertyName, this);
	}

	@Override
	public Object call() throws MapiException
	{
		return this.fetchProperty();
	}
}
