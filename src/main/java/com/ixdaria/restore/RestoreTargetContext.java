/*
 * Default RestoreTarget used by AbstractRestorer.restore: filters and restorer classes come from
 * the wrapped restorer, ignoring the format key. Result requests go to restoreFromResult; a
 * RestoreContext is restored with restoreFile, marked restored, then advanced through restoreStep.
 */
package com.ixdaria.restore;

class RestoreTargetContext extends RestoreTarget
{
	final AbstractRestorer restorer;

	RestoreTargetContext(AbstractRestorer restorer)
	{
		super();

		this.restorer = restorer;
	}

	@Override
	protected RestoreFilter getFilter()
	{
		// A new default filter is created on every call.
		return restorer.createDefaultFilter();
	}

	@Override
	protected Class getRestorerClass(ItemType type, String key)
	{
		return restorer.getRestorerClass(type);
	}

	@Override
	public String toString()
	{
		return "TargetType='" + restorer.getNodeType().name() + "'";
	}
	
	@Override
	protected boolean restore(AbstractRestorer r, RestoreRequest source, ItemType type, String targetPath, String targetRelativePath, DataWrapper wrapper, Selection selection)
	{
		if (source instanceof ResultRequest)
		{
			return r.restoreFromResult((ResultRequest) source, wrapper);
		}
		else if (source instanceof RestoreContext)
		{
			RestoreContext file = (RestoreContext) source;
	
			DataSetCache dataSetCache = createDataSetCache(file, type, selection);
		
			RestoreEntry entry = r.restoreFile(file, type, wrapper, dataSetCache);
			
			if (entry == null)
			{
				return false;
			}
			else
			{
				file.getDestination().markRestored(restorer.getNodeType().name(), file.getId());
				
				RestoreStep result = new RestoreStep(entry);
				
				// Steps repeat until one is null or has status -1; the method returns true once an
				// entry exists, whatever the steps return.
				do
				{
					result = r.restoreStep(file, type, result, wrapper, dataSetCache);
				}
				while (result != null && -1 != result.status);
				
				return true;
			}
		}

		return false;
	}
}
