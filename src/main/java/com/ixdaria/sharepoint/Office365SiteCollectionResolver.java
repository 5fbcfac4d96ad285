package com.ixdaria.sharepoint;

import java.sql.SQLException;

/**
 * Resolves the folders and sessions of Office 365 site collections.
 */
class Office365SiteCollectionResolver extends BaseFileCollector
{
	/**
	 * This field stores a reference to the connector upstream.
	 */
	final Office365Connector connector;

	/**
	 * The connector is kept in its own field as well as passed to the base class, so the overrides
	 * below can call connector-specific methods.
	 */
	Office365SiteCollectionResolver(final Office365Connector connector)
	{
		super(connector, ResolvedEntity.class, SessionSettings.SITE_COLLECTIONS);
		this.connector = connector;
	}

	@Override
	protected RemoteFolder createRemoteFolder(final String path, final String query, final boolean filter, final boolean extra, final boolean recursive, final String storage, final Callback listener)
	{
		// Two flags are always passed as true here, whatever the caller asked for; only the
		// remaining arguments are forwarded from the caller.
		return connector.getRemoteFolder(query, filter, extra, true, true, path, recursive, storage, listener);
	}

	@Override
	protected ResourceHandle createHandle(final RemoteFolder parent, final String path, final String relative, final String file)
	{
		// Example: "Office 365/Site Collections/Sales" becomes "Sales", while "Office 365" itself
		// becomes "". Any other name is passed through unchanged.
		String name = file;
		// The Office 365 root and the site collections folder map to an empty name; entries below it lose that prefix
		if (name.equals("Office 365") || name.equals("Office 365/Site Collections"))
			name = "";
		else if (name.startsWith("Office 365/Site Collections/"))
			name = name.substring("Office 365/Site Collections/".length());
		return new SiteCollectionItem(parent, path, relative, name);
	}

	/**
	 * Only paths below the all-files folder are handled. When no handle exists yet, the mapped session is
	 * opened and given an entry for this session before the lookup is repeated.
	 */
	protected ResourceHandle openOrCreateSession(final String path, final boolean filter, final boolean extra, final String storage, final ResolvedEntity record) throws StorageException, SQLException
	{
		// Any path without the all-files segment returns null at once and never opens a session.
		if (!path.contains("/" + FileFilterConstants.DEFAULT_ALL_FILES.getValue()))
		{
			return null;
		}

		ResourceHandle locator = super.findHandle(path, filter, extra, storage);
		if (locator == null)
		{
			// This is a recursive call on the mapped path with a rebuilt context. It ends only
			// when that mapped path either already resolves or lacks the all-files segment.
			ResourceHandle session = openOrCreateSession(mapPath(path), filter, extra, storage, buildSessionContext(record));
			if (session != null)
			{
				// The entry is put into the session and the lookup is repeated before the session
				// is closed. The finally block closes the session even when put or the repeated
				// lookup throws.
				try
				{
					SessionInfo entity = record.getInfo();
					String name = mapName(entity.getPath());
					ItemMetadata summary = new ItemMetadata(name, entity.getType(), entity.getLocation(), entity.getDisplayPath(), mapPath(entity.getPath()), mapName(entity.getSourcePath()), entity.getAttributes());
					session.put(new ResolvedEntity(summary));
					// If the repeated lookup still finds nothing, null is returned to the caller.
					locator = super.findHandle(path, filter, extra, storage);
				}
				finally
				{
					session.close();
				}
			}
		}
		return locator;
	}

	/**
	 * Builds the context for the mapped session from the record. The path, location and display
	 * path are mapped, and the name and source name are both derived from the mapped path.
	 */
	protected ResolvedEntity buildSessionContext(final ResolvedEntity input)
	{
		SessionInfo entity = input.getInfo();
		String path = mapPath(entity.getDisplayPath());
		String base = mapPath(entity.getPath());
		String folder = mapName(base);
		ItemMetadata metadata = new ItemMetadata(folder, entity.getType(), mapPath(entity.getLocation()), path, mapPath(base), mapName(base), entity.getAttributes());
		return new ResolvedEntity(metadata);
	}

	@Override
	protected ResourceHandle openSession(final String path, final boolean mode, final boolean flags, final String value, final SessionBase record) throws StorageException, SQLException
	{
		// The cast assumes that record is a ResolvedEntity. Any other SessionBase throws
		// ClassCastException here.
		return openOrCreateSession(path, mode, flags, value, (ResolvedEntity)record);
	}

	@Override
	protected SessionBase buildContext(final SessionBase base)
	{
		// The same cast rule applies: base must be a ResolvedEntity.
		return buildSessionContext((ResolvedEntity)base);
	}
}
