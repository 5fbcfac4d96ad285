package com.ixdaria.exchange;

import java.util.List;

/**
 * The source side of an application backup manager: the source paths it offers for an instance,
 * and the release of its session with the application.
 */
public interface SourceProvider
{
	/**
	 * The source paths offered for the named instance.
	 */
	List listSourcePaths(String instanceName);

	void close();
}
