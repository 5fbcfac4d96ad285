/*
 * Restore filter that adds site-collection handling on top of the mail-aware
 * ExchangeOnlineFileFilter. For site collections and special site paths it matches on the item's
 * alternate path; for anything else it defers to the parent. Filtered item types go first through
 * an optional EffectiveFilter. Without one, they go through the custom filter list and then the
 * parent's own test, and every one of these must accept. Sorting is always enabled, with a date
 * comparator chosen by key.
 */
package com.ixdaria.restore;

import java.util.Comparator;
import java.util.List;

public class Office365FileFilter extends ExchangeOnlineFileFilter
{
	/**
	 * When true, every path-based match uses the alternate path, and EffectiveSearchFilter takes
	 * its site-collection route.
	 */
	protected boolean restoreSiteCollections;
	protected boolean debugView;
	/**
	 * Extra BaseFileFilter instances that an item must also pass; null or empty means none.
	 */
	protected List customFilter;
	/**
	 * Optional delegate; when set, accept hands filtered item types to it instead of applying the
	 * custom filters itself.
	 */
	protected EffectiveFilter effectiveFilter;
	
	@Override
	protected boolean acceptByPath( FileItem aFile )
	{
		// Same condition as in getSearchKey and getFilterValue, so matching, searching and the
		// reported value all agree on which path is used.
		if ( restoreSiteCollections || isSpecialPath( aFile.getPath() ) )
		{
			return acceptValue(aFile.getAlternatePath() );
		}
		
		return super.acceptByPath( aFile );		
	}
	
	@Override
	protected String getSearchKey( FileItem aFile )
	{
		if ( restoreSiteCollections || isSpecialPath( aFile.getPath() ) )
		{
			return aFile.getAlternatePath();
		}
		
		return super.getSearchKey( aFile );
	}
		
    @Override
    protected String getFilterValue(FileItem aFile)
    {
    	if ( restoreSiteCollections || isSpecialPath( aFile.getPath() ) )
		{
    		return aFile.getAlternatePath();
		}
    	
    	return super.getFilterValue(aFile);
    }

    @Override
    public boolean accept(FileItem aFile)
    {
    	byte type = aFile.getItemType();
    	
    	// Only item types 0 and 2 are filtered; every other type is accepted without checking the
    	// pattern or the custom filters.
    	if ( type != 2 && type != 0 )
    	{
    		return true;
    	}
    	
    	if ( effectiveFilter != null )
    	{
    		// This object is passed in so the delegate can call back into acceptWithFilters,
    		// isDateFilter and isSpecialPath.
    		return effectiveFilter.accept( this, aFile, customFilter );
    	}
    	
    	return acceptWithFilters( aFile, customFilter, true );
    }
    
	/**
	 * Returns false at the first custom filter that rejects, and a null list skips that step. With
	 * aApplyThisFilter false, the result rests on the custom filters alone.
	 */
	protected boolean acceptWithFilters( FileItem aFile, List aFilters, boolean aApplyThisFilter )
	{
		if ( aFilters != null )
		{
	    	for ( Object aFilter : aFilters )
	    	{
	    		BaseFileFilter filter = (BaseFileFilter)aFilter;
	    		
	    		if ( !filter.accept( aFile ) )
	    		{
	    			return false;
	    		}
	    	}    	
		}

		if ( aApplyThisFilter )
		{
			// Calls the parent's accept, not this class's, so the check never re-enters the
			// effective filter and cannot loop.
			return super.accept( aFile );
		}

		return true;
	}

	protected boolean isSpecialPath( String aPath )
	{
		return PathUtil.isSitePath( aPath ) || PathChecker.isSpecialFolder( aPath ) || PathChecker.isSpecialList( aPath );
	}
	
	protected boolean isDateFilter()
	{
		// True for every mail-field target, including subject, sender and recipients, not only the
		// dates. The parent's private method of the same name checks the type instead and is
		// unrelated.
		return "toMailSubject".equals( this.target ) ||
			   "toMailFrom".equals( this.target ) ||
			   "toMailTo".equals( this.target ) ||
			   "toMailReceivedDate".equals( this.target ) ||
			   "toMailSentDate".equals( this.target ) ||
			   "toMailCC".equals( this.target ) ||
			   "toMailBCC".equals( this.target );
	}
	
	@Override
	public boolean isSortable()
	{
		return true;
	}
	
	@Override
	public Comparator getComparator( String aKey ) 
	{
		// Any key not listed, null included, falls back to the modified-date comparator.
		if ( "toFileModifiedDate".equals( aKey ) )
		{
			return ItemComparators.MODIFIED_DATE;    		
		}
		else if ( "toMailReceivedDate".equals( aKey ) ||
				  "toMailReceivedSentDate".equals( aKey ) ||
				  "toMailReceivedSentModifiedDate".equals( aKey ) )
		{
			return ItemComparators.RECEIVED_DATE; 
		}
		else if ( "toMailSentDate".equals( aKey ) ||
				  "toMailReceivedSentModifiedDateSortBySentDate".equals( aKey ) )
		{
			return ItemComparators.SENT_DATE; 
		}

		return ItemComparators.MODIFIED_DATE;    		
	}

	@Override
	public String toString()
	{
		return "[Office365FileFilter] useFilter=" + this.useFilter + 
				", applyToDir=" + this.getApplyToDir() +
				", applyToFile=" + this.getApplyToFile() + 
				", pattern=" + this.pattern + 
	    		", type=" + this.type + 
	    		", target=" + this.target + 
	    		", locale=" + this.getLocale() + 
	    		", bSetType=" + this.getBSetType() +
	    		", bSetVersion=" + this.bSetVersion +
	    		", mailMode=" + this.mailMode +
	    		", cloudSrcType=" + this.cloudSrcType +
	    		", restoreSiteCollections=" + this.restoreSiteCollections +
	    		", debugView=" + this.debugView +
	    		", customFilter=" + ( customFilter != null && customFilter.size() > 0 ? customFilter : "none" ) +
	    		", effectiveFilter=" + effectiveFilter;
	}
}
