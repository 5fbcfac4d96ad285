/*
 * Wraps a SharePointClient so that each SharePoint operation takes one of two routes. Either the
 * client is called directly on the caller's thread, or the call is packed into a task object and
 * handed, with a text label, to the inherited requestHandler. The constructor passes the client to
 * SharePointServiceBase and also keeps it in the service field, and every task is built with this
 * wrapper as its first argument. requestHandler is the only state checked on each call. On its
 * path the Object that execute returns is cast to the method's declared type, and the void methods
 * drop it.
 */
package com.ixdaria.restore;

import com.ixdaria.sharepoint.SharePointSession;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

// Each call goes straight to the client, or through the inherited request handler (labelled for it) when one is set.
public class SharePointService extends SharePointServiceBase {
    /**
     * Package-private so each task can reach the client through owner.service and run the call
     * without going back through requestHandler.
     */
    SharePointClient service;

    /**
     * The client goes to the base class and is also kept in this field, which the tasks read as
     * owner.service.
     */
    public SharePointService(SharePointClient service, ServiceSettings settings) {
        // Java runs the superclass constructor first, and the base receives the same client and
        // settings references. This class keeps no copy of settings itself.
        super(service, settings);
        // Set only after super returns, so the field is still null for as long as the base
        // constructor is running.
        this.service = service;
    }

    /**
     * Every method below follows one pattern. With no requestHandler, the client is called on the
     * caller's thread. Otherwise the same arguments are packed into a task and run by
     * requestHandler.execute under a label made of the method name plus siteUrl. For example,
     * siteUrl "s1" gives "SharePointService.getFolders - s1".
     */
    public List getFolders(final String siteUrl, final String folderUrl, final List arguments,
                           final SharePointSession session
    ) {
        // requestHandler is inherited and read on each call, so setting or clearing it changes the
        // route only for calls made afterwards.
        if (requestHandler == null) {
            // On the direct path the four arguments go to the client in the same order, and its
            // result is returned with no cast.
            return service.getFolders(siteUrl, folderUrl, arguments, session);
        } else {
            // execute returns Object, so this cast relies on the task returning a List. A null
            // siteUrl still builds a label, one ending in "- null".
            return (List) requestHandler.execute("SharePointService.getFolders - " + siteUrl, new GetFoldersTask(this, siteUrl, folderUrl, arguments, session));
        }
    }

    /**
     * Same shape as getFolders but using GetFilesTask, so siteUrl "s1" gives the label
     * "SharePointService.getFiles - s1".
     */
    public List getFiles(final String siteUrl, final String folderUrl, final List arguments,
                         final SharePointSession session
    ) {
        if (requestHandler == null) {
            return service.getFiles(siteUrl, folderUrl, arguments, session);
        } else {
            // The task gets the same four values in the same order as the direct call, with this
            // wrapper in front.
            return (List) requestHandler.execute("SharePointService.getFiles - " + siteUrl, new GetFilesTask(this, siteUrl, folderUrl, arguments, session));
        }
    }

    /**
     * Lookup by GUID. The handler path runs EntryRequest and casts its result to SharePointList.
     */
    public SharePointList getList(
            final String siteUrl, final String listGuid,
            final List arguments, final SharePointSession session) {
        // Both branches pass listGuid in the second position. A null or empty GUID is not checked
        // here and reaches the client or the task as given.
        if (requestHandler == null) {
            return service.getList(
                    siteUrl, listGuid, arguments, session);
        } else {
            // If EntryRequest yields anything other than a SharePointList, this cast throws
            // ClassCastException. A null result passes the cast and is returned as null.
            return (SharePointList) requestHandler.execute("SharePointService.getList - " + siteUrl, new EntryRequest(this, siteUrl, listGuid, arguments, session));
        }
    }

    /**
     * Lookup by title. The handler path runs DirectoryRequest.
     */
    public SharePointList getListByTitle(
            final String siteUrl, final String listTitle,
            final List arguments, final SharePointSession session) {
        // Nothing here tells a title from a GUID, so whatever string is given is forwarded as the
        // title.
        if (requestHandler == null) {
            return service.getListByTitle(
                    siteUrl, listTitle, arguments, session);
        } else {
            // Only siteUrl goes into the label, so two title lookups on site "s1" both log as
            // "SharePointService.getListByTitle - s1".
            return (SharePointList) requestHandler.execute("SharePointService.getListByTitle - " + siteUrl, new DirectoryRequest(this, siteUrl, listTitle, arguments, session));
        }
    }

    /**
     * Lookup by list name. The handler path runs ElementRequest.
     */
    public SharePointList getListByUrl(
            final String siteUrl, final String listName,
            final List arguments, final SharePointSession session) {
        // listName is forwarded with no trimming, encoding or null check on either path.
        if (requestHandler == null) {
            return service.getListByUrl(
                    siteUrl, listName, arguments, session);
        } else {
            // As with the other list lookups, the task's result is cast to SharePointList, and a
            // null passes through.
            return (SharePointList) requestHandler.execute("SharePointService.getListByUrl - " + siteUrl, new ElementRequest(this, siteUrl, listName, arguments, session));
        }
    }

    /**
     * pageSize and pageIndex are not range-checked here, so zero or negative values reach the
     * client as given.
     */
    public List getListItems(
            final String siteUrl, final String listGuid,
            final List arguments, final int pageSize, final int pageIndex,
            final List filters, final SharePointSession session) throws SharePointException {
        // The direct path forwards all seven arguments in declaration order, with pageSize before
        // pageIndex. Both are int, so the compiler cannot catch a swap between them.
        if (requestHandler == null) {
            return service.getListItems(
                    siteUrl, listGuid, arguments, pageSize, pageIndex, filters, session);
        } else {
            // FilteredListRequest gets the same seven values. filters is passed by reference, so
            // if the handler runs the task later, changes made to that list in the meantime are
            // seen.
            return (List) requestHandler.execute("SharePointService.getListItems - " +
                    siteUrl, new FilteredListRequest(this, siteUrl, listGuid, arguments, pageSize, pageIndex, filters, session));
        }
    }

    /**
     * Rows go into tempTable rather than a return value, and on the handler path whatever execute
     * returns is dropped. The task stores pageSize and pageIndex in its start and end fields.
     */
    public void loadListItems(
            final String siteUrl, final String listGuid, final String query,
            final List arguments, final int pageSize, final int pageIndex, final List
            filters, final SharePointSession session, final TempTable tempTable, final Map
                                      fieldProcessors) throws SharePointException {
        // tempTable and fieldProcessors are passed by reference on both paths, so the same
        // caller-owned objects reach the client or the task.
        if (requestHandler == null) {
            service.loadListItems(siteUrl, listGuid, query,
                    arguments, pageSize, pageIndex, filters, session, tempTable, fieldProcessors);
        } else {
            // Ten values follow this in the task constructor, in the same order as the direct
            // call. The label still uses only siteUrl, for example
            // "SharePointService.loadListItems - s1".
            requestHandler.execute("SharePointService.loadListItems - " + siteUrl, new LoadListItemsTask(this, siteUrl, listGuid, query,
                    arguments, pageSize, pageIndex, filters, session, tempTable, fieldProcessors));
        }
    }

    /**
     * itemId is passed on as is. SharePointException is declared for both paths.
     */
    public ListItem getListItem(
            final String siteUrl, final String listGuid,
            final int itemId, final List arguments,
            final SharePointSession session) throws SharePointException {
        // The direct path returns the client's ListItem unchanged.
        if (requestHandler == null) {
            return service.getListItem(
                    siteUrl, listGuid, itemId, arguments, session);
        } else {
            // GetListItemTask's result is cast to ListItem. A null result is returned as null, and
            // a value of any other type throws ClassCastException.
            return (ListItem) requestHandler.execute("SharePointService.getListItem - " + siteUrl, new GetListItemTask(this, siteUrl, listGuid, itemId, arguments, session));
        }
    }

    /**
     * The only method here that declares MalformedURLException. includeItems, pageSize and
     * pageIndex are forwarded untouched.
     */
    public List getItemsViaSearch(
            final String siteUrl, final String listGuid, final boolean includeItems,
            final int pageSize, final int pageIndex, final SharePointSession session) throws
            MalformedURLException {
        // includeItems sits between listGuid and pageSize on both paths. Swapping pageSize and
        // pageIndex would still compile, because both are int, but would change the paging.
        if (requestHandler == null) {
            return service.getItemsViaSearch(
                    siteUrl, listGuid, includeItems, pageSize, pageIndex, session);
        } else {
            // UrlListRequest receives the six values in the same order, and its result is cast to
            // List.
            return (List) requestHandler.execute("SharePointService.getItemsViaSearch - " + siteUrl, new UrlListRequest(this, siteUrl, listGuid, includeItems, pageSize, pageIndex, session));
        }
    }

    /**
     * This method and getSites name the URL parameter url, and the label is built from it.
     */
    public SharePointSite getSite(
            final String url, final List arguments,
            final SharePointSession session) {
        // url is forwarded unchanged on the direct path, and on the other path it is both put into
        // the label and given to the task.
        if (requestHandler == null) {
            return service.getSite(url, arguments, session);
        } else {
            // TypedItemRequest runs the call, and its result must be a SharePointSite or null for
            // the cast to succeed.
            return (SharePointSite) requestHandler.execute("SharePointService.getSite - " + url, new TypedItemRequest(this, url, arguments, session));
        }
    }

    /**
     * The handler path runs ListFetchRequest under the label "SharePointService.getSites - "
     * followed by url.
     */
    public List getSites(
            final String url, final List arguments, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getSites(url, arguments, session);
        } else {
            // For url "s1" the label is "SharePointService.getSites - s1", the same form the
            // siteUrl-based methods produce.
            return (List) requestHandler.execute("SharePointService.getSites - " +
                    url, new ListFetchRequest(this, url, arguments, session));
        }
    }

    /**
     * The handler path runs CollectionRequest and casts its result to SiteProperties.
     */
    public SiteProperties getSiteProperties(
            final String siteUrl, final List arguments, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getSiteProperties(siteUrl, arguments, session);
        } else {
            return (SiteProperties) requestHandler.execute("SharePointService.getSiteProperties - " +
                    siteUrl, new CollectionRequest(this, siteUrl, arguments, session));
        }
    }

    /**
     * There is no arguments list. The ChangeQuery is shared with the task by reference, so if the
     * handler runs the task later, changes made to it meanwhile are seen.
     */
    public List getChanges(final String siteUrl, final ChangeQuery changeQuery, final
    SharePointSession session) {
        // The direct path hands the ChangeQuery object itself to the client.
        if (requestHandler == null) {
            return service.getChanges(siteUrl, changeQuery, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getChanges - " +
                    siteUrl, new ObjectListFetchRequest(this, siteUrl, changeQuery, session));
        }
    }

    /**
     * listItemId is a primitive int, so it cannot be null, and zero or negative values are not
     * rejected here. The handler path uses PagedRequest.
     */
    public SharingInformation getListItemSharingInformation(
            final String siteUrl, final String listGuid, final int listItemId,
            final List arguments, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getListItemSharingInformation(siteUrl, listGuid, listItemId,
                    arguments, session);
        } else {
            // The two literals join to "SharePointService.getListItemItemSharingInformation - ",
            // so siteUrl "s1" gives "SharePointService.getListItemItemSharingInformation - s1".
            // Searches for this call by label must use that exact spelling, which differs from the
            // method name.
            return (SharingInformation) requestHandler.execute("SharePointService" +
                    ".getListItemItemSharingInformation - " +
                    siteUrl,
                    new PagedRequest(this, siteUrl, listGuid, listItemId,
                            arguments, session));
        }
    }

    /**
     * The handler path runs ChildListRequest with siteUrl, arguments and session, and casts the
     * result to List.
     */
    public List getGroups(final String siteUrl, final List arguments, final SharePointSession
            session) {
        if (requestHandler == null) {
            return service.getGroups(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getGroups - " +
                    siteUrl, new ChildListRequest(this, siteUrl, arguments, session));
        }
    }

    /**
     * name is forwarded unchanged, in the same position, to the client or to GetGroupTask, and the
     * result is cast to SharePointGroup.
     */
    public SharePointGroup getGroup(final String siteUrl, final String name, final List
            arguments, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getGroup(siteUrl, name, arguments, session);
        } else {
            return (SharePointGroup) requestHandler.execute("SharePointService.getGroup - " +
                    siteUrl, new GetGroupTask(this, siteUrl, name, arguments, session));
        }
    }

    /**
     * id is a primitive int and is not range-checked, so any value, zero included, reaches the
     * client or GetRoleAssignmentTask.
     */
    public RoleAssignment getRoleAssignment(final String siteUrl, final int id, final List
            arguments,
                                            final SharePointSession session) {
        if (requestHandler == null) {
            return service.getRoleAssignment(siteUrl, id, arguments, session);
        } else {
            return (RoleAssignment) requestHandler.execute("SharePointService.getRoleAssignment - " +
                    siteUrl, new GetRoleAssignmentTask(this, siteUrl, id, arguments, session));
        }
    }

    /**
     * There is no arguments list, so only siteUrl and session reach the client or GetTimeZoneTask.
     */
    public TimeZoneInfo getTimeZone(final String siteUrl, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getTimeZone(siteUrl, session);
        } else {
            return (TimeZoneInfo) requestHandler.execute("SharePointService.getTimeZone - " +
                    siteUrl, new GetTimeZoneTask(this, siteUrl, session));
        }
    }

    /**
     * Returns a SharePointList like the list lookups, through GetUserInfoListTask on the handler
     * path.
     */
    public SharePointList getUserInfoList(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getUserInfoList(siteUrl, arguments, session);
        } else {
            return (SharePointList) requestHandler.execute("SharePointService.getUserInfoList - " +
                    siteUrl, new GetUserInfoListTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * The handler path uses GetTopNavigationBarTask with siteUrl, arguments and session, and casts
     * the result to List.
     */
    public List getTopNavigationBar(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getTopNavigationBar(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getTopNavigationBar - " +
                    siteUrl, new GetTopNavigationBarTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * Mirrors getTopNavigationBar, with GetQuickLaunchTask as the task and the label ending in
     * getQuickLaunch.
     */
    public List getQuickLaunch(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getQuickLaunch(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getQuickLaunch - " +
                    siteUrl, new GetQuickLaunchTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * id goes unchanged to the client or to GetNavigationNodeChildrenTask, in the second position
     * after siteUrl.
     */
    public List getNavigationNodeChildren(final String siteUrl, final int id, final List
            arguments, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getNavigationNodeChildren(siteUrl, id, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getNavigationNodeChildren - " +
                    siteUrl, new GetNavigationNodeChildrenTask(this, siteUrl, id, arguments,
                    session));
        }
    }

    /**
     * The handler path runs GetRolesTask and casts its result to List.
     */
    public List getRoles(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getRoles(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getRoles - " +
                    siteUrl, new GetRolesTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * Same shape as getRoleAssignment, but with GetRoleTask and a cast to SharePointRole.
     */
    public SharePointRole getRole(final String siteUrl, final int id, final List arguments ,
                                  final SharePointSession session) {
        if (requestHandler == null) {
            return service.getRole(siteUrl, id, arguments, session);
        } else {
            return (SharePointRole) requestHandler.execute("SharePointService.getRole - " +
                    siteUrl, new GetRoleTask(this, siteUrl, id, arguments, session));
        }
    }

    /**
     * Unlike getRole, this takes no arguments list.
     */
    public SharePointRole getRoleByName(final String siteUrl, final String name, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getRoleByName(siteUrl, name, session);
        } else {
            // The label text is the same as getRole's, for example "SharePointService.getRole -
            // s1" for siteUrl "s1". The label alone therefore does not tell a name lookup from an
            // id lookup.
            return (SharePointRole) requestHandler.execute("SharePointService.getRole - " +
                    siteUrl, new GetRoleByNameTask(this, siteUrl, name, session));
        }
    }

    /**
     * Takes no arguments list. listTitle and internalFieldName are forwarded in that order to the
     * client or GetFieldTask.
     */
    public SharePointField getField(
            final String siteUrl, final String listTitle, final String
            internalFieldName, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getField(siteUrl, listTitle,
                    internalFieldName, session);
        } else {
            return (SharePointField) requestHandler.execute("SharePointService.getField - " +
                    siteUrl, new GetFieldTask(this, siteUrl, listTitle,
                    internalFieldName, session));
        }
    }

    /**
     * Nothing is returned. listGuid is forwarded as the client's fourth string argument, and the
     * task holds it in its fieldValue field.
     */
    public void updateListField(
            final String siteUrl, final String listTitle, final String
            fieldName, final String listGuid, final SharePointSession session) {
        // All four leading parameters are Strings, so a reordering would still compile. Here
        // listGuid comes fourth, after fieldName.
        if (requestHandler == null) {
            service.updateListField(siteUrl, listTitle,
                    fieldName, listGuid, session);
        } else {
            requestHandler.execute("SharePointService.updateListField - " +
                    siteUrl, new UpdateListFieldTask(this, siteUrl, listTitle,
                    fieldName, listGuid, session));
        }
    }

    /**
     * The handler path uses GetFieldsTask and casts its result to List.
     */
    public List getFields(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getFields(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getFields - " +
                    siteUrl, new GetFieldsTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * GetAvailableFieldsTask is the handler-path task, and its result is cast to List.
     */
    public List getAvailableFields(final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getAvailableFields(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getAvailableFields - " +
                    siteUrl, new GetAvailableFieldsTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * listTitle sits between siteUrl and arguments on both paths. The handler path runs
     * GetListFieldsTask.
     */
    public List getListFields(
            final String siteUrl, final String listTitle, final List arguments,
            final SharePointSession session) {
        if (requestHandler == null) {
            return service.getListFields(siteUrl, listTitle,
                    arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getListFields - " +
                    siteUrl, new GetListFieldsTask(this, siteUrl, listTitle, arguments, session));
        }
    }

    /**
     * Same parameter order as getListFields, with GetListFormsTask on the handler path.
     */
    public List getListForms(
            final String siteUrl, final String listTitle, final List arguments,
            final SharePointSession session) {
        if (requestHandler == null) {
            return service.getListForms(siteUrl, listTitle,
                    arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getListForms - " +
                    siteUrl, new GetListFormsTask(this, siteUrl, listTitle, arguments, session));
        }
    }

    /**
     * Same parameter order as getListFields, with GetListContentTypesTask on the handler path.
     */
    public List getListContentTypes(
            final String siteUrl, final String listTitle, final List arguments,
            final SharePointSession session) {
        if (requestHandler == null) {
            return service.getListContentTypes(siteUrl, listTitle,
                    arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getListContentTypes - " +
                    siteUrl, new GetListContentTypesTask(this, siteUrl, listTitle, arguments,
                    session));
        }
    }

    /**
     * Takes no listTitle, unlike getListContentTypes. The handler path runs
     * GetAvailableContentTypesTask.
     */
    public List getAvailableContentTypes(
            final String siteUrl, final List arguments, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getAvailableContentTypes(siteUrl, arguments
                    , session);
        } else {
            return (List) requestHandler.execute("SharePointService.getAvailableContentTypes - " +
                    siteUrl, new GetAvailableContentTypesTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * There is no arguments list, so GetCurrentUserTask gets only siteUrl and session, and its
     * result is cast to CurrentUser.
     */
    public CurrentUser getCurrentUser(final String siteUrl, final SharePointSession session) {
        if (requestHandler == null) {
            return service.getCurrentUser(siteUrl, session);
        } else {
            return (CurrentUser) requestHandler.execute("SharePointService.getCurrentUser - " +
                    siteUrl, new GetCurrentUserTask(this, siteUrl, session));
        }
    }

    /**
     * Declares SharePointException. The handler path runs GetListsTask and casts its result to
     * List.
     */
    public List getLists(
            final String siteUrl, final List arguments, final
    SharePointSession session) throws SharePointException {
        if (requestHandler == null) {
            return service.getLists(siteUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getLists - " +
                    siteUrl, new GetListsTask(this, siteUrl, arguments, session));
        }
    }

    /**
     * The stream comes back unread on either path. This wrapper neither buffers it nor closes it.
     */
    public InputStream getFileStream(final String siteUrl, final String fileUrl, final
    SharePointSession session) throws SharePointException {
        // Because this wrapper never closes the stream, the caller owns it and must close it after
        // reading.
        if (requestHandler == null) {
            return service.getFileStream(siteUrl, fileUrl, session);
        } else {
            // FileStreamRequest's result is cast to InputStream, and any InputStream subclass
            // passes the cast.
            return (InputStream) requestHandler.execute("SharePointService.getFileStream - " +
                    siteUrl, new FileStreamRequest(this, siteUrl, fileUrl, session));
        }
    }

    /**
     * VersionID is forwarded unchanged to the client or to FileStreamRangeRequest.
     */
    public InputStream getFileStreamByVersion(
            final String siteUrl, final String fileUrl, final int VersionID, final
    SharePointSession session) throws SharePointException {
        if (requestHandler == null) {
            return service.getFileStreamByVersion(siteUrl, fileUrl, VersionID, session);
        } else {
            // The label reuses "SharePointService.getFileStream - ", so for siteUrl "s1" both
            // versioned and plain stream requests log as "SharePointService.getFileStream - s1".
            return (InputStream) requestHandler.execute("SharePointService.getFileStream - " +
                    siteUrl, new FileStreamRangeRequest(this, siteUrl, fileUrl, VersionID, session));
        }
    }

    /**
     * The handler path runs ObjectListRequest and casts its result to SharePointFile.
     */
    public SharePointFile getFile(
            final String siteUrl, final String fileUrl, final List arguments, final
    SharePointSession session) throws SharePointException {
        if (requestHandler == null) {
            return service.getFile(siteUrl, fileUrl, arguments, session);
        } else {
            return (SharePointFile) requestHandler.execute("SharePointService.getFile - " +
                    siteUrl, new ObjectListRequest(this, siteUrl, fileUrl, arguments, session));
        }
    }

    /**
     * The handler path runs ListResultRequest. Unlike getFile, this method declares no checked
     * exception.
     */
    public List getFileVersions(final String siteUrl, final String fileUrl, final List arguments,
                                final SharePointSession session
    ) {
        if (requestHandler == null) {
            return service.getFileVersions(siteUrl, fileUrl, arguments, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getFileVersions - " +
                    siteUrl, new ListResultRequest(this, siteUrl, fileUrl, arguments, session));
        }
    }

    /**
     * internalFileName and fileVersionId are forwarded unchanged. The handler path runs
     * ItemRequest and casts its result to FileVersion.
     */
    public FileVersion getFileVersion(
            final String siteUrl, final String internalFileName, final int fileVersionId, final
    SharePointSession session) {
        if (requestHandler == null) {
            return service.getFileVersion(siteUrl, internalFileName,
                    fileVersionId, session);
        } else {
            return (FileVersion) requestHandler.execute("SharePointService.getFileVersion - " +
                    siteUrl, new ItemRequest(this, siteUrl, internalFileName, fileVersionId, session));
        }
    }

    /**
     * The handler path runs ItemListRequest and casts its result to SharePointFolder.
     */
    public SharePointFolder getFolder(final String siteUrl, final String folderUrl, final List
            arguments, final SharePointSession session) throws SharePointException {
        if (requestHandler == null) {
            return service.getFolder(siteUrl, folderUrl, arguments, session);
        } else {
            return (SharePointFolder) requestHandler.execute("SharePointService.getFolder - " +
                    siteUrl, new ItemListRequest(this, siteUrl, folderUrl, arguments, session));
        }
    }

    /**
     * The only call here that takes no session. options and filter reach the client as given.
     */
    public Map getListSettingsAvailableLinks(
            String siteUrl, String listTitle, String subType,
            ListSettingsOptions options, ListSettingsFilter filter) throws SharePointException {
        // The client is called with no session argument, so any session it uses is not supplied by
        // this wrapper.
        if (requestHandler == null) {
            return service.getListSettingsAvailableLinks(siteUrl, listTitle, subType, options,
                    filter);
        } else {
            // MapRequest gets the same five values. Its result is cast to the raw Map type, so the
            // key and value types go unchecked.
            return (Map) requestHandler.execute("SharePointService.getListSettingsAvailableLinks - " +
                    siteUrl, new MapRequest(this, siteUrl, listTitle, subType, options,
                    filter));
        }
    }

    /**
     * force is passed through, and its effect is left to the client.
     */
    public ListSettings getListSettingsConfig(
            String siteUrl, String listTitle, String subType,
            ListSettingsOptions options, boolean force,
            ListSettingsFilter filter, SharePointSession session) throws SharePointException {
        // Seven values are passed in order, with force between options and filter.
        if (requestHandler == null) {
            return service.getListSettingsConfig(siteUrl, listTitle, subType, options, force,
                    filter, session);
        } else {
            // FlaggedItemRequest gets force in the same position, and its result is cast to
            // ListSettings.
            return (ListSettings) requestHandler.execute("SharePointService.getListSettingsConfig - " +
                    siteUrl, new FlaggedItemRequest(this, siteUrl, listTitle, subType, options,
                    force,
                    filter, session));
        }
    }

    /**
     * This wrapper is passed to the client as the last argument, so the client can make further
     * calls through it, and through requestHandler when one is set.
     */
    public boolean updateListSettings(
            String siteUrl, String listTitle, Map listSettingsUpdate,
            Map listSettingsSubUpdate, Map listSettingsSubSubUpdate, ListSettingsUpdate rollback,
            SharePointSession session) throws SharePointException {
        // rollback and the three update maps are passed by reference, so the same caller-owned
        // objects reach the client or BooleanRequest.
        if (requestHandler == null) {
            return service.updateListSettings(siteUrl, listTitle, listSettingsUpdate,
                    listSettingsSubUpdate, listSettingsSubSubUpdate, rollback, session,
                    this);
        } else {
            // The Object from execute is cast to Boolean and unboxed. A null result would throw
            // NullPointerException, and a non-Boolean one ClassCastException.
            return (Boolean)
                    requestHandler.execute("SharePointService.updateListSettings - " +
                            siteUrl, new BooleanRequest(this, siteUrl, listTitle, listSettingsUpdate,
                            listSettingsSubUpdate, listSettingsSubSubUpdate, rollback, session,
                            this));
        }
    }

    /**
     * As in updateListSettings, the client receives this wrapper. ListLookupRequest is given this
     * in both its first and last positions.
     */
    public List getWorkflowDefinitions(String siteUrl, SharePointSession session) throws
            SharePointException {
        // On the direct path this wrapper is the client's third argument, after session.
        if (requestHandler == null) {
            return service.getWorkflowDefinitions(siteUrl, session, this);
        } else {
            // The task's result is cast to List.
            return (List) requestHandler.execute("SharePointService.getWorkflowDefinitions - " +
                    siteUrl, new ListLookupRequest(this, siteUrl, session, this));
        }
    }

    /**
     * Returns nothing, and on the handler path the value from execute is discarded.
     */
    public void loadCurrentThemeInfo(String siteUrl, ThemeInfo Theme, SharePointSession session)
            throws
            SharePointException {
        // Theme is passed by reference on both paths, so any state set on it during the call is
        // visible to the caller afterwards.
        if (requestHandler == null) {
            service.loadCurrentThemeInfo(siteUrl, Theme, session);
        } else {
            // VoidRequest gets this wrapper, siteUrl, Theme and session.
            requestHandler.execute("SharePointService.loadCurrentThemeInfo - " +
                    siteUrl, new VoidRequest(this, siteUrl, Theme, session));
        }
    }

    /**
     * listItemId, pageSize and pageIndex go through unchanged.
     */
    public List getListItemVersions(
            final String siteUrl, final String listGuid,
            final int listItemId, final int pageSize, final int pageIndex,
            final SharePointSession session) {
        // The handler path runs IndexedListRequest with the same six values in order. The three
        // int parameters cannot be told apart by type.
        if (requestHandler == null) {
            return service.getListItemVersions(
                    siteUrl, listGuid, listItemId, pageSize, pageIndex, session);
        } else {
            return (List) requestHandler.execute("SharePointService.getListItemVersions - " +
                    siteUrl, new IndexedListRequest(this, siteUrl, listGuid, listItemId, pageSize,
                    pageIndex, session));
        }
    }

    /**
     * Takes neither a session nor an arguments list. changeToken and changeListener are passed on
     * by reference.
     */
    public ChangeSet getListItemChangesSinceToken(
            final String siteUrl, final String listGuid, final ChangeToken
            changeToken, final ChangeListener changeListener) {
        // Four values are forwarded, and no session argument is passed on either path.
        if (requestHandler == null) {
            return service.getListItemChangesSinceToken(
                    siteUrl, listGuid, changeToken, changeListener);
        } else {
            // ResolvedItemRequest's result is cast to ChangeSet. A null passes the cast and is
            // returned as null.
            return (ChangeSet) requestHandler.execute("SharePointService.getListItemChangesSinceToken - " +
                    siteUrl, new ResolvedItemRequest(this, siteUrl, listGuid, changeToken, changeListener));
        }
    }
}
