/*
 * Decides restore-filter acceptance by searching for the entry an item corresponds to, after
 * translating site paths through path mappings that subclasses supply. A subclass provides the
 * mapping table and the key that selects which part of it applies. accept then takes one of three
 * routes, depending on whether site collections are restored and whether the restore filter
 * targets mail fields. The static helpers map a path and run a visibility-checked search under the
 * context's root. They drop hits whose source path differs from the path asked for.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EffectiveSearchFilter extends EffectiveFilter
{
	/**
	 * If this is null, the lookup's exception is swallowed, so every site-path lookup simply
	 * yields no match.
	 */
	protected SearchContext searchContext;
	
	@Override
	public boolean accept( Office365FileFilter aRestoreFilter, FileItem aItem, List aCustomFilter )
	{
		FileItem realReason;
		boolean isDateFilter = aRestoreFilter.isDateFilter();
		String path = aItem.getPath();
		
		// Site-collection restores accept only site paths that are not under a mail-field target,
		// that pass the filters, and whose search hit sits at exactly the same path; everything
		// else is rejected.
		if ( aRestoreFilter.restoreSiteCollections )
		{
			if ( !isDateFilter )
			{
				if ( PathUtil.isSitePath( path ) )
				{
					if ( aRestoreFilter.acceptWithFilters( aItem, aCustomFilter, true ) )
					{
						realReason = lookupItem( searchContext, path, aRestoreFilter.restoreSiteCollections, "Office365EffectiveSearchFilter" );
						
						return realReason != null && path.equals( realReason.getPath() );
					}
				}
			}
			
			return false;
		}
		else
		{
			if ( isDateFilter )
			{
				// With a mail-field target, site, special-folder and special-list paths are
				// dropped, and the rest face the filters unmapped.
				return !aRestoreFilter.isSpecialPath( path ) ? aRestoreFilter.acceptWithFilters( aItem, aCustomFilter, true ) : false;
			}
			else
			{
				realReason = aItem;
				
				if ( PathUtil.isSitePath( path ) )
				{
					// A site path is replaced by the entry it maps to; an unmapped or unresolved
					// path gives null and the item is rejected.
					realReason = resolveMappedItem( searchContext, path, getPathMappings(), getMappingKey(), aRestoreFilter.restoreSiteCollections, "Office365EffectiveSearchFilter" );
	
					if ( realReason == null )
					{
						return false;
					}
					
					// Exclusion is judged on the mapped entry's path, not on the original site
					// path.
					if ( PathChecker.isExcludedFolder( realReason.getPath() ) || PathChecker.isExcludedList( realReason.getPath() ) )
					{
						realReason = null;
					}
				}
			
				// The filters judge the mapped entry, so the pattern is matched against its
				// properties rather than the original item's.
				return realReason != null && aRestoreFilter.acceptWithFilters( realReason, aCustomFilter, true );
			}
		}

	}

	protected abstract Map getPathMappings();
	protected abstract String getMappingKey();
	
	public static FileEntry resolveMappedItem( SearchContext searchContext, String aPath, Map pathMappings, String aMappingKey, boolean aRestoreSiteCollections, String aModuleTitle )
	{
		String realPath = null;		
		
		if ( pathMappings != null )
		{
			Iterator iter = pathMappings.entrySet().iterator();
			
			while ( iter.hasNext() )
			{
				Map.Entry mapEntry = (Map.Entry)iter.next();
				
				// A null key scans every entry of the map; otherwise entries under other keys are
				// skipped.
				if ( aMappingKey != null && !aMappingKey.equals( mapEntry.getKey() ) )
				{
					continue;
				}
				
				List mapList = (List)mapEntry.getValue();
				
				for ( Object aMapList : mapList )
				{
					PathMapping pathMapping = (PathMapping)aMapList;

					String source = pathMapping.getSource();
					String dest = pathMapping.getDestination();

					// An exact match takes the destination as it is. A prefix match keeps the
					// remainder, so source "/a", destination "/b" and path "/a/c" give "/b/c",
					// while "/ab" does not match "/a". The first matching mapping wins.
					if ( aPath.equals( source ) )
					{
						realPath = dest;

						break;
					}
					else if ( aPath.startsWith( source + "/" ) )
					{
						realPath = dest + aPath.substring( source.length() );

						break;
					}
					else
					{
						continue;
					}
				}

				if ( realPath != null )
				{
					break;
				}
			}
		}
	
		if ( realPath == null )
		{
			realPath = aPath;
		}
		
		// A result that is still a site path is never searched, so an unmapped site path always
		// returns null.
		if ( PathUtil.isSitePath( realPath ) )
		{
			return null;
		}

		FileEntry fileEntry = lookupItem( searchContext, realPath, aRestoreSiteCollections, aModuleTitle );

		// The hit must report the original path as its source path; a search that lands on a
		// different entry counts as no match.
		return fileEntry != null && aPath.equals( fileEntry.getSourcePath() ) ? fileEntry : null;
	}
	
	public static FileEntry lookupItem( SearchContext searchContext, String aPath, boolean aRestoreSiteCollections, String aModuleTitle )
	{
		try
		{		
			// Any Throwable from building or running the search is swallowed, so a failure and no
			// match both come back as null.
			return new VisibleRestoreSearchFilter( aRestoreSiteCollections, aModuleTitle ).search( searchContext, aPath, "", searchContext.getSearchRoot(), null, null );
		}
		catch ( Throwable t )
		{}
		
		return null;
	}
	
	@Override
	public String toString()
	{
		return "[EffectiveSearchFilter]";
	}
}
