/*
 * Declares the SharePoint operations as one interface, so that calls can be handed to an
 * implementation directly or wrapped in tasks such as the set-field-values ones. Every method
 * except getTempDir and getListSettingsAvailableLinks takes a CallContext, apart from
 * getListItemChangesSinceToken, which takes a ChangeRequestContext. Results are mostly raw Lists
 * and Maps, so callers cast the elements. Every method that returns an InputStream or takes an
 * ItemKey declares IOFailure, along with a few others.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * The SharePoint calls SharePointService forwards, one for each of its methods; a call the service
 * answers with a fault throws the service's error (restore.ServiceException), so that the proxy's
 * retry rules can act on it.
 */
public interface SharePointApi
{
    /** The folder where a stream sent to SharePoint is buffered when it is too large for memory. */
    File getTempDir();

    /**
     * Folder and file listings take a filter string and the names of the fields to return. They
     * return untyped Lists.
     */
    List getFolders( String folderPath, String filter, List fields, CallContext ctx );
    List getFiles( String folder, String filter, List fields, CallContext ctx );
    /**
     * The new folder's name is passed apart from its parent folderPath, and the created Folder is
     * returned.
     */
    Folder createFolder( String folderPath, String name, List fields, CallContext ctx );
    Node getList( String path, String query, List columns, CallContext ctx );
    Node getListByTitle( String root, String title, List properties, CallContext ctx );

    /**
     * Takes the new list's properties as a Map. The lookups around it instead take a List of
     * property names to read.
     */
    Node createList( String root, Map properties, CallContext ctx );
    Node getListByUrl( String root, String url, List properties, CallContext ctx );
    List getListItems( String root, String title, List columns, CallContext ctx );
    /**
     * Paged form of getListItems: startRow and rowLimit choose the window, and a sort List is
     * passed as well.
     */
    List getListItemsPaged( String root, String title, List columns, int startRow, int rowLimit, List sort, CallContext ctx );
    /**
     * Returns nothing. Rows are written into the caller's TempTable, with a Map of types. Unlike
     * the other list reads, it also names a view.
     */
    void loadListItems( String root, String title, String view, List columns, int startRow, int rowLimit, List sort, CallContext ctx, TempTable table, Map types ) throws IOFailure;
    /**
     * Fetches one item of the titled list by its integer id. It returns an EntryReference rather
     * than a Node.
     */
    EntryReference getListItem( String root, String title, int id, List fields, CallContext ctx );
    /**
     * Adding an attachment takes its content through an ItemKey and declares IOFailure. Reading
     * attachments back uses the list title and item id in the same way.
     */
    ListFieldRef createListItemAttachment( String list, String title, int id, String name, ItemKey key, CallContext ctx ) throws IOFailure;

    /** The attachments of a list item (FileName, Length). */
    List getListItemAttachments( String site, String title, int id, CallContext ctx );

    InputStream getListItemAttachmentStream( String site, String title, int id, String name, CallContext ctx ) throws IOFailure;
    void deleteListItem( String root, String title, int id, CallContext ctx );
    /**
     * The only method that declares MalformedURLException, which callers must handle. rowLimit and
     * rowCount are separate ints, and utf8 is a flag.
     */
    List getItemsViaSearch( String root, String path, boolean utf8, int rowLimit, int rowCount, CallContext ctx ) throws MalformedURLException;
    ListDef getSite( String properties, List fields, CallContext ctx );
    List getSites( String siteUrl, List fields, CallContext ctx );
    SiteProperties getSiteProperties( String siteUrl, List fields, CallContext ctx );
    List getChanges( String root, ChangeQuery cq, CallContext ctx );
    void updateSite( String root, String title, CallContext ctx );
    AttachmentSet getListItemSharingInformation( String root, String title, int id, List fields, CallContext ctx );
    void createListItemShareLink( String root, String title, int id, String link, CallContext ctx );
    List getUsers( String siteUrl, List fields, CallContext ctx );
    List getGroups( String siteUrl, List fields, CallContext ctx );
    GroupInfo getGroup( String siteUrl, String groupName, List fields, CallContext ctx );
    /**
     * Looks up the role assignment of one member on the object at folderPath, by the member's
     * integer id.
     */
    RoleAssignment getRoleAssignment( String folderPath, int memberId, List fields, CallContext ctx );
    TimeZoneInfo getTimeZone( String siteUrl, CallContext ctx );
    Node getUserInfoList( String siteUrl, List fields, CallContext ctx );
    List getTopNavigationBar( String siteUrl, List fields, CallContext ctx );
    List getQuickLaunch( String siteUrl, List fields, CallContext ctx );
    List getNavigationNodeChildren( String siteUrl, int nodeId, List fields, CallContext ctx );
    List getRoles( String siteUrl, List fields, CallContext ctx );
    /**
     * Roles can be read by integer id with a list of fields, or by name (the next method) with no
     * field list.
     */
    Role getRole( String siteUrl, int roleId, List fields, CallContext ctx );
    Role getRoleByName( String siteUrl, String roleName, CallContext ctx );
    FieldDef getField( String siteUrl, String internalName, List fields, CallContext ctx );
    FieldDef getFieldByName( String siteUrl, String name, String internalName, CallContext ctx );
    void updateField( String siteUrl, String internalName, String schemaXml, CallContext ctx );
    void updateListField( String siteUrl, String internalName, String schemaXml, String listName, CallContext ctx );
    List getFields( String siteUrl, List fields, CallContext ctx );
    List getAvailableFields( String siteUrl, List fields, CallContext ctx );
    List getListFields( String siteUrl, String listName, List fields, CallContext ctx );
    List getListForms( String siteUrl, String listName, List fields, CallContext ctx );
    ContentType getListContentType( String siteUrl, String listName, String contentTypeId, List fields, CallContext ctx );
    List getListContentTypes( String siteUrl, String listName, List fields, CallContext ctx );
    ViewDef getListDefaultView( String siteUrl, String listName, CallContext ctx );
    ContentType getContentType( String siteUrl, String contentTypeId, List fields, CallContext ctx );
    List getAvailableContentTypes( String siteUrl, List columns, CallContext ctx );
    EntryRecord getCurrentUser( String siteUrl, CallContext ctx );
    List getLists( String siteUrl, List columns, CallContext ctx );
    List getViews( String siteUrl, String listName, List columns, CallContext ctx );
    /**
     * Reports through its boolean result whether the view field was moved. order is passed as an
     * int.
     */
    boolean moveViewField( String siteUrl, String listName, String viewName, String fieldName, int order, CallContext ctx );
    /**
     * Two overloads return a stream of the file's content. The second adds an int index, and both
     * declare IOFailure.
     */
    InputStream getFileStream( String root, String path, CallContext ctx ) throws IOFailure;
    InputStream getFileStream( String root, String path, int index, CallContext ctx ) throws IOFailure;
    void deleteFile( String root, String file, CallContext ctx );
    /**
     * Two ways to create a file. This one takes only a nullStream flag and declares no IOFailure.
     * The next one takes an ItemKey and an overwrite flag, and does declare it.
     */
    QueryResult createFile( String root, String file, boolean nullStream, List attributes, CallContext ctx );
    QueryResult createFile( String root, String file, ItemKey key, boolean overwrite, List attributes, CallContext ctx ) throws IOFailure;
    /**
     * Sends one part of content for the item id. part is a ChunkType, and a hash, a length and a
     * packageId go with it.
     */
    void updateFileContent( String root, String id, ItemKey key, ChunkType part, String hash, long length, String packageId, CallContext ctx ) throws IOFailure;
    QueryResult getFile( String root, String file, List fields, CallContext ctx ) throws IOFailure;
    /**
     * Check-out and check-in report their outcome as a boolean. checkInWithComment also takes a
     * CheckInMapper and a title.
     */
    boolean checkOut( String file, String id, CallContext ctx );
    boolean checkIn( String file, String id, CallContext ctx );
    boolean checkInWithComment( String file, String id, CheckInMapper comment, String title, CallContext ctx );
    ItemInfo getFileVersion( String file, String version, int type, CallContext ctx );
    boolean deleteFileVersion( String file, String version, String fragment, CallContext ctx );
    Folder getFolder( String file, String fragment, List columns, CallContext ctx ) throws IOFailure;
    Folder getFolder( String file, String fragment, List columns, boolean all, CallContext ctx ) throws IOFailure;
    void updateList( String properties, String title, String description, CallContext ctx );
    EntryReference createListItem( String root, Node node, EntryReference reference, Map from, List columns, CallContext ctx );
    void setListItemFieldValues( String root, Node node, int id, Map properties, CallContext ctx );
    void setFolderFieldValues( String root, Node node, String path, Map properties, CallContext ctx );
    void setFileFieldValues( String root, Node node, String file, Map attributes, CallContext ctx );
    /**
     * The NoVerChange setters add a suffix string to the ordinary field setters above, and the
     * document variant also adds an extended flag. The task classes forward these arguments
     * unchanged.
     */
    void setListItemFieldValuesNoVerChange( String list, Node item, int id, Map attributes, CallContext ctx, String suffix );
    void setListDocumentFieldValuesNoVerChange( String root, Node item, String file, Map attributes, CallContext ctx, String suffix, boolean extended );
    /**
     * activateSiteFeature takes a fail flag and declares IOFailure. activateWebFeature takes
     * neither.
     */
    void activateSiteFeature( String site, String feature, boolean fail, CallContext ctx ) throws IOFailure;
    void activateWebFeature( String site, String feature, CallContext ctx );
    void deleteListItemAttachment( String file, String path, int id, String media, CallContext ctx );
    QueryResult addTemplatePage( String file, String page, String name, PageKind type, CallContext ctx );
    String addListContentTypes( String site, String list, String title, CallContext ctx );
    /**
     * Apart from getTempDir, the only call without a CallContext. This method and the next both
     * take a SettingsKind and a ListSettings, and the next also takes an enable flag.
     */
    Map getListSettingsAvailableLinks( String site, String list, String id, SettingsKind type, ListSettings settings );
    SettingsResult getListSettingsConfig( String site, String list, String id, SettingsKind type, boolean enable, ListSettings settings, CallContext ctx );
    /**
     * Receives the SharePointService itself as a parameter, as getWorkflowDefinitions does.
     * settings, view and reply are untyped Maps.
     */
    boolean updateListSettings( String site, String list, Map settings, Map view, Map reply, ListUpdateOptions options, CallContext ctx, SharePointService service );
    void moveFolderByPath( String file, String properties, String path, CallContext ctx );
    void moveFileByPath( String file, String properties, String path, CallContext ctx );
    List getWorkflowDefinitions( String file, CallContext ctx, SharePointService service ) throws IOFailure;
    /**
     * Takes the definition as a JSON object and returns a String. Publishing is a separate call,
     * made by site and id.
     */
    String saveWorkflowDefinition( String site, org.json.JSONObject definition, CallContext ctx );
    void publishWorkflowDefinition( String site, String id, CallContext ctx );
    WorkflowDef getWorkflowDefinition( String site, String id, CallContext ctx );
    void loadCurrentThemeInfo( String file, ThemeInfo info, CallContext ctx );
    void deleteListItemVersion( String file, String name, int id, String value, CallContext ctx );
    /**
     * Reading list item changes starts from a ChangeToken and uses a ChangeRequestContext, not a
     * CallContext.
     */
    ListItemChanges getListItemChangesSinceToken( String root, String file, ChangeToken token, ChangeRequestContext ctx );
}
