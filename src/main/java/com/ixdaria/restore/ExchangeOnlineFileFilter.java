/*
 * Pattern filter for mail-backed restore items that can match a chosen mail field or a display
 * name. The target string decides which field is read and whether files, folders or both are
 * tested, and the type string chooses text or date comparison. CC and BCC accept when any single
 * recipient matches. Date targets parse the stored value as epoch milliseconds and compare it with
 * the parsed pattern. Values that fail to parse fall back to the parent's text matching.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.DateUtil;

import java.util.Date;
import java.util.Locale;

public class ExchangeOnlineFileFilter extends BaseFileFilter
{	
	/**
	 * Optional FilterTarget set at construction; getSourceFilter and getFilter both return it
	 * unchanged.
	 */
	protected FilterTarget sourceFilter = null;

	public ExchangeOnlineFileFilter(boolean aUseFilter, String aPattern, String aType, String aTarget, Locale aLocale, String aBSetType, String aBSetVersion, String aMailMode, String cloudSrcType) {
		this(aUseFilter, aPattern, aType, aTarget, aLocale, aBSetType, aBSetVersion, aMailMode, cloudSrcType, null);
	}
	
	public ExchangeOnlineFileFilter(boolean aUseFilter, String aPattern, String aType, String aTarget, Locale aLocale, String aBSetType, String aBSetVersion, String aMailMode, String cloudSrcType, FilterTarget aSourceFilter)
	{
		super(aUseFilter, aPattern, aType, aTarget, aLocale, aBSetType, aBSetVersion, aMailMode, cloudSrcType);
		sourceFilter = aSourceFilter;
	}

	@Override
	protected void configureApplyFlags() {
		// Unknown targets, mail fields included, apply to files only.
		if ("toFileDir".equals(target)) {
			applyToFile = true;
			applyToDir = true;
		}
		else if ("toFile".equals(target)) {
			applyToFile = true;
		}
		else if ("toDir".equals(target)) {
			applyToDir = true;
		}
		else {
			applyToFile = true;
			applyToDir = false;
		}
	}

	@Override
	public boolean accept(FileItem aFile)
	{
		if (!useFilter)
		{
			return true;
		}
		
		boolean rootDir = aFile.isRootDir();
		boolean isDir = aFile.isDir();
		// A folder whose extension type is LIST_ITEM is treated like a file below rather than as a
		// folder.
		boolean listItem = isDir && ItemType.LIST_ITEM.name().equals(aFile.getExtType());
		
		// Only root folders and list items reach the target checks. Other folders are matched by
		// display name, and any other non-root item is rejected.
		if (!rootDir && !listItem)
		{
			if (isDir)
			{
				if (!applyToDir || "".equals(pattern))
				{
					return true;
				}
				
				// Calls this class's private type check, which is bound here even if a subclass
				// declares a method of the same name; a date comparison never accepts a folder.
				if (isDateFilter())
				{
					return false;
				}
								
				return super.acceptValue(getFilterValue(aFile));

			}
			
			return false;
		}
			
		// Files pass outright when file matching is off or the pattern is empty, just as folders
		// do.
		if (!applyToFile || "".equals(pattern))
		{
			return true;
		}
	
		if ( "toMailSubject".equals( this.target ) )
		{
			String filterVal = aFile.getMailSubject();
			
			return super.acceptValue( filterVal );
		}
		else if ( "toMailFrom".equals( this.target ) )
		{
			String filterVal = aFile.getMailFrom();
			
			return super.acceptValue( filterVal );
		}
		else if ( "toMailTo".equals( this.target ) )
		{
			String filterVal = aFile.getMailTo();
			
			return super.acceptValue( filterVal );
		}
		else if ( "toMailReceivedDate".equals( this.target ) )
		{
			return acceptValue( aFile.getMailReceivedDate() );
		}
		else if ( "toMailSentDate".equals( this.target ) )
		{
			return acceptValue( aFile.getMailSentDate());
		}
		else if ( "toMailCC".equals( this.target ) )
		{
			String cc = aFile.getMailCc();
			// Recipients are joined by the U+001E record separator, and one matching recipient is
			// enough.
			String[] filterVals = cc.split( Character.toString( '\u001e' ) );
			for ( String filterVal : filterVals )
			{
				if ( super.acceptValue( filterVal ) )
				{
					return true;
				}
			}
			return false;
		}
		else if ( "toMailBCC".equals( this.target ) )
		{
			String cc = aFile.getMailBcc();
			String[] filterVals = cc.split( Character.toString( '\u001e' ) );
			for ( String filterVal : filterVals )
			{
				if ( super.acceptValue( filterVal ) )
				{
					return true;
				}
			}
			return false;
		}

		return super.accept(aFile);
	}
	
	protected String getFilterValue(FileItem aFile)
	{
		return aFile.getDisplayName();
	}
	
	@Override
	protected boolean acceptValue(String aValue)
	{
		try
		{
			// Only the two date targets get date handling; every other target is matched as text.
			if (!("toMailReceivedDate".equals(this.target) ||
				"toMailSentDate".equals(this.target)))
			{
				return super.acceptValue( aValue );
			}
			
			// Long.parseLong also throws NumberFormatException on null, so a missing date takes
			// the text fallback below.
			Date filterTime = DateUtil.normalizeDate(new Date(Long.parseLong(aValue)));
			Date patternTime = DateParser.parseDate(pattern);
			
			// onDate accepts only an exact match with the pattern date. before and after are
			// strict, so a value equal to the pattern fails both. Any other type rejects.
			if ("onDate".equals(type))
			{
				if (filterTime.before(patternTime) ||
					filterTime.after(patternTime))
				{
					return false;
				}
			}
			else if ("beforeDate".equals(type))
			{
				if (filterTime.before(patternTime))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if ("afterDate".equals(type))
			{
				if (filterTime.after(patternTime))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch (NumberFormatException nfe)
		{
			// A non-numeric stored value such as "abc" is matched as text against the pattern.
			return super.acceptValue( aValue );
		}
		
		return true;
	}
	
	private boolean isDateFilter()
	{
		return "onDate".equals(type) ||
			   "beforeDate".equals(type) ||
			   "afterDate".equals(type);
	}
	
	@Override
	protected boolean isSearchable()
	{		
		return false;
	}

	@Override
	protected FilterTarget getSourceFilter()
	{
		return sourceFilter;
	}

	public FilterTarget getFilter()
	{
		return sourceFilter;
	}

	@Override
	public String toString()
	{
		return "[Office365ExchangeOnlineFileFilter] useFilter=" + this.useFilter + 
				", applyToDir=" + this.getApplyToDir() +
				", applyToFile=" + this.getApplyToFile() + 
				", pattern=" + this.pattern + 
	    		", type=" + this.type + 
	    		", target=" + this.target + 
	    		", locale=" + this.getLocale() + 
	    		", bSetType=" + this.getBSetType() +
	    		", bSetVersion=" + this.bSetVersion +
	    		", mailMode=" + this.mailMode +
	    		", cloudSrcType=" + this.cloudSrcType;
	}
}
