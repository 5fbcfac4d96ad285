package com.ixdaria.sharepoint;

import com.ixdaria.backup.StorageException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to one Microsoft 365 tenant that the SharePoint jobs work through.
 */
public class Office365Connector
{
    private final PathMapper pathMapper;

    private final Object credentials;

    /** The objects a restore resolved or made, by their server-relative path. */
    private final Map entities = new ConcurrentHashMap();

    /**
     * Copy-on-write, so listeners may be added while resolveEntity iterates them to log.
     */
    private final List listeners = new CopyOnWriteArrayList();

    public Office365Connector( PathMapper pathMapper, Object credentials )
    {
        this.pathMapper  = pathMapper;
        this.credentials = credentials;
    }

    public PathMapper getPathMapper()
    {
        return pathMapper;
    }

    /**
     * What the connector's calls address the service with.
     */
    public Object getCredentials()
    {
        return credentials;
    }

    public void addListener( AbstractLogListener listener )
    {
        listeners.add( listener );
    }

    public void register( String path, ResolvedEntity entity )
    {
        // A null path or entity is dropped, because ConcurrentHashMap accepts no null keys or
        // values.
        if ( path != null && entity != null )
            entities.put( path, entity );
    }

    /**
     * The object at the server-relative path: one registered, else the site (web) there, or for a
     * workflow path ("&lt;site&gt;/{W}&lt;name&gt;") the site's workflow definition of that name, asked of the
     * service; null when there is none.
     */
    public ResolvedEntity resolveEntity( String path )
    {
        // A null path yields null without asking the service.
        ResolvedEntity entity = path == null ? null : ( ResolvedEntity ) entities.get( path );
        if ( entity != null || path == null )
            return entity;
        SharePointService service = pathMapper.getService();
        // Only the last segment decides the kind. A path without '/' is all one segment, since
        // lastIndexOf gives -1 and the start is 0.
        String name = path.substring( path.lastIndexOf( '/' ) + 1 );
        if ( FileFilterConstants.parse( name ) == FileFilterConstants.WORKFLOW )
            return resolveWorkflow( service, path.substring( 0, path.lastIndexOf( '/' ) ), FileFilterConstants.decode( name ), path );
        try
        {
            // The service is asked again on every miss, because the result is not registered.
            ListDef web = service.getSite( UrlUtil.combine( service.getRootUrl(), path ), null, new CallContext( credentials, null ) );
            return new ResolvedEntity( new SessionInfo( web.getString( "Id" ), path ), web );
        }
        catch ( Exception e )
        {
            // Any exception from the lookup is logged to the enabled listeners and reported as
            // null.
            for ( Object l : listeners )
                if ( ( ( AbstractLogListener ) l ).isEnabled() )
                    ( ( AbstractLogListener ) l ).logMessage( "No site at \"" + path + "\": " + e.getMessage() );
            return null;
        }
    }

    /**
     * The workflow definition of that name on the site, with its reader; null when there is none.
     */
    @lombok.SneakyThrows
    private ResolvedEntity resolveWorkflow( SharePointService service, String site, String name, String path )
    {
        for ( Object o : service.getWorkflowDefinitions( UrlUtil.combine( service.getRootUrl(), site ), new CallContext( credentials, null ) ) )
        {
            WorkflowDef def = ( WorkflowDef ) o;
            // Only WorkflowDef2013 definitions match, and the first with that name wins.
            if ( def instanceof WorkflowDef2013 && name.equals( def.getName() ) )
                return new ResolvedEntity( new SessionInfoWrapper( def.getType(), path, new WorkflowDefinitionReader( def ) ), def );
        }
        return null;
    }

    /**
     * A dependency link of the backup at the path: the key of the object it links to (its source
     * id) and its label, the link's name without its kind mark (a folder kind at level 0, a file
     * kind deeper).
     */
    public static Object createDependency( boolean isFilter, String ownerType, String path, String sourceId )
    {
        // Only the last segment of the path gives the label.
        String name = path.substring( path.lastIndexOf( '/' ) + 1 );
        return new DependencyLink( sourceId, isFilter ? FileFilterConstants.decode( name ) : RefType.decode( name ) );
    }

    /**
     * The error's stack trace, with its causes, as one text.
     */
    public static String getErrorText( Throwable t )
    {
        StringWriter w = new StringWriter();
        t.printStackTrace( new PrintWriter( w ) );
        return w.toString();
    }

    /**
     * Decides whether an entry of the backup is one the restore reports on its own (see
     * ChangeChecker).
     */
    public static ChangeChecker createChangeChecker( boolean isDir, String extType, String path, Map properties )
    {
        // The checker is built from isDir and extType alone.
        return new ChangeChecker( isDir, extType );
    }

    /**
     * The path without its segments of the given kinds (FileFilterConstants): e.g. without
     * LIST_ITEM and META_FOLDER, "/{S}team/{L}Tasks/{LI}1/{MF}1/a.txt" gives
     * "/{S}team/{L}Tasks/a.txt". Segments up to the root path (when given) are kept as they are;
     * with keepLast the last segment stays whatever its kind. The target path is put in place of
     * the root when both are given.
     */
    public static String excludeFolders( String path, String root, String target, List folderTypes, boolean keepLast ) throws StorageException
    {
        // A null path is an error here, whereas normalize passes null through.
        if ( path == null )
            throw new StorageException( "No path to exclude folders from" );
        String head = "";
        String rest = path;
        // This is a plain prefix test: with root "/a", "/ab/c" also matches and leaves "b/c" after
        // the head.
        if ( root != null && path.startsWith( root ) )
        {
            head = target != null ? target : root;
            rest = path.substring( root.length() );
        }
        // Limit -1 keeps empty segments, so a leading or trailing '/' survives: "/x/" splits into
        // "", "x", "".
        String[] segments = rest.split( "/", -1 );
        StringBuilder sb = new StringBuilder( head );
        for ( int i = 0; i < segments.length; i++ )
        {
            // Segment 0 is never dropped. For "/{S}team/{L}Tasks/{LI}1/{MF}1/a.txt" it is the
            // empty start, and only "{LI}1" and "{MF}1" go.
            if ( i > 0 && folderTypes.contains( FileFilterConstants.parse( segments[i] ) ) && !( keepLast && i == segments.length - 1 ) )
                continue;
            // A separator comes only before a kept segment after the first, so dropping a segment
            // leaves no "//".
            if ( i > 0 )
                sb.append( '/' );
            sb.append( segments[i] );
        }
        return sb.toString();
    }

    /**
     * The path written with "/" only, without a trailing "/" (null stays null).
     */
    public static String normalize( String path )
    {
        if ( path == null )
            return null;
        // Backslashes become '/' first, so a\b\ ends as "a/b".
        String p = path.replace( '\\', '/' );
        // The length check keeps a lone "/" as the root path rather than emptying it, so "//"
        // becomes "/".
        while ( p.length() > 1 && p.endsWith( "/" ) )
            p = p.substring( 0, p.length() - 1 );
        return p;
    }
}
