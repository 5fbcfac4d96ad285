/*
 * Search filter that keeps only entries the restore visibility rules allow, and records each
 * accepted entry's real path as its resolved path.
 */
package com.ixdaria.restore;

final class VisibleRestoreSearchFilter extends SearchFilterBase
{
	final boolean restoreHidden;
	final String restoreRoot;
	
	VisibleRestoreSearchFilter( boolean aRestoreSiteCollections, String aModuleTitle )
	{
		restoreHidden = aRestoreSiteCollections;
		restoreRoot = aModuleTitle;
	}

	@Override
	protected FileEntry checkAndRestore( FileEntry aItem )
	{
		try
		{
			// The query receives the negated restoreHidden flag and restoreRoot as its last
			// argument.
			if ( !RestoreVisibility.forItem( aItem ).isVisible( new VisibilityQuery( aItem.getPath(), !restoreHidden, false, restoreRoot ) ) )
			{
				throw new Exception( "Invisible restore file \"" + aItem.getPath() + "\"" );
			}

			String realPath = aItem.getRealPath();
			
			// A null or empty real path leaves the resolved path untouched.
			if ( realPath != null && !"".equals( realPath ) )
			{
				aItem.setResolvedPath( realPath );
			}

			return aItem;
		}
		catch ( Throwable t )
		{
			// Rethrows the throwable unchanged, so the invisible-entry Exception escapes without
			// wrapping and without a throws clause.
			throw sneakyThrow( t );
		}
	}	

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrown ) throws T
	{
		throw (T) aThrown;
	}
}
