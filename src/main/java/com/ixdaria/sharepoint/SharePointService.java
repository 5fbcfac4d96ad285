/*
 * Forwards SharePoint operations to a SharePointApi, choosing on each call between a direct call
 * and a task passed to the proxy inherited from ServiceProxy. These operations cover lists, items,
 * sites, users, roles, fields, content types, views, files, versions, features and settings. Both
 * constructors store the api. Only the three-argument one also records a root URL, and only
 * getRootUrl reads it. The three methods that take an InputStream first turn it into a
 * ByteArrayInputStream through toByteArrayInputStream and wrap it in an ItemKey, which the API
 * receives. On the proxy path they also mark the buffer, and they always close the key in a
 * finally block. The class keeps no state beyond api, rootUrl and the inherited proxy, and adds no
 * synchronization of its own.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.io.CachedInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * SharePointService
 * 
 * Wraps a SharePointApi and routes each call through the proxy when one is configured, otherwise calls the API directly.
 * 
 */
public class SharePointService extends ServiceProxy
{
    /**
     * Same object handed to the superclass; the task classes reach it through this field when the
     * proxy runs them.
     */
    SharePointApi api = null;

    /**
     * The proxy field comes from the superclass; when it is null, every method below calls the API
     * directly on the calling thread.
     */
    public SharePointService( SharePointApi api, ProxyConfig config )
    {
        // Must run first: proxy is set up by the superclass from the api and config.
        super( api, config );
        // The field initializer sets api to null after super returns, so this assignment has to
        // run after it; before this line, the field holds null.
        this.api = api;
    }

    /**
     * The URL of the tenant's root site, that server-relative paths are resolved against.
     */
    private String rootUrl;

    /**
     * Builds api and proxy through the two-argument constructor, then records rootUrl; a service
     * built with the two-argument constructor keeps rootUrl as null.
     */
    public SharePointService( SharePointApi api, ProxyConfig config, String rootUrl )
    {
        // Delegation has to be the first statement, so api and proxy are already set when rootUrl
        // is assigned on the next line.
        this( api, config );
        this.rootUrl = rootUrl;
    }

    /**
     * No method in this class reads rootUrl; the forwarding methods send their site and root
     * arguments to the API as given, without resolving them against this value.
     */
    public String getRootUrl()
    {
        return rootUrl;
    }

    /**
     * The pattern below holds for every forwarding method: with no proxy, the call goes straight
     * to the API; otherwise a task that makes the same API call is wrapped and passed to
     * proxy.execute under a "SharePointService.method" label. The result is cast back to the
     * declared type.
     */
    public List getFolders( String folderPath, String filter, List fields, CallContext ctx )
    {
        // Direct path; no task object is built.
        if ( proxy == null )
            return api.getFolders( folderPath, filter, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getFolders", new GetFoldersCall( this, folderPath, filter, fields, ctx ) );
    }

    /**
     * The proxy task for this call is a ListItemsTask, so its class name does not match the
     * method; when tracing a proxied call, search for the label string rather than a class named
     * after the method.
     */
    public List getFiles( String folder, String filter, List fields, CallContext ctx )
    {
        // The proxy field is read again on every call rather than once, so each call takes its
        // path from the field's value at that moment.
        if ( proxy == null )
            return api.getFiles( folder, filter, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getFiles", new ListItemsTask( this, folder, filter, fields, ctx ) );
    }

    /**
     * On the proxy path, execute returns an Object that is cast to Folder; a result of another
     * type would throw ClassCastException at this cast, while null passes through as null.
     */
    public Folder createFolder( String folderPath, String name, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.createFolder( folderPath, name, fields, ctx );
        else
            return ( Folder ) proxy.execute( "SharePointService.createFolder", new CreateFolderTask( this, folderPath, name, fields, ctx ) );
    }

    /**
     * The properties map reaches the API or the task as the same reference; this method neither
     * copies nor inspects it, so a caller that changes the map afterwards changes what the API
     * sees.
     */
    public Node createList( String root, Map properties, CallContext ctx )
    {
        if ( proxy == null )
            return api.createList( root, properties, ctx );
        else
            return ( Node ) proxy.execute( "SharePointService.createList", new CreateListTask( this, root, properties, ctx ) );
    }

    /**
     * The path, query and column list reach the API or the task in the same order on both paths,
     * and none are checked for null here.
     */
    public Node getList( String path, String query, List columns, CallContext ctx )
    {
        if ( proxy == null )
            return api.getList( path, query, columns, ctx );
        else
            return ( Node ) proxy.execute( "SharePointService.getList", new GetListTask( this, path, query, columns, ctx ) );
    }

    /**
     * Finds a list by title under root. Apart from the second argument and the task type, this
     * matches getListByUrl below, and both return a Node.
     */
    public Node getListByTitle( String root, String title, List properties, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListByTitle( root, title, properties, ctx );
        else
            return ( Node ) proxy.execute( "SharePointService.getListByTitle", new GetListByTitleTask( this, root, title, properties, ctx ) );
    }

    /**
     * Same shape as getListByTitle, but the second argument is a URL; an empty or null url is
     * passed on unchanged.
     */
    public Node getListByUrl( String root, String url, List properties, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListByUrl( root, url, properties, ctx );
        else
            return ( Node ) proxy.execute( "SharePointService.getListByUrl", new GetListByUrlTask( this, root, url, properties, ctx ) );
    }

    /**
     * The "SharePointService.getListItems" label is also used by getListItemsPaged, so anything
     * keyed on the proxy label sees both methods under one name.
     */
    public List getListItems( String root, String title, List columns, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListItems( root, title, columns, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getListItems", new GetListItemsTask( this, root, title, columns, ctx ) );
    }

    /**
     * Pages by startRow and rowLimit; both are passed through unchanged in either path.
     */
    public List getListItemsPaged( String root, String title, List columns, int startRow, int rowLimit, List sort, CallContext ctx )
    {
        // Neither startRow nor rowLimit is range-checked here, so zero or negative values reach
        // the API or GetListItemsPagedTask unchanged.
        if ( proxy == null )
            return api.getListItemsPaged( root, title, columns, startRow, rowLimit, sort, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getListItems", new GetListItemsPagedTask( this, root, title, columns, startRow, rowLimit, sort, ctx ) );
    }

    /**
     * The rows are written into the caller's table, so the method returns nothing; any result from
     * proxy.execute is dropped.
     */
    public void loadListItems( String root, String title, String view, List columns, int startRow, int rowLimit, List sort, CallContext ctx, TempTable table, Map types )
            throws IOFailure
    {
        // On the direct path, the API receives the caller's table. On the proxy path,
        // LoadListItemsTask is given that same table reference and the same types map, and the
        // caller gets no return value on either path.
        if ( proxy == null )
            api.loadListItems( root, title, view, columns, startRow, rowLimit, sort, ctx, table, types );
        else
            proxy.execute( "SharePointService.loadListItems", new LoadListItemsTask( this, root, title, view, columns, startRow, rowLimit, sort, ctx, table, types ) );
    }

    /**
     * The int id is passed to the API as given on both paths.
     */
    public EntryReference getListItem( String root, String title, int id, List fields, CallContext ctx )
    {
        // Although this is a read, the proxy runs it through a CreateEntryTask; the Object from
        // execute is cast to EntryReference, and a null result is returned as null.
        if ( proxy == null )
            return api.getListItem( root, title, id, fields, ctx );
        else
            return ( EntryReference ) proxy.execute( "SharePointService.getListItem", new CreateEntryTask( this, root, title, id, fields, ctx ) );
    }

    /**
     * The stream is fully buffered before any call, so the upload can be replayed if the proxy
     * runs the task more than once. It is always released in the finally block, even when the call
     * throws.
     */
    public ListFieldRef createListItemAttachment( String list, String title, int id, String name, InputStream stream, CallContext ctx )
            throws IOFailure
    {
        // A ByteArrayInputStream is used as is; any other stream is read to its end here. Callers
        // should not expect their stream to be readable after this.
        ByteArrayInputStream bytes = toByteArrayInputStream( stream );
        // The key wraps the buffered bytes and is the value the API receives in place of the raw
        // stream.
        ItemKey key = new ItemKey( bytes );

        // The try block starts only after key exists, so if toByteArrayInputStream throws
        // IOFailure, or the ItemKey constructor fails, there is no key for the finally block to
        // close.
        try
        {
            // The direct API call receives only the key. The raw bytes object is needed only by
            // the proxy task, which gets both.
            if ( proxy == null )
                return api.createListItemAttachment( list, title, id, name, key, ctx );
            else
            {
                // Only a plain ByteArrayInputStream is marked here. With available() as the read
                // limit, the mark covers every byte still unread, so a retry can reset to this
                // point.
                if ( !( bytes instanceof CachedInputStream ) )
                    bytes.mark( bytes.available() );

                // The task gets both the raw buffer and the key, so it can rewind the buffer
                // before repeating the upload.
                return ( ListFieldRef ) proxy.execute( "SharePointService.createListItemAttachment", new ReplayReadTask( this, bytes, list, title, id, name, key, ctx ) );
            }
        }
        finally
        {
            // Closing the key may release the buffered copy, including any temp file under the API
            // temp directory.
            try
            {
                // A close failure is swallowed so that it does not hide the upload's own result or
                // exception.
                key.close();
            }
            catch ( IOException ignored )
            {}
        }
    }

    /**
     * The method returns nothing, and any value from proxy.execute is dropped; the method itself
     * does no existence check for the item.
     */
    public void deleteListItem( String root, String title, int id, CallContext ctx )
    {
        if ( proxy == null )
            api.deleteListItem( root, title, id, ctx );
        else
            proxy.execute( "SharePointService.deleteListItem", new DeleteListItemTask( this, root, title, id, ctx ) );
    }

    /**
     * The utf8 flag and the row limits go to the API unchanged.
     */
    public List getItemsViaSearch( String root, String path, boolean utf8, int rowLimit, int rowCount, CallContext ctx )
            throws MalformedURLException
    {
        // The method builds no URL itself, so the declared MalformedURLException can only come out
        // of the API call or out of proxy.execute.
        if ( proxy == null )
            return api.getItemsViaSearch( root, path, utf8, rowLimit, rowCount, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getItemsViaSearch", new GetItemsViaSearchTask( this, root, path, utf8, rowLimit, rowCount, ctx ) );
    }

    /**
     * Here properties is a String rather than a Map and goes to the API or GetSiteTask as given;
     * the result is cast to ListDef on the proxy path.
     */
    public ListDef getSite( String properties, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getSite( properties, fields, ctx );
        else
            return ( ListDef ) proxy.execute( "SharePointService.getSite", new GetSiteTask( this, properties, fields, ctx ) );
    }

    /**
     * Sites are looked up by the siteUrl argument alone; the rootUrl stored on this service plays
     * no part.
     */
    public List getSites( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getSites( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getSites", new GetSitesTask( this, siteUrl, fields, ctx ) );
    }

    /**
     * The Object from execute is cast to SiteProperties on the proxy path; siteUrl and fields go
     * through as given.
     */
    public SiteProperties getSiteProperties( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getSiteProperties( siteUrl, fields, ctx );
        else
            return ( SiteProperties ) proxy.execute( "SharePointService.getSiteProperties", new GetSitePropertiesTask( this, siteUrl, fields, ctx ) );
    }

    /**
     * The caller's ChangeQuery reference is passed as is on both paths, so any state it holds is
     * shared with the API or GetChangesTask.
     */
    public List getChanges( String root, ChangeQuery cq, CallContext ctx )
    {
        if ( proxy == null )
            return api.getChanges( root, cq, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getChanges", new GetChangesTask( this, root, cq, ctx ) );
    }

    /**
     * Void update; on the proxy path the return value of execute is ignored, and errors reach the
     * caller only as exceptions.
     */
    public void updateSite( String root, String title, CallContext ctx )
    {
        if ( proxy == null )
            api.updateSite( root, title, ctx );
        else
            proxy.execute( "SharePointService.updateSite", new UpdateSiteTask( this, root, title, ctx ) );
    }

    /**
     * id is the int item identifier and is passed unchanged; the Object from execute is cast to
     * AttachmentSet.
     */
    public AttachmentSet getListItemSharingInformation( String root, String title, int id, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListItemSharingInformation( root, title, id, fields, ctx );
        else
            return ( AttachmentSet ) proxy.execute(
                                              "SharePointService.getListItemItemSharingInformation",
                                              new GetListItemSharingInformationTask( this, root, title, id, fields, ctx ) );
    }

    /**
     * link is passed as given and not validated here; the method returns nothing on either path.
     */
    public void createListItemShareLink( String root, String title, int id, String link, CallContext ctx )
    {
        if ( proxy == null )
            api.createListItemShareLink( root, title, id, link, ctx );
        else
            proxy.execute( "SharePointService.createListItemShareLink", new CreateListItemShareLinkTask( this, root, title, id, link, ctx ) );
    }

    /**
     * Returns the List from the API directly, or the proxy's result cast to List; the element type
     * is whatever the API produces.
     */
    public List getUsers( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getUsers( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getUsers", new GetUsersTask( this, siteUrl, fields, ctx ) );
    }

    /**
     * Same shape as getUsers, with GetGroupsTask on the proxy path.
     */
    public List getGroups( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getGroups( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getGroups", new GetGroupsTask( this, siteUrl, fields, ctx ) );
    }

    /**
     * Looks up one group by name. Its proxy task is GetGroupCall, one of several here whose class
     * names end in Call rather than Task.
     */
    public GroupInfo getGroup( String siteUrl, String groupName, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getGroup( siteUrl, groupName, fields, ctx );
        else
            return ( GroupInfo ) proxy.execute( "SharePointService.getGroup", new GetGroupCall( this, siteUrl, groupName, fields, ctx ) );
    }

    /**
     * memberId is an int passed as given; the Object from execute is cast to RoleAssignment.
     */
    public RoleAssignment getRoleAssignment( String folderPath, int memberId, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getRoleAssignment( folderPath, memberId, fields, ctx );
        else
            return ( RoleAssignment ) proxy.execute(
                                               "SharePointService.getRoleAssignment",
                                               new GetRoleAssignmentCall( this, folderPath, memberId, fields, ctx ) );
    }

    /**
     * Takes no field list, only the site URL and context; the result is cast to TimeZoneInfo on
     * the proxy path.
     */
    public TimeZoneInfo getTimeZone( String siteUrl, CallContext ctx )
    {
        if ( proxy == null )
            return api.getTimeZone( siteUrl, ctx );
        else
            return ( TimeZoneInfo ) proxy.execute( "SharePointService.getTimeZone", new GetTimeZoneCall( this, siteUrl, ctx ) );
    }

    /**
     * Returns a Node, the same declared type that the list lookups above return.
     */
    public Node getUserInfoList( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getUserInfoList( siteUrl, fields, ctx );
        else
            return ( Node ) proxy.execute( "SharePointService.getUserInfoList", new GetUserInfoListCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * Same shape as getQuickLaunch below; only the API method and the task type differ.
     */
    public List getTopNavigationBar( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getTopNavigationBar( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getTopNavigationBar", new GetTopNavigationBarCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * Returns a List of whatever the API yields for the site's quick-launch navigation; siteUrl
     * and fields go through unchanged.
     */
    public List getQuickLaunch( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getQuickLaunch( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getQuickLaunch", new GetQuickLaunchCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * nodeId is an int passed as given; this method does not check that it refers to an existing
     * node.
     */
    public List getNavigationNodeChildren( String siteUrl, int nodeId, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getNavigationNodeChildren( siteUrl, nodeId, fields, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getNavigationNodeChildren",
                                     new GetNavigationNodeChildrenCall( this, siteUrl, nodeId, fields, ctx ) );
    }

    /**
     * Returns all roles for siteUrl as a List; compare getRole and getRoleByName below, which each
     * return one Role.
     */
    public List getRoles( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getRoles( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getRoles", new GetRolesCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * Looks a role up by its int id, under the "SharePointService.getRole" label.
     */
    public Role getRole( String siteUrl, int roleId, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getRole( siteUrl, roleId, fields, ctx );
        else
            return ( Role ) proxy.execute( "SharePointService.getRole", new GetRoleCall( this, siteUrl, roleId, fields, ctx ) );
    }

    /**
     * Uses the same "SharePointService.getRole" label as getRole, even though the lookup is by
     * name and runs through GetRoleByNameCall.
     */
    public Role getRoleByName( String siteUrl, String roleName, CallContext ctx )
    {
        if ( proxy == null )
            return api.getRoleByName( siteUrl, roleName, ctx );
        else
            return ( Role ) proxy.execute( "SharePointService.getRole", new GetRoleByNameCall( this, siteUrl, roleName, ctx ) );
    }

    /**
     * Finds a field by internal name; its label "SharePointService.getField" is shared with
     * getFieldByName.
     */
    public FieldDef getField( String siteUrl, String internalName, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getField( siteUrl, internalName, fields, ctx );
        else
            return ( FieldDef ) proxy.execute( "SharePointService.getField", new GetFieldCall( this, siteUrl, internalName, fields, ctx ) );
    }

    /**
     * Passes both name and internalName to the API; which one it uses is decided there, not in
     * this method.
     */
    public FieldDef getFieldByName( String siteUrl, String name, String internalName, CallContext ctx )
    {
        if ( proxy == null )
            return api.getFieldByName( siteUrl, name, internalName, ctx );
        else
            return ( FieldDef ) proxy.execute( "SharePointService.getField", new GetFieldByNameCall( this, siteUrl, name, internalName, ctx ) );
    }

    /**
     * schemaXml is forwarded as a String; this method neither parses nor validates it.
     */
    public void updateField( String siteUrl, String internalName, String schemaXml, CallContext ctx )
    {
        if ( proxy == null )
            api.updateField( siteUrl, internalName, schemaXml, ctx );
        else
            proxy.execute( "SharePointService.updateField", new UpdateFieldCall( this, siteUrl, internalName, schemaXml, ctx ) );
    }

    /**
     * Like updateField, but with an extra listName argument, and the update runs through
     * UpdateListFieldCall on the proxy path.
     */
    public void updateListField( String siteUrl, String internalName, String schemaXml, String listName, CallContext ctx )
    {
        if ( proxy == null )
            api.updateListField( siteUrl, internalName, schemaXml, listName, ctx );
        else
            proxy.execute( "SharePointService.updateListField", new UpdateListFieldCall( this, siteUrl, internalName, schemaXml, listName, ctx ) );
    }

    /**
     * Same shape as getAvailableFields below; only the API method and task differ.
     */
    public List getFields( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getFields( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getFields", new GetFieldsCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * Returns a List cast from execute on the proxy path; the element type is whatever the API
     * produces.
     */
    public List getAvailableFields( String siteUrl, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getAvailableFields( siteUrl, fields, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getAvailableFields",
                                     new GetAvailableFieldsCall( this, siteUrl, fields, ctx ) );
    }

    /**
     * Looks up a list's fields by listName under siteUrl; both strings go through unchanged.
     */
    public List getListFields( String siteUrl, String listName, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListFields( siteUrl, listName, fields, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getListFields",
                                     new GetListFieldsCall( this, siteUrl, listName, fields, ctx ) );
    }

    /**
     * Same argument order as getListFields, with a separate task type.
     */
    public List getListForms( String siteUrl, String listName, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListForms( siteUrl, listName, fields, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getListForms",
                                     new GetListFormsCall( this, siteUrl, listName, fields, ctx ) );
    }

    /**
     * Both listName and contentTypeId are passed as given; the result is cast to ContentType.
     */
    public ContentType getListContentType( String siteUrl, String listName, String contentTypeId, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListContentType( siteUrl, listName, contentTypeId, fields, ctx );
        else
            return ( ContentType ) proxy.execute(
                                            "SharePointService.getListContentType",
                                            new GetListContentTypeCall( this, siteUrl, listName, contentTypeId, fields, ctx ) );
    }

    /**
     * Returns every content type of the list as a List, where getListContentType above returns
     * one.
     */
    public List getListContentTypes( String siteUrl, String listName, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListContentTypes( siteUrl, listName, fields, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getListContentTypes",
                                     new GetListContentTypesCall( this, siteUrl, listName, fields, ctx ) );
    }

    /**
     * Takes no field list; the result is cast to ViewDef on the proxy path.
     */
    public ViewDef getListDefaultView( String siteUrl, String listName, CallContext ctx )
    {
        if ( proxy == null )
            return api.getListDefaultView( siteUrl, listName, ctx );
        else
            return ( ViewDef ) proxy.execute(
                                        "SharePointService.getListDefaultView",
                                        new GetListDefaultViewCall( this, siteUrl, listName, ctx ) );
    }

    /**
     * A site-level lookup by contentTypeId, unlike getListContentType, which also takes a list
     * name.
     */
    public ContentType getContentType( String siteUrl, String contentTypeId, List fields, CallContext ctx )
    {
        if ( proxy == null )
            return api.getContentType( siteUrl, contentTypeId, fields, ctx );
        else
            return ( ContentType ) proxy.execute(
                                            "SharePointService.getContentType",
                                            new GetContentTypeCall( this, siteUrl, contentTypeId, fields, ctx ) );
    }

    /**
     * Here the column list is named columns rather than fields, but it is handled the same way:
     * passed through unchanged.
     */
    public List getAvailableContentTypes( String siteUrl, List columns, CallContext ctx )
    {
        if ( proxy == null )
            return api.getAvailableContentTypes( siteUrl, columns, ctx );
        else
            return ( List ) proxy.execute(
                                     "SharePointService.getAvailableContentTypes",
                                     new GetAvailableContentTypesCall( this, siteUrl, columns, ctx ) );
    }

    /**
     * The result is cast to EntryRecord, and the proxy task is a LoadRecordTask, whose name does
     * not match the method.
     */
    public EntryRecord getCurrentUser( String siteUrl, CallContext ctx )
    {
        if ( proxy == null )
            return api.getCurrentUser( siteUrl, ctx );
        else
            return ( EntryRecord ) proxy.execute( "SharePointService.getCurrentUser", new LoadRecordTask( this, siteUrl, ctx ) );
    }

    /**
     * The proxy task for this call is ListRecordsTask; search by label rather than by class name
     * when tracing.
     */
    public List getLists( String siteUrl, List columns, CallContext ctx )
    {
        if ( proxy == null )
            return api.getLists( siteUrl, columns, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getLists", new ListRecordsTask( this, siteUrl, columns, ctx ) );
    }

    /**
     * The proxy task for this call is ListEntriesTask; listName selects the list whose views are
     * returned.
     */
    public List getViews( String siteUrl, String listName, List columns, CallContext ctx )
    {
        if ( proxy == null )
            return api.getViews( siteUrl, listName, columns, ctx );
        else
            return ( List ) proxy.execute( "SharePointService.getViews", new ListEntriesTask( this, siteUrl, listName, columns, ctx ) );
    }

    /**
     * The proxy returns an Object, which is cast to Boolean and then auto-unboxed. A null result
     * would throw NullPointerException here.
     */
    public boolean moveViewField( String siteUrl, String listName, String viewName, String fieldName, int order, CallContext ctx )
    {
        // order is an int passed unchanged; this method does not bound it against the number of
        // fields in the view.
        if ( proxy == null )
            return api.moveViewField( siteUrl, listName, viewName, fieldName, order, ctx );
        else
            return ( Boolean ) proxy.execute(
                                        "SharePointService.moveViewField",
                                        new CheckFlagTask( this, siteUrl, listName, viewName, fieldName, order, ctx ) );
    }

    /**
     * Ownership of the returned stream passes to the caller, who must close it.
     */
    public InputStream getFileStream( String root, String path, CallContext ctx )
            throws IOFailure
    {
        // The result is returned uncopied; on the proxy path it is whatever InputStream the
        // OpenStreamTask produced, cast from Object.
        if ( proxy == null )
            return api.getFileStream( root, path, ctx );
        else
            return ( InputStream ) proxy.execute( "SharePointService.getFileStream", new OpenStreamTask( this, root, path, ctx ) );
    }

    /**
     * Overload that adds an index; it goes through a separate task type but uses the same proxy
     * label.
     */
    public InputStream getFileStream( String root, String path, int index, CallContext ctx )
            throws IOFailure
    {
        // index is passed as given, with no check for negative values; OpenStreamAtTask carries it
        // on the proxy path.
        if ( proxy == null )
            return api.getFileStream( root, path, index, ctx );
        else
            return ( InputStream ) proxy.execute( "SharePointService.getFileStream", new OpenStreamAtTask( this, root, path, index, ctx ) );
    }

    /**
     * Void delete; this method adds no existence check for the file.
     */
    public void deleteFile( String root, String file, CallContext ctx )
    {
        if ( proxy == null )
            api.deleteFile( root, file, ctx );
        else
            proxy.execute( "SharePointService.deleteFile", new DeleteTask( this, root, file, ctx ) );
    }

    /**
     * Overload with no content stream; the nullStream flag is passed through unchanged.
     */
    public QueryResult createFile( String root, String file, boolean nullStream, List attributes, CallContext ctx )
    {
        // Unlike the upload overload below, nothing is buffered and no ItemKey is made, so there
        // is no try/finally; attributes goes through as given.
        if ( proxy == null )
            return api.createFile( root, file, nullStream, attributes, ctx );
        else
            return ( QueryResult ) proxy.execute( "SharePointService.createFile", new QueryTask( this, root, file, nullStream, attributes, ctx ) );
    }

    /**
     * Upload overload. Its buffering, mark and close steps match createListItemAttachment.
     */
    public QueryResult createFile( String root, String file, InputStream fileStream, boolean overwrite, List attributes, CallContext ctx )
            throws IOFailure
    {
        // Non-array streams are copied here. Content larger than the in-memory threshold is held
        // by CachedInputStream with the API temp directory.
        ByteArrayInputStream bytes = toByteArrayInputStream( fileStream );
        // The ItemKey wraps the buffer, and the API receives it in place of fileStream; the
        // original fileStream is not passed on.
        ItemKey key = new ItemKey( bytes );

        // The finally attached here guarantees that key is closed on the direct path, on the proxy
        // path, and when either one throws.
        try
        {
            // On the direct path no mark is set, because the API reads the key once and nothing
            // resends it.
            if ( proxy == null )
                return api.createFile( root, file, key, overwrite, attributes, ctx );
            else
            {
                // Marks the start of the buffer so the proxy task can reset and resend the same
                // bytes.
                if ( !( bytes instanceof CachedInputStream ) )
                    bytes.mark( bytes.available() );

                // ReplayQueryTask gets both bytes and key, while the finally block closes key as
                // soon as execute returns, so the task has to be done with the key by then.
                return ( QueryResult ) proxy.execute( "SharePointService.createFile", new ReplayQueryTask( this, bytes, root, file, key, overwrite, attributes, ctx ) );
            }
        }
        finally
        {
            // The inner try keeps an IOException from close from replacing the QueryResult or the
            // exception that the upload produced.
            try
            {
                // Always runs, whether the call returned or threw; a close IOException is ignored.
                key.close();
            }
            catch ( IOException ignored )
            {}
        }
    }

    /**
     * Chunked content update. The part, hash, length and packageId values are passed through
     * unchanged, and the input is buffered first so the chunk can be resent.
     */
    public void updateFileContent( String root, String id, InputStream input, ChunkType part, String hash, long length, String packageId, CallContext ctx )
            throws IOFailure
    {
        // length is only forwarded to the API; it does not limit how much of input
        // toByteArrayInputStream buffers.
        ByteArrayInputStream bytes = toByteArrayInputStream( input );
        // As in the other uploads, the API receives this key rather than the caller's input.
        ItemKey key = new ItemKey( bytes );

        // The try begins after both buffering and key creation, so the finally block only runs
        // once there is a key to close.
        try
        {
            // The direct call receives part, hash, length and packageId in the same order as
            // ReplayWriteTask does on the proxy path.
            if ( proxy == null )
                api.updateFileContent( root, id, key, part, hash, length, packageId, ctx );
            else
            {
                // The mark limit is the number of buffered bytes, so the mark stays valid over a
                // full re-read of the chunk.
                if ( !( bytes instanceof CachedInputStream ) )
                    bytes.mark( bytes.available() );

                // The method is void, so the result of execute is dropped; only exceptions report
                // failure.
                proxy.execute( "SharePointService.updateFileContent", new ReplayWriteTask( this, bytes, root, id, key, part, hash, length, packageId, ctx ) );
            }
        }
        finally
        {
            // As in createFile, a close failure is swallowed so that it cannot hide the outcome of
            // the chunk upload.
            try
            {
                // Releases the buffered chunk after either path.
                key.close();
            }
            catch ( IOException ignored )
            {}
        }
    }

    /**
     * FetchTask runs this read on the proxy path; the Object result is cast to QueryResult.
     */
    public QueryResult getFile( String root, String file, List fields, CallContext ctx )
            throws IOFailure
    {
        if ( proxy == null )
            return api.getFile( root, file, fields, ctx );
        else
            return ( QueryResult ) proxy.execute( "SharePointService.getFile", new FetchTask( this, root, file, fields, ctx ) );
    }

    /**
     * Boolean result, unboxed as for moveViewField; a null result from the proxy would throw.
     */
    public boolean checkOut( String file, String id, CallContext ctx )
    {
        // Here the proxy task is an ExistsTask. The Boolean is unboxed, so it is the caller that
        // receives a primitive true or false.
        if ( proxy == null )
            return api.checkOut( file, id, ctx );
        else
            return ( Boolean ) proxy.execute( "SharePointService.checkOut", new ExistsTask( this, file, id, ctx ) );
    }

    public boolean checkIn( String file, String id, CallContext ctx )
    {
        // Same unboxing as checkOut; on the proxy path, this call runs through ExistsCheckTask.
        if ( proxy == null )
            return api.checkIn( file, id, ctx );
        else
            return ( Boolean ) proxy.execute( "SharePointService.checkIn", new ExistsCheckTask( this, file, id, ctx ) );
    }

    public boolean checkInWithComment( String file, String id, CheckInMapper comment, String title, CallContext ctx )
    {
        // Shares the "SharePointService.checkIn" label with checkIn; comment and title are passed
        // on unchanged through MatchTask.
        if ( proxy == null )
            return api.checkInWithComment( file, id, comment, title, ctx );
        else
            return ( Boolean ) proxy.execute( "SharePointService.checkIn", new MatchTask( this, file, id, comment, title, ctx ) );
    }

    public ItemInfo getFileVersion( String file, String version, int type, CallContext ctx )
    {
        // type is an int passed unchanged; the result is cast to ItemInfo.
        if ( proxy == null )
            return api.getFileVersion( file, version, type, ctx );
        else
            return ( ItemInfo ) proxy.execute( "SharePointService.getFileVersion", new GetItemTask( this, file, version, type, ctx ) );
    }

    public boolean deleteFileVersion( String file, String version, String fragment, CallContext ctx )
    {
        // fragment goes through as given; the Boolean from ProbeTask is unboxed, as in checkOut.
        if ( proxy == null )
            return api.deleteFileVersion( file, version, fragment, ctx );
        else
            return ( Boolean ) proxy.execute( "SharePointService.deleteFileVersion", new ProbeTask( this, file, version, fragment, ctx ) );
    }

    public Folder getFolder( String file, String fragment, List columns, CallContext ctx )
            throws IOFailure
    {
        // Both getFolder overloads use the "SharePointService.getFolder" label; this one takes no
        // all flag.
        if ( proxy == null )
            return api.getFolder( file, fragment, columns, ctx );
        else
            return ( Folder ) proxy.execute( "SharePointService.getFolder", new ResolveTask( this, file, fragment, columns, ctx ) );
    }

    public Folder getFolder( String file, String fragment, List columns, boolean all, CallContext ctx )
            throws IOFailure
    {
        // The all flag goes to the API in place; ResolveFlagTask is given the flag as well as the
        // other arguments.
        if ( proxy == null )
            return api.getFolder( file, fragment, columns, all, ctx );
        else
            return ( Folder ) proxy.execute( "SharePointService.getFolder", new ResolveFlagTask( this, all, file, fragment, columns, all, ctx ) );
    }

    public void updateList( String properties, String title, String description, CallContext ctx )
    {
        // Despite its task name, RemoveTask carries the updateList arguments; the method returns
        // nothing.
        if ( proxy == null )
            api.updateList( properties, title, description, ctx );
        else
            proxy.execute( "SharePointService.updateList", new RemoveTask( this, properties, title, description, ctx ) );
    }

    public EntryReference createListItem( String root, Node node, EntryReference reference, Map from, List columns, CallContext ctx )
    {
        // root, node, reference, from and columns are passed in the same order on both paths; the
        // result is cast to EntryReference.
        if ( proxy == null )
            return api.createListItem( root, node, reference, from, columns, ctx );
        else
            return ( EntryReference ) proxy.execute(
                                               "SharePointService.createListItem",
                                               new MergeTask( this, root, node, reference, from, columns, ctx ) );
    }

    public void setListItemFieldValues( String root, Node node, int id, Map properties, CallContext ctx )
    {
        // id is the int item id; the properties map is passed as the same reference and is not
        // copied.
        if ( proxy == null )
            api.setListItemFieldValues( root, node, id, properties, ctx );
        else
            proxy.execute( "SharePointService.setListItemFieldValues", new ApplyTask( this, root, node, id, properties, ctx ) );
    }

    /**
     * Dispatches on isFolder to one of the two methods below. Each of them then makes its own
     * proxy-or-direct choice.
     */
    public void setFieldValuesByType( String root, Node item, String field, Map attributes, CallContext ctx, boolean isFolder )
    {
        // Any false isFolder, including the default for a caller that does not care, sends the
        // call to setFileFieldValues; field becomes the path argument in one case and the file
        // argument in the other.
        if ( isFolder )
            setFolderFieldValues( root, item, field, attributes, ctx );
        else
            setFileFieldValues( root, item, field, attributes, ctx );
    }

    public void setFolderFieldValues( String root, Node node, String path, Map properties, CallContext ctx )
    {
        // path names the folder; ApplyNamedTask carries it on the proxy path.
        if ( proxy == null )
            api.setFolderFieldValues( root, node, path, properties, ctx );
        else
            proxy.execute( "SharePointService.setFolderFieldValues", new ApplyNamedTask( this, root, node, path, properties, ctx ) );
    }

    public void setFileFieldValues( String root, Node node, String file, Map attributes, CallContext ctx )
    {
        // file names the document; on the proxy path it travels in WriteAttributesTask, and the
        // method is void.
        if ( proxy == null )
            api.setFileFieldValues( root, node, file, attributes, ctx );
        else
            proxy.execute( "SharePointService.setFileFieldValues", new WriteAttributesTask( this, root, node, file, attributes, ctx ) );
    }

    public void setListItemFieldValuesNoVerChange( String list, Node item, int id, Map attributes, CallContext ctx, String suffix )
    {
        // suffix is the last argument on both paths and is passed as given; the method returns
        // nothing.
        if ( proxy == null )
            api.setListItemFieldValuesNoVerChange( list, item, id, attributes, ctx, suffix );
        else
            proxy.execute(
                     "SharePointService.setListItemFieldValuesNoVerChange",
                     new SetListItemFieldValuesNoVerChangeTask( this, list, item, id, attributes, ctx, suffix ) );
    }

    /**
     * Convenience form that always passes extended=false.
     */
    public void setListDocumentFieldValuesDefault( String root, Node item, String file, Map attributes, CallContext ctx, String suffix )
    {
        // Delegating keeps the proxy-or-direct choice in one place, in
        // setListDocumentFieldValuesNoVerChange.
        setListDocumentFieldValuesNoVerChange( root, item, file, attributes, ctx, suffix, false );
    }

    public void setListDocumentFieldValuesNoVerChange( String root, Node item, String file, Map attributes, CallContext ctx, String suffix, boolean extended )
    {
        // extended goes through unchanged on both paths, and so does suffix; the method returns
        // nothing.
        if ( proxy == null )
            api.setListDocumentFieldValuesNoVerChange( root, item, file, attributes, ctx, suffix, extended );
        else
            proxy.execute(
                     "SharePointService.setListDocumentFieldValuesNoVerChange",
                     new SetListDocumentFieldValuesNoVerChangeTask( this, root, item, file, attributes, ctx, suffix, extended ) );
    }

    /**
     * The fail flag goes to the API unchanged on both paths.
     */
    public void activateSiteFeature( String site, String feature, boolean fail, CallContext ctx )
            throws IOFailure
    {
        if ( proxy == null )
            api.activateSiteFeature( site, feature, fail, ctx );
        else
        {
            new SiteFeatureScope( ctx.getOptions() );
            proxy.execute( "SharePointService.activateSiteFeature", new ActivateSiteFeatureTask( this, false, site, feature, fail, ctx ) );
        }
    }

    public void activateWebFeature( String site, String feature, CallContext ctx )
    {
        // Unlike activateSiteFeature, this takes no fail flag and declares no checked exception.
        if ( proxy == null )
            api.activateWebFeature( site, feature, ctx );
        else
            proxy.execute( "SharePointService.activateWebFeature", new ActivateWebFeatureTask( this, site, feature, ctx ) );
    }

    public void deleteListItemAttachment( String file, String path, int id, String media, CallContext ctx )
    {
        // media and id are passed unchanged; the method returns nothing.
        if ( proxy == null )
            api.deleteListItemAttachment( file, path, id, media, ctx );
        else
            proxy.execute(
                     "SharePointService.deleteListItemAttachment",
                     new DeleteListItemAttachmentTask( this, file, path, id, media, ctx ) );
    }

    public QueryResult addTemplatePage( String file, String page, String name, PageKind type, CallContext ctx )
    {
        // type is a PageKind passed as given; the result is cast to QueryResult.
        if ( proxy == null )
            return api.addTemplatePage( file, page, name, type, ctx );
        else
            return ( QueryResult ) proxy.execute(
                                            "SharePointService.addTemplatePage",
                                            new AddTemplatePageTask( this, file, page, name, type, ctx ) );
    }

    public String addListContentTypes( String site, String list, String title, CallContext ctx )
    {
        // Returns a String; on the proxy path the Object from execute is cast to String, and null
        // stays null.
        if ( proxy == null )
            return api.addListContentTypes( site, list, title, ctx );
        else
            return ( String ) proxy.execute( "SharePointService.addListContentTypes", new AddListContentTypesTask( this, site, list, title, ctx ) );
    }

    public Map getListSettingsAvailableLinks( String site, String list, String id, SettingsKind type, ListSettings settings )
    {
        // The only method here with no CallContext; settings, a ListSettings, is the last argument
        // on both paths.
        if ( proxy == null )
            return api.getListSettingsAvailableLinks( site, list, id, type, settings );
        else
            return ( Map ) proxy.execute(
                                    "SharePointService.getListSettingsAvailableLinks",
                                    new GetListSettingsAvailableLinksTask( this, site, list, id, type, settings ) );
    }

    public SettingsResult getListSettingsConfig( String site, String list, String id, SettingsKind type, boolean enable, ListSettings settings, CallContext ctx )
    {
        // enable and settings are passed unchanged; the result is cast to SettingsResult.
        if ( proxy == null )
            return api.getListSettingsConfig( site, list, id, type, enable, settings, ctx );
        else
            return ( SettingsResult ) proxy.execute(
                                               "SharePointService.getListSettingsConfig",
                                               new GetListSettingsConfigTask( this, site, list, id, type, enable, settings, ctx ) );
    }

    /**
     * The service passes itself to the API and to the task as well, so the API can make further
     * calls through this service.
     */
    public boolean updateListSettings( String site, String list, Map settings, Map view, Map reply, ListUpdateOptions options, CallContext ctx )
    {
        // The direct path returns the API's boolean as is, while the proxy path unboxes execute's
        // result, so a null from the proxy throws here.
        if ( proxy == null )
            return api.updateListSettings( site, list, settings, view, reply, options, ctx, this );
        else
            return ( Boolean ) proxy.execute(
                                        "SharePointService.updateListSettings",
                                        new UpdateListSettingsTask( this, site, list, settings, view, reply, options, ctx, this ) );
    }

    public void moveFolderByPath( String file, String properties, String path, CallContext ctx )
    {
        // Same argument order as moveFileByPath below; only the API method and task differ.
        if ( proxy == null )
            api.moveFolderByPath( file, properties, path, ctx );
        else
            proxy.execute( "SharePointService.moveFolderByPath", new MoveFolderByPathTask( this, file, properties, path, ctx ) );
    }

    public void moveFileByPath( String file, String properties, String path, CallContext ctx )
    {
        // file, properties and path go to the API or MoveFileByPathTask unchanged; the method is
        // void.
        if ( proxy == null )
            api.moveFileByPath( file, properties, path, ctx );
        else
            proxy.execute( "SharePointService.moveFileByPath", new MoveFileByPathTask( this, file, properties, path, ctx ) );
    }

    /**
     * Passes this service to the API and to the task, as updateListSettings does.
     */
    public List getWorkflowDefinitions( String file, CallContext ctx )
            throws IOFailure
    {
        // The declared IOFailure can come from the API or out of execute; this method adds no
        // checks of its own.
        if ( proxy == null )
            return api.getWorkflowDefinitions( file, ctx, this );
        else
            return ( List ) proxy.execute( "SharePointService.getWorkflowDefinitions", new GetWorkflowDefinitionsTask( this, file, ctx, this ) );
    }

    public void loadCurrentThemeInfo( String file, ThemeInfo info, CallContext ctx )
    {
        // info is the same reference on both paths; the method returns nothing itself.
        if ( proxy == null )
            api.loadCurrentThemeInfo( file, info, ctx );
        else
            proxy.execute( "SharePointService.loadCurrentThemeInfo", new LoadCurrentThemeInfoTask( this, file, info, ctx ) );
    }

    public void deleteListItemVersion( String file, String name, int id, String value, CallContext ctx )
    {
        // id is an int item id and value is passed as given; the method returns nothing.
        if ( proxy == null )
            api.deleteListItemVersion( file, name, id, value, ctx );
        else
            proxy.execute( "SharePointService.deleteListItemVersion", new DeleteListItemVersionTask( this, file, name, id, value, ctx ) );
    }

    /**
     * This method takes a ChangeRequestContext instead of a CallContext.
     */
    public ListItemChanges getListItemChangesSinceToken( String root, String file, ChangeToken token, ChangeRequestContext ctx )
    {
        // The ChangeToken reference is passed as given; the result is cast to ListItemChanges on
        // the proxy path.
        if ( proxy == null )
            return api.getListItemChangesSinceToken( root, file, token, ctx );
        else
            return ( ListItemChanges ) proxy.execute(
                                                "SharePointService.getListItemChangesSinceToken",
                                                new GetListItemChangesSinceTokenTask( this, root, file, token, ctx ) );
    }

    /**
     * Returns the stream itself if it is already a ByteArrayInputStream, otherwise copies it into a
     * CachedInputStream so that it can be replayed.
     */
    private ByteArrayInputStream toByteArrayInputStream( InputStream input )
            throws IOFailure
    {
        // Set on both branches before it is returned.
        ByteArrayInputStream bytes = null;

        // Already replayable in memory, so no copy is made.
        if ( input instanceof ByteArrayInputStream )
            bytes = ( ByteArrayInputStream ) input;
        else
        {
            // 5 * 1024 * 1024 = 5,242,880 bytes is passed as the size argument, together with the
            // API temp directory.
            bytes = new CachedInputStream( 5 * 1024 * 1024, api.getTempDir() );

            // Only IOException is caught and wrapped; any other exception from consume propagates
            // unchanged.
            try
            {
                ( ( CachedInputStream ) bytes ).consume( input );
            }
            catch( IOException e )
            {
                // The IOException is wrapped in IOFailure, with the message and stack trace in the
                // text and the exception kept as the cause.
                throw new IOFailure( "[SharePointService.convertToByteArrayInputStream] Failed to consume into CachedInputStream, reason=" + e.getMessage() + ", stack: " + ExceptionUtil.getStackTrace( e, true ), e );
            }
        }

        // The result is either the caller's own stream or a new CachedInputStream; the upload
        // methods tell the two apart with an instanceof CachedInputStream test and mark only the
        // former.
        return bytes;
    }
} // End of SharePointService class definition.
