package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.restore.ExistFileMode;

import lombok.SneakyThrows;

/**
 * Restores a backed-up SharePoint list into a site of the target: the list is found there by its
 * title (or made, or made under a new name, as the restore decision says), then its items are
 * restored into it by a SharePointItemRestorer walk over the list's backed-up folder.
 */
public class SharePointListRestorer extends AbstractSharePointRestorer
{
    /** Item fields the service keeps itself; they are not written back. */
    static final Set READ_ONLY = Set.of( "Id", "ID", "GUID", "Created", "Modified", "AuthorId", "EditorId", "Attachments", "AttachmentFiles",
            "FileSystemObjectType", "FileRef", "FileLeafRef", "Versions", "OData__UIVersionString", "Encoded", "ServerRedirectedEmbedUri",
            "ServerRedirectedEmbedUrl", "odata.type", "odata.id", "odata.etag", "odata.editLink" );

    @Override
    protected String getTag()
    {
        return "SharePointListRestorer";
    }

    @Override
    protected FileFilterConstants getTargetType()
    {
        return FileFilterConstants.LIST;
    }

    @Override
    protected Class getTargetClass( ListPart tt )
    {
        // Only the LIST part has a target class; every other part gives null.
        return tt == ListPart.LIST ? Node.class : null;
    }

    @Override
    protected ResolvedEntity resolveTarget( SharePointRestoreContext context, RestoreResult result )
    {
        // The entity's id is the restored list's Id, and its URL is the target path.
        return new ResolvedEntity( new SessionInfo( result.target.item.getString( "Id" ), result.target.path ), result.target.item );
    }

    /**
     * The list in the target site (source.path): the one of the same title, or a new one (under
     * the first free "_Restored" title when the decision asks for a new list); null when the list
     * is not to be restored.
     */
    @Override
    protected RestoreResult createRestoreResult( SharePointRestoreContext context, ListPart targetType, FileRef source, FileRef parent, ObjectGroup group,
            RestoreDecision decision )
    {
        // The group holds the backed-up list, and its Title is the name looked up on the target.
        Node backup = ( Node ) group.getObject();
        String title = backup.getString( "Title" );
        // Skipping is decided before any service call, so a skipped list costs no lookup.
        if ( decision.action == ExistFileMode.SKIP_RESTORE )
        {
            context.getContext().logMessage( "Skip list '" + title + "' (" + decision.reason + ")" );
            return null;
        }
        SharePointService service = context.getServiceContext();
        String site = UrlUtil.combine( service.getRootUrl(), source.path );
        CallContext ctx = context.createTkContext();
        // Null when the site has no list of that title; any other error propagates.
        Node list = findList( service, site, title, ctx );
        // Only CREATE_NEW_IF_EXIST sets a found list aside; every other action keeps and reuses
        // it.
        if ( list != null && decision.action == ExistFileMode.CREATE_NEW_IF_EXIST )
        {
            // Tries index 0, then 1, 2 and so on, with one lookup per try; the loop ends only when
            // a title is free.
            String name = appendRestoredIndex( title, 0 );
            for ( int n = 1; findList( service, site, name, ctx ) != null; n++ )
                name = appendRestoredIndex( title, n );
            title = name;
            // Clearing list sends the free title down the create branch below.
            list = null;
        }
        // A found list is used as it is; its settings are not updated from the backup.
        RestoreStatus status = RestoreStatus.AlreadyExist;
        if ( list == null )
        {
            Map properties = new LinkedHashMap();
            properties.put( "Title", title );
            // A backup without BaseTemplate gets 100.
            properties.put( "BaseTemplate", backup.getProperties().optInt( "BaseTemplate", 100 ) );
            // Only these settings are copied, and only when the backup has them; absent ones are
            // not sent.
            for ( String name : new String[] { "Description", "EnableAttachments", "EnableVersioning" } )
                if ( backup.getProperties().has( name ) )
                    properties.put( name, backup.getProperties().get( name ) );
            list = service.createList( site, properties, ctx );
            status = RestoreStatus.NewCreate;
        }
        // The URL used from here on is the list's root folder; getJSONObject throws if the answer
        // has no RootFolder.
        String url = list.getProperties().getJSONObject( "RootFolder" ).getString( "ServerRelativeUrl" );
        // Records the title actually used, which may carry a restored index, so that resolveList
        // can find a renamed list.
        context.getObject().recordRestore( context.path, backup.getString( "Id" ), url, list.getString( "Id" ), status, title );
        context.getContext().logMessage( "List '" + title + "' " + ( status == RestoreStatus.NewCreate ? "created" : "found" ) + " at " + url + " (" + decision.reason + ")" );
        return new RestoreResult( source, new EntityValue( url, list ), true );
    }

    /**
     * The list on the target that the backed-up list at the path ("&lt;site&gt;/{L}&lt;title&gt;") was
     * restored to (or is found as): by its title in the mapped site; null if none.
     */
    static Node resolveList( AccessParams params, String path )
    {
        // The path must contain '/'; without one, lastIndexOf gives -1 and substring throws.
        String site = params.resolveValue( params, FileFilterConstants.SITE.name(), path.substring( 0, path.lastIndexOf( '/' ) ) );
        ListInfo restored = params.findObject( FileFilterConstants.LIST.name(), path );
        // A recorded title wins, since the list may have been restored under a new name; otherwise
        // the last segment is decoded.
        String title = restored != null && restored.title != null ? restored.title : FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) );
        SharePointService service = params.getSpoManager().getPathMapper().getService();
        // Looks the list up with the manager's credentials rather than a restore's context.
        return findList( service, UrlUtil.combine( service.getRootUrl(), site ), title, new CallContext( params.getSpoManager().getCredentials(), null ) );
    }

    private static Node findList( SharePointService service, String site, String title, CallContext ctx )
    {
        // Only a 404 means no list; any other exception is rethrown unchanged.
        try
        {
            return service.getListByTitle( site, title, null, ctx );
        }
        catch ( Exception e )
        {
            if ( notFound( e ) )
                return null;
            // Rethrowing the caught Exception needs no throws clause because the try body throws
            // no checked exception.
            throw e;
        }
    }

    /**
     * Whether the service answered the call 404 Not Found.
     */
    private static boolean notFound( Exception e )
    {
        // Any other exception type, or any other status, counts as a real failure.
        return e instanceof com.ixdaria.restore.ServiceException && ( ( com.ixdaria.restore.ServiceException ) e ).getStatusCode() == 404;
    }

    /**
     * Stage 0 restores the list's items; that ends the list.
     */
    @Override
    protected ListItemWrapper restoreNext( SharePointRestoreContext context, ListPart targetType, ListItemWrapper item, ObjectGroup group, RestoreDecision decision )
    {
        // Only stage 0 does work: it runs a nested restore of the items into the restored list.
        if ( item.index == 0 )
        {
            SharePointItemRestorer items = new SharePointItemRestorer( ListPart.LIST_FILE_ITEM, EntryReference.class, context, new ObjectGroup( item.target.item ), item );
            restore( newRestoreContext( context.getAccessParams(), context.path, context.siteName, context.policy, new RestoreWithSource( items ), context.getObject() ) );
        }
        // Index -1 ends the list's stages, whatever stage this was.
        return new ListItemWrapper( item, null, -1 );
    }

    /**
     * A list is always restored through its site, never on its own.
     */
    @Override
    protected boolean restoreDirect( DirectItem item, ObjectGroup group )
    {
        return false;
    }

    /**
     * Writes the backed-up item (metadata) into the restored list (target): an item of the same
     * id there is kept (skip), updated (merge, replace) or left beside a new one, as decided.
     */
    protected boolean restoreItems( SharePointRestoreContext context, ListPart part, ListItemWrapper wrapper, ObjectGroup target, ObjectGroup metadata,
            RestoreDecision decision )
    {
        EntryReference item = ( EntryReference ) metadata.getObject();
        if ( decision.action == ExistFileMode.SKIP_RESTORE )
        {
            context.getContext().logMessage( "Skip item " + item.getRawId() + " (" + decision.reason + ")" );
            return false;
        }
        Node list = ( Node ) target.getObject();
        SharePointService service = context.getServiceContext();
        String site = UrlUtil.combine( service.getRootUrl(), wrapper.source.path );
        CallContext ctx = context.createTkContext();
        // BaseTemplate 101 together with a ServerRelativeUrl goes to restoreDocument; every other
        // item has its field values written.
        if ( list.getProperties().optInt( "BaseTemplate" ) == 101 && item.getProperties().has( "ServerRelativeUrl" ) )
            return restoreDocument( context, wrapper, item, service, site, decision, ctx );
        Map values = new LinkedHashMap();
        for ( Map.Entry<String, FieldValue> e : item.getValues().entrySet() )
            if ( !READ_ONLY.contains( e.getKey() ) )
                values.put( e.getKey(), e.getValue() );
        EntryReference existing = null;
        // CREATE_NEW_IF_EXIST never looks for a match, so it always adds an item, and so does an
        // item with no raw id.
        if ( decision.action != ExistFileMode.CREATE_NEW_IF_EXIST && item.getRawId() != null )
        {
            try
            {
                // A raw id that is not a number throws NumberFormatException, which is not a 404
                // and so propagates.
                existing = service.getListItem( site, list.getString( "Title" ), Integer.parseInt( ItemIdUtil.toId( item.getRawId() ) ), null, ctx );
            }
            catch ( Exception e )
            {
                if ( !notFound( e ) )
                    throw e;
            }
        }
        if ( existing != null && decision.action == ExistFileMode.SKIP_IF_EXIST )
        {
            context.getContext().logMessage( "Skip item " + item.getRawId() + ", it exists (" + decision.reason + ")" );
            return false;
        }
        int id;
        // Any action not handled above writes over the found item's fields and keeps its id.
        if ( existing != null )
        {
            id = existing.getInt( "Id" );
            service.setListItemFieldValues( site, list, id, values, ctx );
        }
        else
            id = service.createListItem( site, list, null, values, null, ctx ).getInt( "Id" );
        // Attachments are added only when the item has a raw id, since their folder is named after
        // it.
        if ( item.getRawId() != null )
            restoreAttachments( context, service, site, list.getString( "Title" ), id, ItemIdUtil.toId( item.getRawId() ), ctx );
        return true;
    }

    /**
     * Adds the item's backed-up attachments (the "{R}" files beside its metadata) to the restored
     * item; one of the same name there is replaced.
     */
    @SneakyThrows
    private static void restoreAttachments( SharePointRestoreContext context, SharePointService service, String site, String title, int id, String backupId,
            CallContext ctx )
    {
        // The attachments lie beside the item's metadata, e.g. backup id 7 gives path +
        // "/{LI}7/{MF}7".
        for ( Iterator it = context.getContext().listItems( context.path + "/{LI}" + backupId + "/{MF}" + backupId, null ).iterator(); it.hasNext(); )
        {
            RestoreFileRecord r = ( RestoreFileRecord ) it.next();
            // Only raw files are attachments; other records in the folder are passed over.
            if ( RefType.parse( r.getName() ) != RefType.RAW_FILE )
                continue;
            // The stream is closed after each upload, even when the upload throws.
            try ( java.io.InputStream in = context.getContext().openStream( new FileEntry( r ), null ) )
            {
                service.createListItemAttachment( site, title, id, RefType.decode( r.getName() ), in, ctx );
            }
        }
    }

    /**
     * Uploads a backed-up document (an item of a document library) into the restored library: its
     * content is the file backed up beside its metadata ("{R}" + its name), put at its URL when that
     * lies in the library, else in the library's root folder; a document there is kept (skip) or
     * replaced, as decided.
     */
    @SneakyThrows
    private boolean restoreDocument( SharePointRestoreContext context, ListItemWrapper wrapper, EntryReference item, SharePointService service, String site,
            RestoreDecision decision, CallContext ctx )
    {
        String name = item.getString( "Name" );
        // The folder is named after the ListItemAllFields Id, not after the file.
        String id = Integer.toString( item.getProperties().getJSONObject( "ListItemAllFields" ).getInt( "Id" ) );
        String folder = context.path + "/{LI}" + id + "/{MF}" + id;
        FileEntry content = null;
        // There is no break, so if several records match, the last one is used.
        for ( Iterator it = context.getContext().listItems( folder, null ).iterator(); it.hasNext(); )
        {
            RestoreFileRecord r = ( RestoreFileRecord ) it.next();
            if ( r.getName().equals( "{R}" + name ) )
                content = new FileEntry( r );
        }
        // With no content nothing is uploaded, and the document counts as not restored.
        if ( content == null )
        {
            context.getContext().logMessage( "Fail to restore file '" + name + "', its content is not in the backup" );
            return false;
        }
        String root = wrapper.target.path;
        String url = item.getString( "ServerRelativeUrl" );
        // The '/' keeps a sibling such as /s/Docs2 from counting as inside /s/Docs, e.g. root
        // /s/Docs and name a.txt give /s/Docs/a.txt.
        if ( !url.startsWith( root + "/" ) )
            url = root + "/" + name;
        QueryResult existing = null;
        try
        {
            existing = service.getFile( site, url, null, ctx );
        }
        catch ( Exception e )
        {
            if ( !notFound( e ) )
                throw e;
        }
        // Every other action goes on to the upload, so a document found at the URL is written
        // over.
        if ( existing != null && decision.action == ExistFileMode.SKIP_IF_EXIST )
        {
            context.getContext().logMessage( "Skip file '" + url + "', it exists (" + decision.reason + ")" );
            return false;
        }
        try ( java.io.InputStream in = context.getContext().openStream( content, null ) )
        {
            service.createFile( site, url, in, true, null, ctx );
        }
        context.getContext().logMessage( "File '" + url + "' restored (" + decision.reason + ")" );
        return true;
    }

    /**
     * Writes the item's preview file (its rows as CSV) into the restore's temp folder.
     */
    @SneakyThrows
    protected void restoreFileItemFromHistory( RestoreItemSession session, ObjectGroup target, HistoryFileRequest request, ProgressReporter progress )
    {
        // The file is named request.fileName, in request.folder under the folder of the context's
        // temp file.
        File file = new File( new File( session.getContext().getTempFile( request.fileName ).getParentFile(), request.folder ), request.fileName );
        FileUtil.mkdirs( file.getParentFile() );
        try ( Writer w = Files.newBufferedWriter( file.toPath(), StandardCharsets.UTF_8 ) )
        {
            // rows is counted after each row is written, so after a failed write it holds only the
            // rows that were finished.
            for ( Iterator rows = request.rows.iterator(); rows.hasNext(); request.progress.rows++ )
            {
                StringBuilder line = new StringBuilder();
                for ( Iterator cells = ( ( List ) rows.next() ).iterator(); cells.hasNext(); )
                {
                    // A null cell becomes the text "null" through String.valueOf.
                    String cell = String.valueOf( cells.next() );
                    // Every cell is quoted, with its quotes doubled, and the row ends in CRLF,
                    // e.g. a"b gives "a""b"; a row with no cells writes nothing.
                    line.append( '"' ).append( cell.replace( "\"", "\"\"" ) ).append( '"' ).append( cells.hasNext() ? "," : "\r\n" );
                }
                w.write( line.toString() );
            }
        }
        // Reached only when every row was written; an exception leaves completed unset.
        request.result    = new HistoryFileResult( file );
        request.completed = true;
    }

    /**
     * Writes out the backed-up file of that name in the backed-up folder (an attachment).
     */
    @SneakyThrows
    protected void restoreAttachmentFromVersionRequest( RestoreItemSession session, RawFolderRequest request )
    {
        File file = export( session.getContext(), request.path, request.name );
        request.result    = file == null ? null : new RawFileResult( file );
        // A name with no matching record leaves result null and completed false.
        request.completed = file != null;
    }

    /**
     * Writes out the item's own backed-up file (a library document), found by its name beside the
     * item's raw file reference.
     */
    @SneakyThrows
    protected void restoreRawFileItem( RestoreItemSession session, ObjectGroup target, ObjectGroup metadata, String filePath, RawFileRequest request,
            ProgressReporter progress )
    {
        // The RAW_FILE reference's path is split into a folder and a name for export; with no
        // reference the request stays incomplete.
        ObjectRef raw = findGroupItem( metadata, RefType.RAW_FILE.name(), null, null );
        File file = raw == null ? null : export( session.getContext(), FileUtil.getParent( raw.getPath() ), FileUtil.getName( raw.getPath() ) );
        // Bytes grow only by the size of a file that was actually written out.
        if ( file != null )
            request.progress.bytes += file.length();
        request.result    = file == null ? null : new RawItemResult( file );
        request.completed = file != null;
    }

    private static File export( SharePointContext context, String folder, String name ) throws Exception
    {
        // Returns the first record whose name matches exactly, or null when none does.
        Collection records = context.listItems( folder, null );
        for ( Iterator it = records.iterator(); it.hasNext(); )
        {
            RestoreFileRecord r = ( RestoreFileRecord ) it.next();
            if ( r.getName().equals( name ) )
                return context.exportFile( new FileEntry( r ), null );
        }
        return null;
    }
}
