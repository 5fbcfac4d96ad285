/*
 * Each public method builds an OData path under the site's `_api` endpoint and passes it to a few
 * helpers. get adds a $select, list wraps each element of the answer's "value" array in a type,
 * and bytes fetches raw content. All of them end in call, which opens one HttpURLConnection per
 * request, signs it with the bearer token, sends any body, and returns the answer's bytes or
 * throws a ServiceException. The only state is the token and temp folder fixed at construction, so
 * calls need no order except where the service sets one, as in a chunked upload (start, continue,
 * finish).
 */
package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixdaria.restore.ServiceException;

import lombok.SneakyThrows;

/**
 * SharePointApi over the SharePoint REST service (`{site}/_api/...`, JSON without metadata), with
 * a bearer token. Every site and path argument is the site's full URL and a server-relative URL.
 * A call the service answers with an error status throws a ServiceException with that status,
 * the service's error code and its Retry-After, so that SharePointService's proxy can retry it (a
 * 4xx answer other than 429 Too Many Requests is the client's fault).
 */
public class SharePointRestClient implements SharePointApi
{
    /**
     * Sent unchanged as the bearer credential of every request this client makes; nothing here
     * renews it.
     */
    private final String accessToken;

    /**
     * Only handed back by getTempDir; no call in this class writes to it.
     */
    private final File tempDir;

    public SharePointRestClient( String accessToken, File tempDir )
    {
        this.accessToken = accessToken;
        this.tempDir     = tempDir;
    }

    @Override
    public File getTempDir()
    {
        return tempDir;
    }

    // ---- folders and files

    public List getFolders( String site, String folderUrl, List fields, CallContext ctx )
    {
        // Folder and file listings use the same folder path and differ only in the trailing
        // collection; each element of the answer's "value" array becomes one Folder here, one
        // QueryResult for files.
        return list( site, "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")/Folders", fields, Folder::new );
    }

    public List getFiles( String site, String folderUrl, List fields, CallContext ctx )
    {
        return list( site, "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")/Files", fields, QueryResult::new );
    }

    public Folder createFolder( String site, String folderUrl, List fields, CallContext ctx )
    {
        // The folder is made by posting its server-relative URL to the site's folder collection,
        // and the answer's JSON is wrapped as the new Folder.
        return new Folder( send( "POST", site, "web/folders", new JSONObject().put( "ServerRelativeUrl", folderUrl ) ) );
    }

    public Folder getFolder( String site, String folderUrl, List columns, CallContext ctx )
    {
        return new Folder( get( site, "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")", columns ) );
    }

    public Folder getFolder( String site, String folderUrl, List columns, boolean all, CallContext ctx )
    {
        String path = "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")";
        // With all set, the folder comes back with its subfolders and files expanded in one
        // request and the columns are not selected; otherwise only the columns are selected.
        return new Folder( all ? send( "GET", site, path + "?$expand=Folders,Files", null ) : get( site, path, columns ) );
    }

    public void moveFolderByPath( String site, String fromUrl, String toUrl, CallContext ctx )
    {
        send( "POST", site, "web/GetFolderByServerRelativeUrl(" + quote( fromUrl ) + ")/MoveTo(newUrl=" + quote( toUrl ) + ")", null );
    }

    public void moveFileByPath( String site, String fromUrl, String toUrl, CallContext ctx )
    {
        send( "POST", site, file( fromUrl ) + "/MoveTo(newUrl=" + quote( toUrl ) + ",flags=1)", null );
    }

    public QueryResult getFile( String site, String fileUrl, List fields, CallContext ctx )
    {
        // A missing file comes back as a ServiceException carrying the service's status, not as
        // null.
        return new QueryResult( get( site, file( fileUrl ), fields ) );
    }

    public InputStream getFileStream( String site, String fileUrl, CallContext ctx )
    {
        // call reads the whole file content into memory before the stream is returned, so a large
        // file costs its full size in heap.
        return new ByteArrayInputStream( bytes( site, file( fileUrl ) + "/$value" ) );
    }

    /**
     * The content of the file's version with the given id.
     */
    public InputStream getFileStream( String site, String fileUrl, int versionId, CallContext ctx )
    {
        return new ByteArrayInputStream( bytes( site, file( fileUrl ) + "/Versions(" + versionId + ")/$value" ) );
    }

    public void deleteFile( String site, String fileUrl, CallContext ctx )
    {
        send( "DELETE", site, file( fileUrl ), null );
    }

    public QueryResult createFile( String site, String fileUrl, boolean overwrite, List attributes, CallContext ctx )
    {
        // Makes a zero-byte file at the URL through the same upload path as the content variant.
        return new QueryResult( upload( site, fileUrl, new byte[0], overwrite ) );
    }

    public QueryResult createFile( String site, String fileUrl, ItemKey key, boolean overwrite, List attributes, CallContext ctx )
            throws IOFailure
    {
        // The key's stream is read fully into a byte array first, then sent in one POST; fileUrl
        // must hold a '/', as upload splits it there.
        return new QueryResult( upload( site, fileUrl, read( key ), overwrite ) );
    }

    /**
     * One piece of a chunked upload to the file: the first starts the upload session
     * packageId, a middle one continues it at offset length, the last one ends it.
     */
    public void updateFileContent( String site, String fileUrl, ItemKey key, ChunkType part, String hash, long length, String packageId, CallContext ctx )
            throws IOFailure
    {
        // Example: with packageId p, Start sends StartUpload(uploadId=guid'p'); Continue at length
        // 10485760 sends ContinueUpload(uploadId=guid'p',fileOffset=10485760); any other part
        // sends FinishUpload with that offset. The chunk's bytes form the request body.
        String id = "uploadId=guid'" + packageId + "'";
        String call = part == ChunkType.Start ? "StartUpload(" + id + ")"
                : ( part == ChunkType.Continue ? "ContinueUpload(" : "FinishUpload(" ) + id + ",fileOffset=" + length + ")";
        send( "POST", site, file( fileUrl ) + "/" + call, read( key ), "application/octet-stream" );
    }

    public boolean checkOut( String site, String fileUrl, CallContext ctx )
    {
        // Returns true once the POST succeeds; a refused check-out surfaces as the
        // ServiceException from call, never as false.
        send( "POST", site, file( fileUrl ) + "/CheckOut()", null );
        return true;
    }

    public boolean checkIn( String site, String fileUrl, CallContext ctx )
    {
        // A plain check-in is a major check-in with an empty comment.
        return checkInWithComment( site, fileUrl, CheckInMapper.MajorCheckIn, "", ctx );
    }

    public boolean checkInWithComment( String site, String fileUrl, CheckInMapper type, String comment, CallContext ctx )
    {
        // The check-in type goes out as the enum constant's ordinal, so the order of
        // CheckInMapper's constants fixes the number the service gets; the comment is quoted, so
        // an apostrophe in it is doubled.
        send( "POST", site, file( fileUrl ) + "/CheckIn(comment=" + quote( comment ) + ",checkintype=" + type.ordinal() + ")", null );
        return true;
    }

    public ItemInfo getFileVersion( String site, String fileUrl, int versionId, CallContext ctx )
    {
        return new ItemInfo( get( site, file( fileUrl ) + "/Versions(" + versionId + ")", null ) );
    }

    public boolean deleteFileVersion( String site, String fileUrl, String label, CallContext ctx )
    {
        // The version is picked by its label text, quoted, not by a numeric id.
        send( "POST", site, file( fileUrl ) + "/Versions/DeleteByLabel(versionlabel=" + quote( label ) + ")", null );
        return true;
    }

    public QueryResult addTemplatePage( String site, String folderUrl, String name, PageKind kind, CallContext ctx )
    {
        // The template type is sent as PageKind's ordinal, so its constant order fixes the number;
        // the new page's URL is the folder URL, a '/', then the name.
        return new QueryResult( send( "POST", site, "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")/Files/AddTemplateFile(urlOfFile="
                + quote( folderUrl + "/" + name ) + ",templateFileType=" + kind.ordinal() + ")", null ) );
    }

    public void setFolderFieldValues( String site, Node list, String folderUrl, Map values, CallContext ctx )
    {
        // PATCH becomes a MERGE in call, so only the fields present in values change on the
        // folder's list item.
        send( "PATCH", site, "web/GetFolderByServerRelativeUrl(" + quote( folderUrl ) + ")/ListItemAllFields", new JSONObject( values ) );
    }

    public void setFileFieldValues( String site, Node list, String fileUrl, Map values, CallContext ctx )
    {
        // The same merge as for folders, on the list item behind the file.
        send( "PATCH", site, file( fileUrl ) + "/ListItemAllFields", new JSONObject( values ) );
    }

    /**
     * Sets the file's field values without a new version; the comment is the check-in comment.
     */
    public void setListDocumentFieldValuesNoVerChange( String site, Node list, String fileUrl, Map values, CallContext ctx, String comment, boolean newDocument )
    {
        // Unlike the PATCH setters, the values go through formValues as strings, together with the
        // check-in comment and the new-document flag.
        send( "POST", site, file( fileUrl ) + "/ListItemAllFields/ValidateUpdateListItem", formValues( values, comment, newDocument ) );
    }

    // ---- lists and items

    public Node getList( String site, String listId, List columns, CallContext ctx )
    {
        // The list is addressed by its GUID, pasted unquoted into lists(guid'...'), so listId must
        // be the bare GUID.
        return new Node( get( site, list( listId ), columns ) );
    }

    public Node getListByTitle( String site, String title, List properties, CallContext ctx )
    {
        // The title goes into GetByTitle as a quoted literal; a list not there comes back as a
        // ServiceException with the service's status.
        return new Node( get( site, byTitle( title ), properties ) );
    }

    public Node getListByUrl( String site, String listUrl, List properties, CallContext ctx )
    {
        return new Node( get( site, "web/GetList(" + quote( listUrl ) + ")", properties ) );
    }

    /**
     * Adds a list to the site with the given properties (Title, BaseTemplate, Description ...).
     */
    public Node createList( String site, Map properties, CallContext ctx )
    {
        // The properties map becomes the JSON body as it is, so its keys must be the service's
        // list property names; the answer is the new list with the Id that item calls later
        // address it by.
        return new Node( send( "POST", site, "web/lists", new JSONObject( properties ) ) );
    }

    public List getLists( String site, List columns, CallContext ctx )
    {
        return list( site, "web/lists", columns, Node::new );
    }

    public void updateList( String site, String title, String description, CallContext ctx )
    {
        // Only Description is merged; the title only picks the list and is not changed.
        send( "PATCH", site, byTitle( title ), new JSONObject().put( "Description", description ) );
    }

    public List getListItems( String site, String title, List columns, CallContext ctx )
    {
        return list( site, byTitle( title ) + "/items", columns, EntryReference::new );
    }

    public List getListItemsPaged( String site, String title, List columns, int startRow, int rowLimit, List sort, CallContext ctx )
    {
        // The paging query already holds $select, so no columns are passed to list; passing them
        // would add a second '?' to the path. Example: startRow 100, rowLimit 50, columns [Title,
        // Id] and no sort give items?$skip=100&$top=50&$select=Title,Id.
        return list( site, byTitle( title ) + "/items?" + page( columns, startRow, rowLimit, sort ), null, EntryReference::new );
    }

    /**
     * Loads one page of the list's rows into the table, as the service sends them.
     */
    public void loadListItems( String site, String title, String view, List columns, int startRow, int rowLimit, List sort, CallContext ctx, TempTable table, Map types )
    {
        // Rows go into the table as the raw JSON objects of the answer, unwrapped, through an
        // identity mapping.
        for ( Object row : list( site, byTitle( title ) + "/items?" + page( columns, startRow, rowLimit, sort ), null, o -> o ) )
            table.addRow( ( JSONObject ) row );
    }

    public EntryReference getListItem( String site, String title, int id, List fields, CallContext ctx )
    {
        // The item is read through the list's title, while createListItem and the field setters
        // reach the list by its GUID.
        return new EntryReference( get( site, byTitle( title ) + "/items(" + id + ")", fields ) );
    }

    /**
     * Adds an item to the list with the reference's values and the given ones on top.
     */
    public EntryReference createListItem( String site, Node list, EntryReference reference, Map values, List columns, CallContext ctx )
    {
        // The body starts as a copy of the reference's properties, or empty without one, and each
        // entry of values then overwrites a key of the same name. With reference {Title: A,
        // Status: Open} and values {Status: Done}, the item is posted with Title A and Status
        // Done.
        JSONObject body = new JSONObject( reference == null ? new JSONObject().toMap() : reference.getProperties().toMap() );
        if ( values != null )
            for ( Object k : values.keySet() )
                body.put( ( String ) k, values.get( k ) );
        // The list is reached by the GUID in its "Id" property, so the Node must carry it.
        return new EntryReference( send( "POST", site, list( list.getString( "Id" ) ) + "/items", body ) );
    }

    public void setListItemFieldValues( String site, Node list, int id, Map values, CallContext ctx )
    {
        // Sent as PATCH, which call turns into a MERGE, so fields left out of values keep their
        // current values.
        send( "PATCH", site, list( list.getString( "Id" ) ) + "/items(" + id + ")", new JSONObject( values ) );
    }

    public void setListItemFieldValuesNoVerChange( String site, Node list, int id, Map values, CallContext ctx, String comment )
    {
        // The new-document flag is always true here, unlike the file variant, where the caller
        // chooses it.
        send( "POST", site, list( list.getString( "Id" ) ) + "/items(" + id + ")/ValidateUpdateListItem", formValues( values, comment, true ) );
    }

    public void deleteListItem( String site, String title, int id, CallContext ctx )
    {
        send( "DELETE", site, byTitle( title ) + "/items(" + id + ")", null );
    }

    public void deleteListItemVersion( String site, String title, int id, String versionId, CallContext ctx )
    {
        // The version id is pasted into Versions(...) unquoted.
        send( "DELETE", site, byTitle( title ) + "/items(" + id + ")/Versions(" + versionId + ")", null );
    }

    public ListFieldRef createListItemAttachment( String site, String title, int id, String name, ItemKey key, CallContext ctx )
            throws IOFailure
    {
        // The attachment's bytes are read fully from the key and posted raw, with the file name
        // quoted into the add call.
        return new ListFieldRef( send( "POST", site, byTitle( title ) + "/items(" + id + ")/AttachmentFiles/add(FileName=" + quote( name ) + ")",
                read( key ), "application/octet-stream" ) );
    }

    public List getListItemAttachments( String site, String title, int id, CallContext ctx )
    {
        return list( site, byTitle( title ) + "/items(" + id + ")/AttachmentFiles", null, ListFieldRef::new );
    }

    public InputStream getListItemAttachmentStream( String site, String title, int id, String name, CallContext ctx )
    {
        return new ByteArrayInputStream( bytes( site, byTitle( title ) + "/items(" + id + ")/AttachmentFiles(" + quote( name ) + ")/$value" ) );
    }

    public void deleteListItemAttachment( String site, String title, int id, String name, CallContext ctx )
    {
        send( "DELETE", site, byTitle( title ) + "/items(" + id + ")/AttachmentFiles(" + quote( name ) + ")", null );
    }

    public AttachmentSet getListItemSharingInformation( String site, String title, int id, List fields, CallContext ctx )
    {
        // Sharing information comes from a POST to GetSharingInformation with no body.
        return new AttachmentSet( send( "POST", site, byTitle( title ) + "/items(" + id + ")/GetSharingInformation", null ) );
    }

    public void createListItemShareLink( String site, String title, int id, String linkKind, CallContext ctx )
    {
        send( "POST", site, byTitle( title ) + "/items(" + id + ")/ShareLink", new JSONObject().put( "request", new JSONObject().put( "linkKind", linkKind ) ) );
    }

    public ListItemChanges getListItemChangesSinceToken( String site, String title, ChangeToken token, ChangeRequestContext ctx )
    {
        // A null token is sent as an explicit JSON null for ChangeTokenStart rather than left out
        // of the query.
        JSONObject query = new JSONObject().put( "ChangeTokenStart", token == null ? JSONObject.NULL : token.getProperties() );
        return new ListItemChanges( send( "POST", site, byTitle( title ) + "/GetChanges", new JSONObject().put( "query", query ) ) );
    }

    public List getChanges( String site, ChangeQuery query, CallContext ctx )
    {
        // Changes come back in the answer's "value" array, each one wrapped as an SpObject.
        return values( send( "POST", site, "web/GetChanges", new JSONObject().put( "query", query.getProperties() ) ), SpObject::new );
    }

    /**
     * The items and files whose path starts with the given one, through the search service.
     */
    public List getItemsViaSearch( String site, String path, boolean utf8, int rowLimit, int startRow, CallContext ctx )
            throws MalformedURLException
    {
        // Parsing site here makes a malformed site URL fail with MalformedURLException before any
        // request goes out.
        new URL( site );
        // The query text 'path:"<path>"' is URL-encoded in UTF-8 or ISO-8859-1, as utf8 asks, and
        // '+' is turned back into %20 so that spaces reach the service as spaces.
        String q = "querytext=" + URLEncoder.encode( "'path:\"" + path + "\"'", utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1 ).replace( "+", "%20" )
                + "&rowlimit=" + rowLimit + "&startrow=" + startRow;
        // The rows sit four objects deep in the search answer; if any level is missing,
        // getJSONObject throws a JSONException.
        JSONArray rows = send( "GET", site, "search/query?" + q, null ).getJSONObject( "PrimaryQueryResult" ).getJSONObject( "RelevantResults" ).getJSONObject( "Table" ).getJSONArray( "Rows" );
        List result = new ArrayList();
        for ( int i = 0; i < rows.length(); i++ )
        {
            // Each row becomes a map from each cell's Key to its Value, in the cells' order; a
            // cell without a Value maps to null.
            Map cells = new LinkedHashMap();
            JSONArray c = rows.getJSONObject( i ).getJSONArray( "Cells" );
            for ( int j = 0; j < c.length(); j++ )
                cells.put( c.getJSONObject( j ).getString( "Key" ), c.getJSONObject( j ).opt( "Value" ) );
            result.add( cells );
        }
        return result;
    }

    public List getViews( String site, String listTitle, List columns, CallContext ctx )
    {
        return list( site, byTitle( listTitle ) + "/Views", columns, ViewDef::new );
    }

    public ViewDef getListDefaultView( String site, String listTitle, CallContext ctx )
    {
        return new ViewDef( get( site, byTitle( listTitle ) + "/DefaultView", null ) );
    }

    public boolean moveViewField( String site, String listTitle, String viewTitle, String fieldName, int index, CallContext ctx )
    {
        // The view is found by title inside the list found by title; the true result means only
        // that the POST did not fail.
        send( "POST", site, byTitle( listTitle ) + "/Views/GetByTitle(" + quote( viewTitle ) + ")/ViewFields/MoveViewFieldTo",
                new JSONObject().put( "field", fieldName ).put( "index", index ) );
        return true;
    }

    public List getListFields( String site, String listTitle, List fields, CallContext ctx )
    {
        return list( site, byTitle( listTitle ) + "/fields", fields, FieldDef::new );
    }

    public List getListForms( String site, String listTitle, List fields, CallContext ctx )
    {
        return list( site, byTitle( listTitle ) + "/Forms", fields, SpObject::new );
    }

    public void updateListField( String site, String internalName, String schemaXml, String listTitle, CallContext ctx )
    {
        send( "PATCH", site, byTitle( listTitle ) + "/fields/GetByInternalNameOrTitle(" + quote( internalName ) + ")", new JSONObject().put( "SchemaXml", schemaXml ) );
    }

    public ContentType getListContentType( String site, String listTitle, String contentTypeId, List fields, CallContext ctx )
    {
        return new ContentType( get( site, byTitle( listTitle ) + "/ContentTypes(" + quote( contentTypeId ) + ")", fields ) );
    }

    public List getListContentTypes( String site, String listTitle, List fields, CallContext ctx )
    {
        return list( site, byTitle( listTitle ) + "/ContentTypes", fields, ContentType::new );
    }

    /**
     * Adds the site content type to the list; answers the id the list gave it.
     */
    public String addListContentTypes( String site, String listTitle, String contentTypeId, CallContext ctx )
    {
        // The answer must hold an Id string, or getString throws a JSONException.
        return send( "POST", site, byTitle( listTitle ) + "/ContentTypes/AddAvailableContentType(" + quote( contentTypeId ) + ")", null ).getString( "Id" );
    }

    /**
     * The settings pages of the list, by the kind of settings they hold.
     */
    public Map getListSettingsAvailableLinks( String site, String listTitle, String listId, SettingsKind kind, ListSettings settings )
    {
        // No request is made: one settings link is built from the site URL and the list id and
        // keyed by the kind's name.
        Map links = new LinkedHashMap();
        links.put( kind.name(), site + "/_layouts/15/LstSetng.aspx?List=" + listId );
        return links;
    }

    public SettingsResult getListSettingsConfig( String site, String listTitle, String listId, SettingsKind kind, boolean enable, ListSettings settings, CallContext ctx )
    {
        // For Versioning with enable set, only the versioning properties are selected; any other
        // case reads the list with all its properties.
        return new SettingsResult( get( site, list( listId ), kind == SettingsKind.Versioning && enable
                ? List.of( "EnableVersioning", "EnableMinorVersions", "MajorVersionLimit", "MajorWithMinorVersionsLimit", "ForceCheckout" ) : null ) );
    }

    public boolean updateListSettings( String site, String listTitle, Map settings, Map view, Map reply, ListUpdateOptions options, CallContext ctx, SharePointService service )
    {
        // The settings map is merged into the list as the JSON body; true only marks that the
        // merge did not fail.
        send( "PATCH", site, byTitle( listTitle ), new JSONObject( settings ) );
        return true;
    }

    // ---- fields and content types

    public FieldDef getField( String site, String internalName, List fields, CallContext ctx )
    {
        return new FieldDef( get( site, "web/fields/GetByInternalNameOrTitle(" + quote( internalName ) + ")", fields ) );
    }

    public FieldDef getFieldByName( String site, String title, String internalName, CallContext ctx )
    {
        // The internal name is used first; the title is the lookup key only when no internal name
        // is given.
        return new FieldDef( get( site, "web/fields/GetByInternalNameOrTitle(" + quote( internalName != null ? internalName : title ) + ")", null ) );
    }

    public void updateField( String site, String internalName, String schemaXml, CallContext ctx )
    {
        // The field's schema is replaced as a whole by merging its SchemaXml property.
        send( "PATCH", site, "web/fields/GetByInternalNameOrTitle(" + quote( internalName ) + ")", new JSONObject().put( "SchemaXml", schemaXml ) );
    }

    public List getFields( String site, List fields, CallContext ctx )
    {
        return list( site, "web/fields", fields, FieldDef::new );
    }

    public List getAvailableFields( String site, List fields, CallContext ctx )
    {
        return list( site, "web/AvailableFields", fields, FieldDef::new );
    }

    public ContentType getContentType( String site, String contentTypeId, List fields, CallContext ctx )
    {
        return new ContentType( get( site, "web/ContentTypes(" + quote( contentTypeId ) + ")", fields ) );
    }

    public List getAvailableContentTypes( String site, List columns, CallContext ctx )
    {
        return list( site, "web/AvailableContentTypes", columns, ContentType::new );
    }

    // ---- site, users, groups, roles, navigation

    public ListDef getSite( String site, List fields, CallContext ctx )
    {
        // The site's web comes back as a ListDef, and getSites below wraps each of its subsites as
        // a ListDef too.
        return new ListDef( get( site, "web", fields ) );
    }

    public List getSites( String site, List fields, CallContext ctx )
    {
        return list( site, "web/webs", fields, ListDef::new );
    }

    public SiteProperties getSiteProperties( String site, List fields, CallContext ctx )
    {
        return new SiteProperties( get( site, "site", fields ) );
    }

    public void updateSite( String site, String title, CallContext ctx )
    {
        send( "PATCH", site, "web", new JSONObject().put( "Title", title ) );
    }

    public void activateSiteFeature( String site, String featureId, boolean force, CallContext ctx )
    {
        // Site features are added at the site collection level with force as given; web features
        // below always go with force=false.
        send( "POST", site, "site/features/add(featureId=guid'" + featureId + "',force=" + force + ")", null );
    }

    public void activateWebFeature( String site, String featureId, CallContext ctx )
    {
        send( "POST", site, "web/features/add(featureId=guid'" + featureId + "',force=false)", null );
    }

    public List getUsers( String site, List fields, CallContext ctx )
    {
        return list( site, "web/siteusers", fields, EntryRecord::new );
    }

    public EntryRecord getCurrentUser( String site, CallContext ctx )
    {
        return new EntryRecord( get( site, "web/CurrentUser", null ) );
    }

    public Node getUserInfoList( String site, List fields, CallContext ctx )
    {
        return new Node( get( site, "web/SiteUserInfoList", fields ) );
    }

    public List getGroups( String site, List fields, CallContext ctx )
    {
        return list( site, "web/sitegroups", fields, GroupInfo::new );
    }

    public GroupInfo getGroup( String site, String name, List fields, CallContext ctx )
    {
        return new GroupInfo( get( site, "web/sitegroups/GetByName(" + quote( name ) + ")", fields ) );
    }

    public RoleAssignment getRoleAssignment( String site, int principalId, List fields, CallContext ctx )
    {
        // The role definition bindings are always expanded with the assignment, and no $select is
        // applied.
        return new RoleAssignment( send( "GET", site, "web/RoleAssignments/GetByPrincipalId(" + principalId + ")?$expand=RoleDefinitionBindings", null ) );
    }

    public List getRoles( String site, List fields, CallContext ctx )
    {
        return list( site, "web/RoleDefinitions", fields, Role::new );
    }

    public Role getRole( String site, int roleId, List fields, CallContext ctx )
    {
        return new Role( get( site, "web/RoleDefinitions/GetById(" + roleId + ")", fields ) );
    }

    public Role getRoleByName( String site, String name, CallContext ctx )
    {
        return new Role( get( site, "web/RoleDefinitions/GetByName(" + quote( name ) + ")", null ) );
    }

    public TimeZoneInfo getTimeZone( String site, CallContext ctx )
    {
        return new TimeZoneInfo( get( site, "web/RegionalSettings/TimeZone", null ) );
    }

    public List getTopNavigationBar( String site, List fields, CallContext ctx )
    {
        return list( site, "web/Navigation/TopNavigationBar", fields, SpObject::new );
    }

    public List getQuickLaunch( String site, List fields, CallContext ctx )
    {
        return list( site, "web/Navigation/QuickLaunch", fields, SpObject::new );
    }

    public List getNavigationNodeChildren( String site, int nodeId, List fields, CallContext ctx )
    {
        return list( site, "web/Navigation/GetNodeById(" + nodeId + ")/Children", fields, SpObject::new );
    }

    public List getWorkflowDefinitions( String site, CallContext ctx, SharePointService service )
    {
        // Classic workflow associations come from a GET, and newer definitions come from the
        // deployment service by POST, unpublished ones included; list returns a fresh ArrayList,
        // so appending to it works.
        List definitions = list( site, "web/WorkflowAssociations", null, WorkflowDef2010::new );
        definitions.addAll( values( send( "POST", site, WORKFLOWS + "/EnumerateDefinitions(publishedOnly=false)", null ), WorkflowDef2013::new ) );
        return definitions;
    }

    /**
     * Path of the workflow deployment service below _api, shared by the enumerate, save, publish
     * and get calls.
     */
    private static final String WORKFLOWS = "SP.WorkflowServices.WorkflowDeploymentService";

    public String saveWorkflowDefinition( String site, JSONObject definition, CallContext ctx )
    {
        // The saved definition's id is read from the answer's "value" string.
        return send( "POST", site, WORKFLOWS + "/SaveDefinition", new JSONObject().put( "definition", definition ) ).getString( "value" );
    }

    public void publishWorkflowDefinition( String site, String id, CallContext ctx )
    {
        send( "POST", site, WORKFLOWS + "/PublishDefinition(definitionId=" + quote( id ) + ")", null );
    }

    public WorkflowDef getWorkflowDefinition( String site, String id, CallContext ctx )
    {
        return new WorkflowDef2013( send( "POST", site, WORKFLOWS + "/GetDefinition(definitionId=" + quote( id ) + ")", null ) );
    }

    public void loadCurrentThemeInfo( String site, ThemeInfo info, CallContext ctx )
    {
        // Each top-level key of the theme answer is copied into info's properties, replacing any
        // value already under that key.
        JSONObject theme = get( site, "web/ThemeInfo", null );
        for ( String k : theme.keySet() )
            info.getProperties().put( k, theme.get( k ) );
    }

    // ---- the HTTP calls

    private static String file( String fileUrl )
    {
        // Files are always addressed by their quoted server-relative URL; every file call builds
        // on this prefix.
        return "web/GetFileByServerRelativeUrl(" + quote( fileUrl ) + ")";
    }

    private static String list( String listId )
    {
        // The GUID is neither quoted nor encoded.
        return "web/lists(guid'" + listId + "')";
    }

    private static String byTitle( String title )
    {
        return "web/lists/GetByTitle(" + quote( title ) + ")";
    }

    /** An OData string literal: quotes doubled, the whole URL-encoded. */
    private static String quote( String s )
    {
        // Example: Bob's list becomes 'Bob''s list', then %27Bob%27%27s%20list%27. The encoder's
        // '+' for a space is turned into %20, because a plus in a URL path is not read as a space.
        // A null s throws a NullPointerException.
        return URLEncoder.encode( "'" + s.replace( "'", "''" ) + "'", StandardCharsets.UTF_8 ).replace( "+", "%20" );
    }

    private static String page( List columns, int startRow, int rowLimit, List sort )
    {
        // $skip and $top always come first; $select and $orderby join their names with commas and
        // are left out when null or empty.
        String q = "$skip=" + startRow + "&$top=" + rowLimit;
        if ( columns != null && !columns.isEmpty() )
            q += "&$select=" + String.join( ",", columns );
        if ( sort != null && !sort.isEmpty() )
            q += "&$orderby=" + String.join( ",", sort );
        return q;
    }

    private static JSONObject formValues( Map values, String comment, boolean newDocumentUpdate )
    {
        // Each value is sent as its String.valueOf text, so a null becomes "null" and 3 becomes
        // "3": {Title: A, Count: 3} gives [{FieldName: Title, FieldValue: A}, {FieldName: Count,
        // FieldValue: 3}]. A null comment goes out as an empty one.
        JSONArray form = new JSONArray();
        for ( Object k : values.keySet() )
            form.put( new JSONObject().put( "FieldName", k ).put( "FieldValue", String.valueOf( values.get( k ) ) ) );
        return new JSONObject().put( "formValues", form ).put( "bNewDocumentUpdate", newDocumentUpdate ).put( "checkInComment", comment == null ? "" : comment );
    }

    private JSONObject upload( String site, String fileUrl, byte[] content, boolean overwrite )
    {
        // The URL is split at its last '/': /sites/a/Docs/x.docx posts to folder /sites/a/Docs
        // with the name x.docx. A URL with no '/' makes substring throw.
        int slash = fileUrl.lastIndexOf( '/' );
        return send( "POST", site, "web/GetFolderByServerRelativeUrl(" + quote( fileUrl.substring( 0, slash ) ) + ")/Files/add(url="
                + quote( fileUrl.substring( slash + 1 ) ) + ",overwrite=" + overwrite + ")", content, "application/octet-stream" );
    }

    private static byte[] read( ItemKey key ) throws IOFailure
    {
        try
        {
            // The whole stream is read into memory.
            return key.getStream().readAllBytes();
        }
        catch ( RuntimeException e )
        {
            // A runtime failure of the key's stream is rewrapped as IOFailure, with the cause
            // kept.
            throw new IOFailure( "[SharePointRestClient.read] Failed to read the content, reason=" + e.getMessage(), e );
        }
    }

    private JSONObject get( String site, String path, List select )
    {
        // Example: path web with select [Title, Id] asks for web?$select=Title,Id; a null or empty
        // select adds nothing. The path must not already hold a query.
        return send( "GET", site, path + ( select == null || select.isEmpty() ? "" : "?$select=" + String.join( ",", select ) ), null );
    }

    private <T> List list( String site, String path, List select, Function<JSONObject, T> type )
    {
        return values( get( site, path, select ), type );
    }

    private static <T> List values( JSONObject answer, Function<JSONObject, T> type )
    {
        List result = new ArrayList();
        // An answer with no "value" array, such as a single object, yields an empty list rather
        // than an error.
        JSONArray a = answer.optJSONArray( "value" );
        for ( int i = 0; a != null && i < a.length(); i++ )
            result.add( type.apply( a.getJSONObject( i ) ) );
        return result;
    }

    private JSONObject send( String method, String site, String path, JSONObject body )
    {
        // A JSON body is encoded as UTF-8 and typed application/json; a null body stays null, so
        // call decides whether to write one.
        return send( method, site, path, body == null ? null : body.toString().getBytes( StandardCharsets.UTF_8 ), "application/json" );
    }

    private JSONObject send( String method, String site, String path, byte[] body, String type )
    {
        byte[] answer = call( method, site, path, body, type );
        // An empty answer, as a successful update or delete may give, becomes an empty JSONObject,
        // so callers that ignore the result still work; a non-empty answer must be JSON, or the
        // constructor throws.
        return answer.length == 0 ? new JSONObject() : new JSONObject( new String( answer, StandardCharsets.UTF_8 ) );
    }

    private byte[] bytes( String site, String path )
    {
        // Raw content skips JSON parsing and is returned as the answer's bytes.
        return call( "GET", site, path, null, null );
    }

    /**
     * Lombok lets checked exceptions from this body pass without being declared.
     */
    @SneakyThrows
    private byte[] call( String method, String site, String path, byte[] body, String type )
    {
        String url = site + "/_api/" + path;
        HttpURLConnection c;
        try
        {
            c = ( HttpURLConnection ) new URL( url ).openConnection();
            // HttpURLConnection rejects PATCH as a method, so a PATCH is sent as POST with
            // X-HTTP-Method MERGE, which the service applies as a partial update.
            c.setRequestMethod( method.equals( "PATCH" ) ? "POST" : method );
            if ( method.equals( "PATCH" ) )
                c.setRequestProperty( "X-HTTP-Method", "MERGE" );
            c.setRequestProperty( "Authorization", "Bearer " + accessToken );
            // nometadata asks for plain JSON without the OData annotation properties.
            c.setRequestProperty( "Accept", "application/json;odata=nometadata" );
            // POST and PATCH always write a body, empty when none was given, even for calls like
            // CheckOut that post nothing; a GET or DELETE with no body writes none.
            if ( body != null || method.equals( "POST" ) || method.equals( "PATCH" ) )
            {
                c.setDoOutput( true );
                c.setRequestProperty( "Content-Type", type == null ? "application/json" : type );
                c.getOutputStream().write( body == null ? new byte[0] : body );
            }
            int status = c.getResponseCode();
            // Any status below 300 counts as success, and its body is returned whole; any other
            // status goes to the error path.
            if ( status < 300 )
            {
                try ( InputStream in = c.getInputStream() )
                {
                    return in.readAllBytes();
                }
            }
            // The error stream can be null when the answer has no body; the fault text is then
            // empty.
            InputStream err = c.getErrorStream();
            String fault = err == null ? "" : new String( err.readAllBytes(), StandardCharsets.UTF_8 );
            String code = null;
            String message = c.getResponseMessage();
            try
            {
                // The error body has one of two shapes, odata.error or error, and its message is
                // either an object holding value or plain text. If the text is not JSON, or
                // neither shape is present, code stays null and the HTTP reason phrase stays the
                // message.
                JSONObject e = new JSONObject( fault ).optJSONObject( "odata.error" );
                e = e != null ? e : new JSONObject( fault ).getJSONObject( "error" );
                code = e.optString( "code", null );
                Object m = e.opt( "message" );
                message = m instanceof JSONObject ? ( ( JSONObject ) m ).optString( "value" ) : String.valueOf( m );
            }
            catch ( RuntimeException notJson )
            {
                // the fault text stays as it came
            }
            // The status, reason phrase, code, Retry-After header and raw fault all travel in the
            // exception. The flag marks a 4xx other than 429 as the client's fault, so 401 or 404
            // is flagged, while 429 and every 5xx are not.
            throw new ServiceException( "[SharePointRestClient] " + method + " " + url + " failed: " + status + " " + message, null, status,
                    c.getResponseMessage(), code, status >= 400 && status < 500 && status != 429, c.getHeaderField( "Retry-After" ), fault );
        }
        catch ( IOException e )
        {
            // A connection or stream failure has no HTTP status, so it is reported as -1 and is
            // not flagged as the client's fault.
            throw new ServiceException( "[SharePointRestClient] " + method + " " + url + " failed: " + e.getMessage(), e, -1, null, null, false, null, null );
        }
    }
}
