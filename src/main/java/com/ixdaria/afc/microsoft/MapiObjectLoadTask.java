/*
 * Task whose call returns the MapiObject that MAPIExMessageBackupManager.access$300 produces from
 * the manager, the folder ID, the supplied result object and this task.
 */
package com.ixdaria.afc.microsoft;

class MapiObjectLoadTask extends MapiTask
{

	final String folderId;

	final MapiObject result;

	final MAPIExMessageBackupManager manager;

	MapiObjectLoadTask(MAPIExMessageBackupManager manager,
			String folderId, MapiObject result)
	{
		super();
		this.manager = manager;
		this.folderId = folderId;
		this.result = result;
	}

	public MapiObject loadObject()
	{
		return MAPIExMessageBackupManager.access$300(this.manager,
				folderId, result, this);
	}

	@Override
	public Object call()
	{
		return this.loadObject();
	}
}
