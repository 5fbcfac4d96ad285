/*
 * Restores content types into a target site. createEntity reuses an existing match or creates a
 * new content type with a free name under a resolved parent. updateEntity then brings an existing
 * one in line with the backup by adding fields, fixing their order, updating and adding workflows
 * and copying advanced settings. Both steps report progress through per-item reporters and turn a
 * failed precheck into a skip decision instead of an exception. They record or return the resolved
 * target so source IDs can be mapped to target IDs, while the static checks decide which content
 * types may be created or changed.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import java.util.LinkedList;
import java.util.List;

public class SharePointContentTypeRestorer extends AbstractSharePointRestorer
{
    @Override
    protected FileFilterConstants getTargetType()
    {
        return FileFilterConstants.CONTENT_TYPE;
    }

    /**
     * Only the CONTENT_TYPE list part maps to a class; every other part yields null.
     */
    @Override
    protected Class getTargetClass(ListPart type)
    {
        if(ListPart.CONTENT_TYPE == type)
        {
            return ContentType.class;
        }
        return null;
    }

    /**
     * The entity ID pairs the source and target metadata through the factory.
     */
    @Override
    protected ResolvedEntity getEntityId(SharePointRestoreContext context, RestoreResult obj)
    {
        return ResolvedEntityFactory.create(obj.source.metadata, obj.target.metadata);
    }

    /**
     * Applies the backed-up content type to a target. Index 1 leaves the target untouched; index 0
     * runs the field, workflow and advanced-settings steps. Returns null when the item is skipped,
     * otherwise a wrapper that carries the reloaded target only if something changed.
     */
    @Override
    protected ListItemWrapper updateEntity(SharePointRestoreContext context, ListPart type, ListItemWrapper itemWrapper, ObjectGroup objectGroup, RestoreDecision decision)
    {
        SpObject restoreObject = objectGroup.getRestoreObject();
        // The restore object must be the backed-up content type and the wrapped entity must hold
        // the target content type; anything else stops this item with an exception.
        if (!(restoreObject instanceof ContentType))
            throw new RuntimeException("[" + getTag() + ".doUpdateEntity] Fail to deserialize contentType object");

        if (!(itemWrapper.entity.metadata instanceof ContentType)) {
            throw new RuntimeException("[" + getTag() + ".doUpdateEntity] Fail to find object");
        }

        ContentType source = (ContentType) restoreObject;
        ContentType target = (ContentType) itemWrapper.entity.metadata;

        // Start update trace message
        SharePointContentTypeReporter contentTypeReporter = new SharePointContentTypeReporter(context.loggingTask);

        contentTypeReporter.reportContentType(target);

        SharePointColumnReporter columnReporter = new SharePointColumnReporter(context.loggingTask);

        // An existing target that fails the updatable check is downgraded to Invalid and forced to
        // SKIP_RESTORE, with the exception's stack trace as detail, so the skip test below returns
        // early.
        if (context.getObject().restoreStatus == RestoreStatus.AlreadyExist)
        {
            // Precheck for really exist content type
            try
            {
                checkUpdatable(target, null);
            }
            catch (Throwable e)
            {
                context.getObject().restoreStatus = RestoreStatus.Invalid;
                // Treat content type as no exist, then check if need to skip restore directly.
                decision.setDecision(ExistFileMode.SKIP_RESTORE, decision.reason, ExceptionUtil.getStackTrace(e));
            }
        }

        // SKIP_IF_EXIST only causes a skip when the wrapper does not force the update.
        if (decision.action == ExistFileMode.SKIP_RESTORE || (itemWrapper.forceUpdate == false && decision.action == ExistFileMode.SKIP_IF_EXIST))
        {
            contentTypeReporter.reportWithDetail(ItemStatus.SkipUpdate, decision.reason);
            return null;
        }

        // The call context, service, resolved URI and access parameters are taken from the restore
        // context once and shared by every step below.
        CallContext callContext = context.createTkContext();
        SharePointService service = context.getServiceContext();
        String uri = context.getResolvedPath();
        AccessParams accessParams = context.getAccessParams();

        boolean isContentTypeChanged = false;
        try
        {
            // An exception that escapes a step goes to the outer catch and is reported as a failed
            // update of the content type; per-field and per-workflow failures are caught and
            // reported one by one, so their loops continue.
            switch(itemWrapper.index)
            {
                case 1:
                    // Only resolved content type to create, nothing to update.
                    break;
                case 0:
                    // Update steps:

                    // 1. Resolve the fields, save the original fields for next step
                    List targetContentTypeFields = target.getFields();
                    List<SpField> sourceContentTypeFields = source.getFields();
                    // Site fields are fetched at most once, and only when a field cannot be
                    // resolved through its reference.
                    List originalFields = null;
                    // 1.1 Query and resolve wanted fields if they not in target list,
                    //     then add to target
                    if (sourceContentTypeFields != null)
                    {
                        // Collects field IDs in source order for reorderFields after the loop. It
                        // includes fields that already exist on the target and fields whose add
                        // was skipped or failed.
                        List fields = new LinkedList();
                        for (SpField sourceField : sourceContentTypeFields)
                        {
                            SpField field = null;
                            // A field backed up as its own object is looked up by internal name.
                            // It is restored first when the target content type lacks its ID, and
                            // then resolved on the target.
                            ObjectRef fieldRef = findReference(objectGroup,
                                    FileFilterConstants.FIELD, null, sourceField.getInternalName());
                            if (fieldRef != null)
                            {
                                if (FieldUtil.findById(sourceField.getId(), targetContentTypeFields) == null)
                                {
                                    restoreReferenced(context, new RestoreOptions(), fieldRef.getRef());
                                }
                                field = SharePointFieldRestorer.findField(accessParams, fieldRef.getRef());
                            }
                            // Without a reference, or when the reference did not resolve, the
                            // field is matched by ID among the site's available fields; fields
                            // with no match are dropped from the ordering.
                            if (field == null)
                            {
                                if (originalFields == null)
                                {
                                    originalFields = service.getAvailableFields(uri, TermList.defaults(), callContext);
                                }
                                field = FieldUtil.findById(sourceField.getId(), originalFields);
                            }
                            if (field == null)
                            {
                                continue;
                            }

                            // The check uses the resolved field's ID, which may differ from the
                            // source field ID when the field came from the reference.
                            SpField targetField = FieldUtil.findById(field.getId(), targetContentTypeFields);
                            if (targetField != null)
                            {
                                // Already exist, add to used fields list
                                fields.add(targetField.getId());
                                continue;
                            }
                            // Add field to used fields list
                            fields.add(field.getId());
                            // Sealed or hidden fields are not added; the skip is reported unless
                            // the exception is a SharePointException marked retryable.
                            try {
                                SharePointFieldRestorer.checkSealedOrHidden(field, null);
                            } catch (Throwable e) {
                                if (!(e instanceof SharePointException && ((SharePointException) e).retryable)) {
                                    columnReporter.reportError(ItemStatus.SkipAdd, e);
                                }
                                continue;
                            }
                            columnReporter.logField(field);
                            columnReporter.reportStatus(ItemStatus.Adding);
                            try {
                                // Each successful add marks the content type as changed, so it is
                                // reloaded at the end.
                                ItemWriter.addField(service, uri, target.getId(), field, callContext);
                                // Show done
                                columnReporter.reportStatus(ItemStatus.Added);
                                isContentTypeChanged = true;
                            } catch (Throwable e) {
                                columnReporter.reportError(ItemStatus.FailAdd, e);
                            }
                        }

                        ItemWriter.reorderFields(service, uri, target.getId(), fields, callContext);
                    }

                    // 2. Process workflow:
                    // 2.1 Update exist workflows which differ from source
                    SharePointWorkflowReporter workFlowReporter = new SharePointWorkflowReporter(context.loggingTask);
                    List<FieldLike> existingWorkflows = target.getWorkflows();
                    // Existing target workflows are matched against the source ones; only those
                    // that differ are updated, and target workflows with no match are left
                    // untouched.
                    for (FieldLike existWorkflow : existingWorkflows)
                    {
                        FieldLike workflowFromSource = SharePointListRestorer.findMatchingField(existWorkflow, source.getWorkflows());
                        if (workflowFromSource != null && !workflowFromSource.equals(existWorkflow))
                        {
                            // The history list, task list and template are loaded through the
                            // object group. A template that is not a WorkflowTemplate, or a
                            // missing list, skips the workflow with a reason.
                            SpList historyList = SharePointListRestorer.loadList(context, objectGroup, workflowFromSource.getHistoryListRef());
                            SpList taskList = SharePointListRestorer.loadList(context, objectGroup, workflowFromSource.getTaskListRef());
                            WorkflowDef workflowDef = SharePointListRestorer.loadWorkflow(context, objectGroup, workflowFromSource.getTemplateRef());
                            workFlowReporter.reportWorkflow(existWorkflow);
                            if (!(workflowDef instanceof WorkflowTemplate))
                            {
                                workFlowReporter.reportWithDetail(ItemStatus.SkipUpdate, "Workflow definition not defined");
                                continue;
                            }
                            if (historyList == null || taskList == null)
                            {
                                workFlowReporter.reportWithDetail(ItemStatus.SkipUpdate, "History / Task list not defined");
                                continue;
                            }
                            workFlowReporter.reportStatus(ItemStatus.Updating);
                            try
                            {
                                ItemWriter.updateWorkflow(service, uri, target.getId(), workflowDef.getTemplateId(), existWorkflow.getId(),
                                        historyList, taskList, workflowFromSource, callContext);
                                workFlowReporter.reportStatus(ItemStatus.Updated);
                                isContentTypeChanged = true;
                            }
                            catch (Throwable e)
                            {
                                workFlowReporter.reportError(ItemStatus.FailUpdate, e);
                            }
                        }
                    }

                    // 2.2 Add new workflows which not exist from source
                    List<FieldLike> newWorkflows = source.getWorkflows();
                    // Source workflows with no match on the target are created from the template's
                    // definition, under the same preconditions as updates.
                    for (FieldLike newWorkflow : newWorkflows)
                    {
                        FieldLike workflowFromTarget = SharePointListRestorer.findMatchingField(newWorkflow, target.getWorkflows());
                        if (workflowFromTarget == null) {
                            SpList historyList = SharePointListRestorer.loadList(context, objectGroup, newWorkflow.getHistoryListRef());
                            SpList taskList = SharePointListRestorer.loadList(context, objectGroup, newWorkflow.getTaskListRef());
                            WorkflowDef workflowDef = SharePointListRestorer.loadWorkflow(context, objectGroup, newWorkflow.getTemplateRef());
                            workFlowReporter.reportWorkflow(newWorkflow);
                            if (!(workflowDef instanceof WorkflowTemplate))
                            {
                                workFlowReporter.reportWithDetail(ItemStatus.SkipCreate, "Workflow definition not defined");
                                continue;
                            }
                            if (historyList == null || taskList == null)
                            {
                                workFlowReporter.reportWithDetail(ItemStatus.SkipCreate, "History / Task list not defined");
                                continue;
                            }
                            WorkflowTemplate workflow = (WorkflowTemplate) workflowDef;
                            workFlowReporter.reportStatus(ItemStatus.Creating);
                            try
                            {
                                ItemWriter.addWorkflow(service, uri, target.getId(), historyList,
                                        taskList, workflow.getDefinition(), newWorkflow, callContext);

                                workFlowReporter.reportStatus(ItemStatus.Created);
                                isContentTypeChanged = true;
                            }
                            catch (Throwable e)
                            {
                                workFlowReporter.reportError(ItemStatus.FailCreate, e);
                            }
                        }
                    }

                    // 3. Update AdvanceSettings
                    SharePointUpdateReporter advancedProgress = new SharePointUpdateReporter(context.loggingTask);
                    advancedProgress.reportContentType(target);
                    try {
                        // The listener's finished flag tells whether any advanced setting was
                        // written; it is OR-ed in so that earlier changes stay recorded.
                        StatusUpdateListener listener = new StatusUpdateListener(advancedProgress);
                        ItemWriter.updateAdvancedSettings(service, uri, target, source,
                                callContext, listener);
                        isContentTypeChanged |= listener.finished;
                    } catch (Throwable e) {
                        // A failed settings update is reported on its own reporter and does not
                        // stop the method from building its result.
                        advancedProgress.reportStatus(ItemStatus.FailUpdate);
                    }

                    if (isContentTypeChanged)
                    {
                        // The target is re-read so that the returned wrapper reflects the applied
                        // fields, workflows and settings.
                        target = service.getContentType(uri, target.getId(), FieldFilter.defaults(), callContext);
                    }
                    else
                    {
                        contentTypeReporter.reportStatus(ItemStatus.NoNeedToUpdate);
                    }
                    break;
            }
        }
        catch (Throwable e)
        {
            // A failure that escapes a step is reported against the content type, and the method
            // still returns a wrapper.
            contentTypeReporter.reportError(ItemStatus.FailUpdate, e);
        }

        // Mode is -1 unless an existing content type (index 0) is updated under REPLACE_IF_EXIST,
        // in which case it is 1.
        int mode = -1;
        if (0 == itemWrapper.index && decision.action == ExistFileMode.REPLACE_IF_EXIST)
        {
            mode = 1;
        }
        // The wrapper carries the target only when a step recorded a change; otherwise it carries
        // null.
        return new ListItemWrapper(itemWrapper, isContentTypeChanged ? target : null, mode);
    }

    /**
     * Finds or creates the target content type for a backed-up one. An existing match is reused
     * unless the decision asks for a new copy, in which case a free name is chosen. Returns null
     * when nothing was found or created.
     */
    @Override
    protected RestoreResult createEntity(SharePointRestoreContext context, ListPart type, FileRef source, FileRef target, ObjectGroup objectGroup, RestoreDecision decision)
    {
        SpObject sourceObject = objectGroup.getRestoreObject();
        if (!(sourceObject instanceof ContentType))
            throw new RuntimeException("[" + getTag() + ".doCreateEntity] Fail to deserialize content type");

        CallContext callContext = context.createTkContext();
        SharePointService service = context.getServiceContext();
        String uri = context.getResolvedPath();
        AccessParams accessParams = context.getAccessParams();

        ContentType newContentType = null;
        ContentType sourceContentType = ((ContentType)sourceObject);

        int mode = 0;
        RestoreStatus status = RestoreStatus.Invalid;

        String name = sourceContentType.getName();
        // A target whose metadata is ContentTypeMetadata already exists and is read through its
        // reader.
        if (target.metadata instanceof ContentTypeMetadata)
        {
            newContentType = (ContentType) ((MetadataReader) ((ContentTypeMetadata) target.metadata).getReader())
                    .read(target.metadata);
        }

        SharePointContentTypeReporter contentTypeReporter = new SharePointContentTypeReporter(context.loggingTask);
        contentTypeReporter.reportContentType(name, sourceContentType);

        // Precheck.
        if (newContentType != null && decision.action != ExistFileMode.SKIP_RESTORE)
        {
            // The existing type is reported as AlreadyExist. CREATE_NEW_IF_EXIST discards it so
            // that a copy is created, starting at restored index 1; any other action keeps it and
            // records AlreadyExist.
            contentTypeReporter.reportWithoutDetail(ItemStatus.AlreadyExist, !decision.selection.explicit);
            if (decision.action == ExistFileMode.CREATE_NEW_IF_EXIST) {
                mode = 1;
                newContentType = null; // treat it as no conflict
            }
            else
            {
                status = RestoreStatus.AlreadyExist;
            }
        }

        // With a SKIP_RESTORE decision on an existing type this block is skipped, and the existing
        // type is still mapped below with status Invalid.
        if (newContentType == null)
        {
            try
            {
                checkCreatable(sourceContentType, null);
            }
            catch (Throwable e)
            {
                // A content type that fails the creatable check is skipped, with the exception's
                // stack trace as detail.
                decision.setDecision(ExistFileMode.SKIP_RESTORE, decision.reason, ExceptionUtil.getStackTrace(e));
            }

            // Show SkipCreate status
            if (decision.action == ExistFileMode.SKIP_RESTORE) {
                contentTypeReporter.reportWithDetail(ItemStatus.SkipCreate, decision.reason);
            } else {
                try
                {
                    List availableContentTypes = null;
                    // Tries the original name when mode is 0, then appendRestoredIndex(name, 1),
                    // then (name, 2) and so on, until no available content type in the source
                    // group has that name. Starting at mode 1, the first candidate is
                    // appendRestoredIndex(name, 1).
                    while (true)
                    {
                        String tempName = name;
                        if(mode != 0)
                        {
                            tempName = appendRestoredIndex(name, mode);
                        }
                        mode += 1;

                        // The site's content types are loaded once, page by page. Each request
                        // starts at the count already received and asks for PAGE_SIZE entries; a
                        // null page or a short page ends the paging.
                        if(availableContentTypes == null)
                        {
                            availableContentTypes = new LinkedList();
                            int currentIndex = 0;
                            int totalItem = SharePointConstants.PAGE_SIZE;
                            while (true) {
                                List filterList = FieldFilter.defaults();
                                filterList.addAll(PagingFilter.range(currentIndex, totalItem));
                                List currentList = service.getAvailableContentTypes(uri,
                                        filterList, callContext);
                                if (currentList == null) {
                                    break;
                                }
                                availableContentTypes.addAll(currentList);
                                if (currentList.size() < totalItem) {
                                    break;
                                }
                                currentIndex += currentList.size();
                            }
                        }
                        ContentType tmp = ContentTypeMetadata.lookup(sourceContentType.getGroup(), tempName, availableContentTypes);
                        if(tmp == null)
                        {
                            name = tempName;
                            break;
                        }
                    }

                    // The reporter is relabeled with the chosen name, which may carry a suffix.
                    contentTypeReporter.reportContentType(name, sourceContentType);
                    contentTypeReporter.reportStatus(ItemStatus.Creating);

                    ContentType sourceParentContentType = sourceContentType.getParent();
                    ContentType parentContentType = null;
                    // A content type referenced in the object group is used as the parent: it is
                    // restored first and then resolved on the target. Otherwise the parent is
                    // looked up by the source parent's group and name among the loaded content
                    // types.
                    ObjectRef parentTypeRef = findReference(objectGroup,
                            FileFilterConstants.CONTENT_TYPE, null, null);
                    if (parentTypeRef != null)
                    {
                        restoreReferenced(context, new RestoreOptions(), parentTypeRef.getRef());
                        parentContentType = findContentType(accessParams, parentTypeRef.getRef());
                    }
                    else
                    {
                        parentContentType = ContentTypeMetadata.lookup(sourceParentContentType.getGroup(),
                                sourceParentContentType.getName(), availableContentTypes);
                    }

                    // A missing parent stops creation; the exception is caught below and reported
                    // as FailCreate, which leaves the result null.
                    if (parentContentType == null)
                    {
                        throw new Exception("Parent \"" + sourceParentContentType.getName() + "\" (" + sourceContentType.getGroup() + ") not found");
                    }

                    // The new content type is created under the parent's ID with the source group
                    // and description, then re-read by its allocated ID.
                    String allocatedId = ItemWriter.createContentType(service, uri, parentContentType.getId(),
                            sourceContentType.getGroup(), name, sourceContentType.getDescription(), callContext);

                    contentTypeReporter.reportStatus(ItemStatus.Created);
                    status = RestoreStatus.NewCreate;
                    newContentType = service.getContentType(uri, allocatedId, FieldFilter.defaults(),
                            callContext);
                }
                catch (Throwable e)
                {
                    contentTypeReporter.reportError(ItemStatus.FailCreate, e);
                }
            }
        }

        // The server-relative URL is the source path with one trailing slash plus the encoded URL
        // name; a source path of /lists and an encoded name Invoice give /lists/Invoice.
        if (newContentType != null)
        {
            String path = source.path;
            if (!path.endsWith("/")) {
                path += "/";
            }
            String Name = ContentTypeMetadata.encodeName(ContentTypeMetadata.getUrlName(newContentType));
            String serverRelativeUrl = path + Name;

            // The source ID is mapped to the target ID and URL with the final status; the result
            // is flagged as new only for NewCreate.
            context.getObject().recordMapping(context.mappingScope, sourceContentType.getId(), serverRelativeUrl, newContentType.getId(), status, newContentType.getName());
            return new RestoreResult(source, new EntityValue(serverRelativeUrl, newContentType), RestoreStatus.NewCreate == status);
        }

        return null;
    }

    /**
     * No content type entry is skipped at this stage.
     */
    @Override
    protected boolean shouldSkip(RestoreEntry listItem, ObjectGroup objectGroup)
    {
        return false;
    }

    @Override
    protected String getTag()
    {
        return "SharePointContentTypeRestorer";
    }

    /**
     * Resolves a reference to a restored content type and reads it through its metadata reader;
     * returns null unless the resolved session info is ContentTypeMetadata.
     */
    public static ContentType findContentType(AccessParams accessParams, String ref)
    {
        ResolvedEntity resolved = resolveValue(accessParams,
                FileFilterConstants.CONTENT_TYPE.name(), ref);
        SessionInfo session = resolved != null ? resolved.getSessionInfo() : null;
        if (session instanceof ContentTypeMetadata) {
            return (ContentType) ((MetadataReader) ((ContentTypeMetadata) session).getReader()).read(session);
        }
        return null;
    }

    /**
     * Hidden content types are rejected with true as the second argument, and sealed or built-in
     * ones with false; non-null advanced options skip the sealed and built-in checks.
     */
    protected static void checkCreatable(ContentType contentType, AdvancedOptions adv) throws SharePointException
    {
        if(ContentType.isHidden(contentType))
        {
            throw new SharePointException("This is a hidden content type", true);
        }
        if(adv != null)
        {
            return;
        }
        if(contentType.isSealed())
        {
            throw new SharePointException("This is a sealed content type", false);
        }
        if(ContentType.isBuiltIn(contentType))
        {
            throw new SharePointException("It is a built-in content type", false);
        }
    }

    /**
     * Sealed, hidden and read-only content types are rejected whatever the options; non-null
     * advanced options only waive the built-in check.
     */
    protected static void checkUpdatable(ContentType contentType, AdvancedOptions adv) throws SharePointException
    {
        if(contentType.isSealed())
        {
            throw new SharePointException("This is a sealed content type", false);
        }
        if(ContentType.isHidden(contentType))
        {
            throw new SharePointException("This is a hidden content type", true);
        }
        if(contentType.isReadOnly())
        {
            throw new SharePointException("It is a readonly content type", false);
        }
        if(adv != null)
        {
            return;
        }
        if(ContentType.isBuiltIn(contentType))
        {
            throw new SharePointException("It is a built-in content type", false);
        }
    }
}
