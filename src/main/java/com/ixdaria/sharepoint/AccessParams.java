/*
 * Maps backup paths to SharePoint target URLs through an ordered list of prefix rewriters, and
 * keeps a per-type registry of restored objects. The rewriter given to the constructor sits at
 * index 0 as the default, and entries after it are tried first, newest first. The registry lives
 * in maps on the logger's configuration, so objects become visible to the find methods once
 * registerObject has stored them. Construction also attaches one log listener to both the manager
 * and the connector for the default rewriter's source.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccessParams extends AbstractLoggingTask
{
    protected SpoManager spoManager;
    
    protected List pathMappers = new LinkedList();
    
	public AccessParams( SharePointContext logger, Locale locale, SpoManager spoManager, PrefixRewriter pathMapper )
	{
		this( logger, locale, pathMapper, spoManager );
	}

	private AccessParams( SharePointContext logger, Locale locale, PrefixRewriter pathMapper, SpoManager spoManager )
	{
		super( logger );
		
		if ( spoManager == null ) throw new RuntimeException( "[AccessParams] SharePointOnlineManager is NULL" );
		if ( pathMapper == null ) throw new RuntimeException( "[AccessParams] PathMapper is NULL" );
		
		pathMappers.add( pathMapper );
		
		this.spoManager = spoManager;
		
		SpoLogListener logListener = new SpoLogListener( this, logger, locale );
		
		spoManager.addListener( logListener );
		// getSiteManager reads pathMappers[0] and spoManager, so this call must come after both
		// are set above.
		getSiteManager().addListener( logListener );
	}
	
	protected SpoManager getSpoManager()
	{
		return spoManager;
	}
	
	protected Office365Connector getSiteManager()
	{
		try
		{
		    String url = ( (PrefixRewriter)pathMappers.get( 0 ) ).rewriteSource();
		    
		    Office365Connector adminService = spoManager.getConnector( url );
			
			if ( adminService == null ) throw new Exception( "SharePoint manager not found for \"" + url + "\"" );
		    
			return adminService;
		}
		catch(Throwable error)
		{
			// sneakyThrow rethrows the original error unwrapped, including the not-found Exception
			// built above, even though this method declares no checked exceptions.
			throw sneakyThrow( error );
		}
	}
	
	public Map getObjectMap( String type )
    {
        return ( Map )logger.getConfig().objectMaps.get( type );
	}
	
	public ListInfo findObject( String type, String key )
	{
		Map map = getObjectMap( type );
		return map != null ? ( ListInfo )map.get( key ) : null;
	}
	
	public List findObjectsByValue( String type, String value )
	{
	    Map map = getObjectMap( type );

	    if ( map != null )
	    {
	        Iterator it = map.values().iterator();
	        List values = new LinkedList();

	        while ( it.hasNext() )
	        {
	            ListInfo listInfo = (ListInfo)it.next();
	            
	            if ( listInfo.url.equals( value )  ) values.add( listInfo );
	        }

	        return values;
	    }

	    // A type with no map gives null, whereas a map with no matching URL gives an empty list.
	    return null;
	}
	
	public String resolveValue( AccessParams params, String type, String value )
	{
		ListInfo fromObj = findObject( type, value );
		String resolvedValue = fromObj != null ? fromObj.url : null;
		
        if ( resolvedValue != null ) return resolvedValue;

		// A registered object's URL wins; otherwise the path is rewritten by the passed params
		// rather than by this instance.
		return params.mapPath( value );
	}
	
	public void registerObject( String type, ListInfo listInfo )
	{
		RestoreConfig config = logger.getConfig();
		Map map = ( Map )config.objectMaps.get( type );

		if ( map == null )
		{
		    logger.getTempFile( listInfo.title );

		    map = new ConcurrentHashMap();
		    config.objectMaps.put( type, map );
		}

		map.put( listInfo.key, listInfo );
	}
	
	public ListInfo findSiteObject( String key )
    {
        String value = key;
        FileFilterConstants type = null;
        
        // Walks from the key up through its parent paths and returns the lookup for the nearest
        // segment parsed as a site or site collection, which is null if that object was never
        // registered. A null or empty path ends the walk.
        while ( value != null && !"".equals( value ) )
        {
            // parse record type from path
            type = FileFilterConstants.parseType( FileUtil.getName( value ) );
            
            if ( FileFilterConstants.SITE_COLLECTION == type || FileFilterConstants.SITE == type ) return findObject( type.name(), value );
            
            value = FileUtil.getParentPath( value );
        }
        
        return null;
    }
	
	/**
	 * Tries rewriters from the newest down to index 1 and returns the first non-null result. Index
	 * 0 is the fallback, and its result, possibly null, is returned as is; with only the default
	 * rewriter the loop never runs.
	 */
	public String mapPath( String path )
	{
	    // look for custom mapper first
	    for ( int i = pathMappers.size() - 1; i > 0; i-- )
	    {
	        String url = ( (PrefixRewriter)pathMappers.get( i ) ).rewrite( path );
	        
	        if ( url != null ) return url; // end once a valid path is mapped
	    }
	    
	    // look for default mapper last
	    return ( (PrefixRewriter)pathMappers.get( 0 ) ).rewrite( path );
	}
	
	private String ensureTrailingSlash(String url)
	{
	    if ( url == null ) return null;
	    if ( !url.endsWith( "/" ) ) return url + "/";
	    
	    return url;
	}
	
	/**
	 * Starts from the service root URL and appends the raw target of the newest non-default
	 * rewriter whose fromPrefix covers the path, or its raw source if no target is set. Both sides
	 * get a trailing slash before comparing, so prefix /a matches /a and /a/b but not /ab. With no
	 * match, the root URL alone is returned.
	 */
	public String resolveTargetPath( PathMapper pathMapper, String path )
    {
        // default to web collection url
        String resolved = pathMapper.getService().getRootUrl();
        
        // attempt to resolve target url
        for ( int i = pathMappers.size() - 1; i > 0; i-- )
        {
            PrefixRewriter rewriter = ( PrefixRewriter )pathMappers.get( i );
            
            if ( ensureTrailingSlash( path ).startsWith( ensureTrailingSlash( rewriter.fromPrefix ) ) )
            {
                String restoreTo = ( rewriter.rawTarget != null ? rewriter.rawTarget : rewriter.rawSource );
                
                resolved = UrlUtil.combine( resolved, restoreTo );
                break;
            }
        }
        
        return resolved;
    }
	
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
