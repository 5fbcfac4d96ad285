/*
 * Maps a stored folder ordinal to a folder type; extended folders are checked first, so an ordinal
 * valid for both kinds resolves to the extended one, and any other value yields UNKNOWN instead of
 * throwing.
 */
package com.ixdaria.exchange;

public class ExchangeFolderLookup
{

	public static ExchangeFolderType getStandardFolder( int pFolderOrdinal )
	{
		if ( ExchangeExtendedFolder.isValidOrdinal( pFolderOrdinal ) )
		{
			return ExchangeExtendedFolder.getAllFolders()[ExchangeExtendedFolder.checkOrdinal( pFolderOrdinal )];
		}
		else if ( ExchangeStandardFolder.isValidOrdinal( pFolderOrdinal ) )
		{
			return ExchangeStandardFolder.getAllFolders()[ExchangeStandardFolder
					.checkOrdinal( pFolderOrdinal )];
		}
		else
		{
			return ExchangeStandardFolder.UNKNOWN;
		}
	}
}
