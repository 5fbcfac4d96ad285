package com.ixdaria.sharepoint;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Restorer that restores the list for SharePoint Online resource.
 */
public class SharePointItemRestorer extends ListPartRequest {

    /**
     *   Constructor to initialize the restorer.
     * @param part
     *         List part for list item.    
     * @param historyTracker
     *         Class of the restored entity.
     * @param session
     *         Object that contains the information of restore
     * @param target
     *         Detail information of restoring target
     * @param wrapper
     *         Detail information of restoring target for item restore
     */
    SharePointItemRestorer(ListPart part, Class historyTracker, RestoreSession2 session, ObjectGroup target, ListItemWrapper wrapper) {
        super(
                part
                , historyTracker
                , new ItemRestoreFilter(wrapper), session, target, wrapper);
        // Registers the item packer under the PACKER part.
        packers.put(ListPart.PACKER, ItemPacker.class);
    }

    /**
     * Restores the specified list item
     * 
     * @param genericRestorer
     *          SharePoint List Restorer
     * @param session
     *          restore session
     * @param part
     *          specific sub-list area under list
     * @param vPath
     *          restore vpath
     * @param relativePath
     *          unique item object id
     * @param metadata
     *          batch metadata object
     * @param changeFlags
     *          change flags of the item
     * 
     * @return result of the list item restore, false for item sessions
     * 
     */
    @Override
    protected boolean restoreItem(AbstractSharePointRestorer genericRestorer, RestoreSession2 session, ListPart part, String vPath, String relativePath, ObjectGroup metadata, ChangeFlags changeFlags) {
        try {
            // Any non-list restorer fails here, and the failure is rethrown unchanged by the catch
            // below.
            if(!(genericRestorer instanceof SharePointListRestorer)) {
                throw new Exception("SharePointList restorer is required");
            }
            SharePointListRestorer restorer = (SharePointListRestorer) genericRestorer;
            // Item sessions are handled first and always report false.
            if(session instanceof RestoreItemSession) {
                this.restoreFileItem(restorer, (RestoreItemSession) session, part, vPath, relativePath, metadata);
                return false;
            }

            if(session instanceof SharePointRestoreContext) {
                // Only folder and file item parts are restored through a full context; other parts
                // fall through to false.
                if(ListPart.LIST_FOLDER_ITEM == part || ListPart.LIST_FILE_ITEM == part) {
                    SharePointRestoreContext context = (SharePointRestoreContext) session;
                    RestoreDecision decision = decideRestore(context, part, changeFlags);
                    return restorer.restoreItems(context, part, wrapper, target, metadata, decision);
                }
            }
        }
        catch (Throwable ex) {
            throw sneakyThrow(ex);
        }

        return false;
    }

    /**
     * Restores the item attachment file.
     * 
     * @param restorer       Parent restorer of restore operation.
     * @param session        Object that contains the information of restore
     * @param part           List part for list item
     * @param vPath          Restore vpath
     * @param relativePath   Unique item object id
     * @param metadata       Object Metadata temp file object with extension .1 
     */
    protected void restoreFileItem(SharePointListRestorer restorer, RestoreItemSession session, ListPart part, String vPath, String relativePath, ObjectGroup metadata) {
        if(!(this.target.getObject() instanceof Node) || !(metadata.getObject() instanceof EntryReference)) {
            return;
        }

        Node parentNode = (Node) this.target.getObject();
        EntryReference entryReference = (EntryReference) metadata.getObject();

        String url = relativePath;
        // Only encoded references are decoded, and the url keeps the original value.
        if(entryReference.isEncoded()) {
            relativePath = com.ixdaria.afc.util.PathUtil.decodePath(url);
        }

        // Root sessions and non-list parents go through the preview-file path.
        if(session.getContext().isRoot() || !parentNode.isList())
        {
            // Encoded entries at root have no preview to restore.
            if(session.getContext().isRoot() && entryReference.isEncoded()) {
                return;
            }

            //PREVIEW FILE
            String previewFilename = SitePreviewFiles.getPreviewFileName(session.path);

            //restore item files
            HistoryFileRequest historyRequest = new HistoryFileRequest(
                    session.getContext().isRoot()?"":com.ixdaria.afc.util.PathUtil.decodePath(session.path)
                    , previewFilename
                    , entryReference.isEncoded()
                    , new HistoryFileProgress()
                    , this.buildListColumns(session, parentNode, entryReference, metadata));

            restorer.restoreFileItemFromHistory(session, null, historyRequest, null);

            HistoryFileResult historyResult = (HistoryFileResult) historyRequest.result;
            //remove the folder extracted next to the preview file
            if(historyResult != null && historyResult.file != null) {
                com.ixdaria.afc.util.PathUtil.deleteDir(new File(
                        historyResult.file.getParentFile()
                        , previewFilename.substring(0, previewFilename.length() - 4)));
            }

            // Failure is logged only when the request did not complete and produced no file.
            if(!historyRequest.completed && (historyResult == null || historyResult.file == null)) {
                session.getContext().logMessage(
                        "Fail to restore file \'" + previewFilename);
                return;
            }

            if(session.getContext().isRoot()) {
                return;
            }
        }

        //ATTACHMENT FILES
        if(!parentNode.isList()) {
            ObjectRef ref = null;
            String id = ItemIdUtil.toId(entryReference.getRawId());
            List<ObjectRef> refs = AbstractSharePointRestorer.filterGroup(
                    metadata
                    , RefType.RAW_FILE.name()
                    , null, null);
            for(ObjectRef pathRef : refs) {
                String path = pathRef.getPath();
                // The first raw-file ref whose path contains "/" plus the item id as a whole path
                // segment is used. For example, for id 7, "/lists/x/7/a.txt" matches.
                if(path != null && (path.contains("/" + id + "/") || path.endsWith("/" + id))) {
                    ref = pathRef;
                    break;
                }
            }
            if(ref != null) {
                String path = com.ixdaria.afc.util.PathUtil.decodePath(ref.getPath());
                for(ListFieldRef fieldRef : (List<ListFieldRef>) entryReference.getFields()) {
                    RawFolderRequest attachmentRequest = new RawFolderRequest(path,
                            fieldRef.getName());
                    restorer.restoreAttachmentFromVersionRequest(session, attachmentRequest);
                    RawFileResult r = (RawFileResult) attachmentRequest.result;
                    if(r != null && r.file != null) {
                        // A field whose attachment restored to a file is skipped; only failures
                        // are logged.
                        continue;
                    }
                    session.getContext().logMessage(
                            "Fail to restore file \'" + fieldRef.getName() + "\'");
                }
            }
            return;
        }

        RawFileRequest request = new RawFileRequest(relativePath
                , entryReference.isEncoded()
                , new RawItemProgress());
        restorer.restoreRawFileItem(session, this.target, metadata, com.ixdaria.afc.util.PathUtil.decodePath(entryReference.getFilePath()), request, null);
        RawItemResult r = (RawItemResult) request.result;
        if(!request.completed && (r == null || r.file == null)) {
            session.getContext().logMessage(
                    "Fail to restore file \'" + relativePath + "\'");
        }
    }

    /**
     * Decides if a stage is to be skipped or not.
     * 
     * @param vPath       Restore vpath
     * @param nagging     Exception which is thrown when operation fails
     * 
     * @return true if the stage is to be skip, otherwise returns false
     */
    @Override
    protected boolean shouldSkipStage(String vPath, Exception nagging) {
        // The stage is taken from the wrapper index. Only stage 2 failures are never skipped.
        int stage = wrapper.index;

        if (stage == 2) {
            return false;
        }
        session.getContext().logMessage("Skip stage " + stage + " for " + vPath + ". Exception=" + nagging.getMessage());
        return true;
    }

    /**
     * Creates a DeserializeInfo for restoring list item.
     * 
     * @param record       Object that contains the backup metadata
     * @param part         List part for list item
     * @param fields       Fields of the list item
     * 
     * @return a ObjectGroup object which contains the information for restoring list item
     */
    @Override
    protected ObjectGroup createInfoFromBf(RestoreFileRecord record, ListPart part, List fields) {
        
        ObjectGroup result = null;
        SpObject object = wrapper.target.item;

        // only case of List object
        if(!(object instanceof Node)) {
            throw new RuntimeException("[ItemMetadataOperator.createInfoFromBf] List is required");
        } else if (((Node)object).isList()) {
            // For lists, only folder and file item parts produce a record. Non-list nodes also
            // give null.
            if(part != ListPart.LIST_FOLDER_ITEM && part != ListPart.LIST_FILE_ITEM) {
                return null;
            }
            try {
                ObjectGroup info = ObjectGroup.fromRecord(record);
                info.setFields(fields);

                String rawPath;
                boolean isFolder = (part == ListPart.LIST_FOLDER_ITEM);
                EntryReference ref = new EntryReference();
                ref.setKind(ItemKindUtil.of(isFolder ? ItemKind.FOLDER : ItemKind.FILE));
                //get raw path
                rawPath = AbstractSharePointRestorer.findGroupItem(
                        info
                        , isFolder?FileFilterConstants.RAW_FOLDER.name():RefType.RAW_FILE.name()
                        , null, null).getRawPath();
                ref.setPath(rawPath);
                ref.setName(com.ixdaria.afc.util.PathUtil.getFileName(rawPath));
                try {
                    // A non-numeric record index gives -1 instead of failing.
                    ref.setIndex(Integer.parseInt(record.getIndex()));
                } catch (NumberFormatException e) {
                    ref.setIndex(-1);
                }
                info.setEntry(ref);
                result = info;
            } catch (Exception nagging) {
                // A failure is logged, and the method then returns null.
                session.getContext().logMessage("Failed to create DeserializeInfo from bf, " + record + ". Exception=" + nagging.getMessage());
            }
        }
        return result;
    }

    /**
     * Generates a list which contains the restoring information of list item attachments.
     * 
     * @param session      Object that contains the information of restore
     * @param parentNode   SP entity from restore destination
     * @param entryRef     Object that contains the information of list item entry reference
     * @param metadata     Object that contains the information of list item entry reference
     * 
     * @return a list which contains the restoring information of list item attachments
     */
    private List buildListColumns(RestoreItemSession session, Node parentNode,
            EntryReference entryRef, ObjectGroup metadata)
    {
        List<String> columns;

        // attachments list
        String attachmentsList = "[]";
        if (parentNode.isLibrary() && entryRef.isFolderRestore()) {
            ObjectRef ref = null;
            String id = ItemIdUtil.toId(entryRef.getRawId());
            List<ObjectRef> refs = AbstractSharePointRestorer.filterGroup(
                    metadata
                    , RefType.RAW_FILE.name()
                    , null, null);
            for(ObjectRef pathRef : refs) {
                String path = pathRef.getPath();
                if(path != null && (path.contains("/" + id + "/") || path.endsWith("/" + id))) {
                    ref = pathRef;
                    break;
                }
            }
            if(ref != null) {
                String path = com.ixdaria.afc.util.PathUtil.decodePath(ref.getPath());
                Collection<RestoreFileRecord> attachments = session.getContext().listItems(path, (ItemFilter) null/*no filter*/);
                JSONArray attachmentsJson = new JSONArray();
                for(RestoreFileRecord record : attachments) {
                    JSONObject attachmentJson = new JSONObject();
                    attachmentJson.put("Name", record.getName());
                    attachmentJson.put("SelectionPath", record.getSelectionPath());
                    attachmentJson.put("RestorePath", SharePointOnlineRestoreCmd.toSharePointPath(record.getSelectionPath()));
                    attachmentsJson.put(attachmentJson);
                }
                attachmentsList = attachmentsJson.toString();
            }
        }

        List result = new LinkedList();

        List<String> fields = new LinkedList<String>();
        List<String> groups = entryRef.getGroupNames();
        // With groups, the default group is appended to the reference's own group list, and every
        // group gives one row. The header is built once, from the default group, and goes at index
        // 0.
        if (parentNode.hasGroups()) {
            groups.add(entryRef.getDefaultGroup());
            for (String group : groups) {
                Map<String, FieldValue> entries = entryRef.getGroup(group).getValues();
                if(group.equals(entryRef.getDefaultGroup())) {
                    fields.add("DocumentLibrary");
                    fields.add("AttachmentsList");
                    fields.addAll(new LinkedList(entries.keySet()));
                }
                columns = new LinkedList();
                columns.add(String.valueOf(parentNode.getListId()));
                columns.add(attachmentsList);
                for (Map.Entry<String, FieldValue> entry : entries.entrySet()) {
                    String value;
                    if (entry.getValue() instanceof StringFieldValue) {
                        value = ((StringFieldValue) entry.getValue()).getValue();
                    } else if (entry.getValue() instanceof ObjectValue) {
                        ObjectValue object = (ObjectValue) entry.getValue();
                        FieldValue temp = null;
                        if (object.getType().equalsIgnoreCase("SP.ContentTypeId")) {
                            temp = object.getField("StringValue");
                        } else if(object.getType().equalsIgnoreCase("SP.FieldUserValue") || object.getType().equalsIgnoreCase("SP.FieldLookupValue")) {
                            temp = object.getField("LookupValue");
                        }
                        value = ((temp != null) ? temp.toString() : "");
                    } else {
                        value = entry.getValue().toString();
                    }
                    columns.add(value);
                }
                result.add(columns);
            }
            // The header row must come first, even though it is only complete after the loop.
            result.add(0,fields);
        } else {
            fields.add("DocumentLibrary");
            fields.add("AttachmentsList");
            Map<String, FieldValue> entries = entryRef.getValues();
            columns = new LinkedList<String>();
            columns.add(String.valueOf(parentNode.getListId()));
            columns.add(attachmentsList);
            for (Map.Entry<String, FieldValue> entry : entries.entrySet()) {
                // Without groups, every value must be a StringFieldValue. Any other kind throws
                // ClassCastException.
                StringFieldValue string = (StringFieldValue) entry.getValue();
                fields.add(entry.getKey());
                columns.add(string.getValue());
            }
            result.add(fields);
            result.add(columns);
        }

        return result;
    }

    // rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
