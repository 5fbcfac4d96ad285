package com.ixdaria.restore;

/**
 * Where an archive restore writes: its target folder.
 */
public class ArchiveLocation
{
	private final Target target;

	/**
	 * The folder is kept as given, not checked or normalised.
	 */
	public ArchiveLocation(String directory)
	{
		this.target = new Target(directory);
	}

	public Target getTarget()
	{
		return target;
	}

	/** The folder the archive is written to. */
	public static class Target
	{
		/**
		 * The path as given to ArchiveLocation.
		 */
		private final String directory;

		public Target(String directory)
		{
			this.directory = directory;
		}

		public String getDirectory()
		{
			return directory;
		}
	}
}
