package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Restores the site.
 */
public class SharePointSiteCollectionRestorer extends AbstractSharePointRestorer {

    /**
     * Tag used as the prefix of exception messages thrown by this restorer.
     */
    @Override
    protected String getTag() {
        return "SharePointSiteCollectionRestorer";
    }

    @Override
    protected FileFilterConstants getTargetType() {
        return FileFilterConstants.SITE_COLLECTION;
    }
    
    /**
     * Returns the SharePoint class corresponding to specified list part.
     * 
     * @param part Specific sub-folder under the list
     * 
     * @return the matching class type
     */
    @Override
    protected Class getTargetClass(ListPart part) {
        // Only the SITE part maps to a class; every other part gets null.
        if(ListPart.SITE == part) {
            return ListDef.class;
        }

        return null;
    }
    
    /**
     * Resolves whether the source site collection exists on the target server or not.
     * 
     * @param context   Restore context
     * @param metadata  Deserialized source object
     * 
     * @return a valid ResolvedEntity if found. Otherwise, return null. 
     */
    @Override
    protected ResolvedEntity resolveTarget(SharePointRestoreContext context, RestoreResult metadata) {
        // The lookup goes through the manager of this context, not the one on the metadata.
        return EntityResolver.resolve(context.getManager(), metadata.target.object);
    }
    
    /**
     * Restores the site to new location/weburl.
     * 
     * @param context                Restore context
     * @param part                   Specific sub-folder under the list
     * @param createLocation         Location the restored site is placed under
     * @param targetLocation         File entry holding the existing site node
     * @param source                 Deserialized source metadata
     * @param restoreDecision        Restore action to be taken
     * 
     * @return the restore result, or null if the destination site is not found
     */
    @Override
    protected RestoreResult doCreateEntity(SharePointRestoreContext context, ListPart part, FileRef createLocation, FileRef targetLocation,
            ObjectGroup source, RestoreDecision restoreDecision) {
        // A payload that is not a ListDef cannot be restored as a site, so the restore fails
        // loudly instead of going on with partial data.
        SpObject object = source.getObject();
        if (!(object instanceof ListDef)) {
            throw new RuntimeException("[" + getTag() + ".doCreateEntity] " + "Fail to deserialize site");
        }
        
        ListDef srcObj = (ListDef) object;
        ListDef destObj = null;
        // The destination is only fetched when the target entry holds a SiteNode. Any other
        // metadata leaves destObj null and nothing is restored.
        if (targetLocation.metadata instanceof SiteNode) {
            SiteNode node = (SiteNode) targetLocation.metadata;
            Manager manager = node.getManager();
            destObj = (ListDef) manager.fetch(targetLocation.metadata);
        }
        
        // Null tells the caller the destination site was not found.
        if (destObj == null) {
            return null; //do not restored
        }
        
        CallContext tkContext = context.createTkContext();
        SharePointService serviceContext = context.getServiceContext();
        String resolvedPath = context.getResolvedPath();
        try {
            ClientContext clientContext = new ClientContext(
                    new ServiceConfig(
                            serviceContext.getServerUrl()
                            , serviceContext.getUsername()
                            , serviceContext.getPassword()
                            , serviceContext.getDomain()
                            , serviceContext.getAuthType()
                            , serviceContext.getRealm()
                            , serviceContext.getTimeout()
                            , context.manager.getSettings())
                    , serviceContext.getHttpClient());
            
            //Read current properties
            PropertyBag currSettings = ItemWriter.write(clientContext, clientContext.getSiteUrl(), resolvedPath, tkContext);
            
            //adjust properties if necessary
            PropertyBag siteSettings = new PropertyBag();
            // Tracks whether any property needs writing, so the update call is skipped when
            // nothing differs.
            boolean updated = false;
            // String.valueOf turns a missing value into the text "null" rather than throwing, and
            // FeatureState.parse receives that text.
            FeatureState featureState = FeatureState.parse(String.valueOf(currSettings.get("DenyAddAndCustomizePages")));
            // Only an enabled setting is switched off. Any other state is left as it is.
            if(featureState.is(FeatureStatus.ENABLED)) {
                updated = true;
                siteSettings.put("DenyAddAndCustomizePages", FeatureStatus.DISABLED.getValue());
            }

            // The current settings are stored on the restore object first, and the disabling write
            // follows.
            if(updated) {
                //Update current properties
                context.getObject().setProperties(currSettings);//source
                ItemWriter.write(clientContext, clientContext.getSiteUrl(), resolvedPath, siteSettings, tkContext);//target
            }
            
        } catch (Throwable ex) {
            // A failed property update is only logged, so the restore still goes on to compute the
            // location and timezones.
            context.getLogger().logMessage("Fail to update site properties. Reason = \"" + ExceptionUtil.getStackTrace(ex) + "\"");
        }
        
        // A trailing slash is added when missing, so "a/b" plus site "x" gives "a/b/x", never
        // "a/bx".
        String parentPath = createLocation.path;
        if(!parentPath.endsWith("/")) {
            parentPath = parentPath + "/";
        }
        String siteName = SiteNode.toSegment(SiteNode.normalizeUrl(destObj.getSiteUrl()));
        String destLocation = parentPath + siteName;
        
        //update timezone dependencies
        this.updateTimezones(context, destLocation, srcObj, destObj, serviceContext, resolvedPath);
        
        EntityValue destVal = new EntityValue(destLocation, destObj);
        return new RestoreResult(createLocation, destVal, false/*defaultIsParent*/);
    }
    
    /**
     * Updates the corresponding timezones for display type of local-date/time 
     * 
     * @param context          restore session
     * @param destLocation     new restore location
     * @param srcObj           source site collection
     * @param destObj          dest/existing site collection
     * @param serviceContext   service connection
     * @param resolvedPath     resolved vpath
     */
    protected void updateTimezones(SharePointRestoreContext context, String destLocation, ListDef srcObj, ListDef destObj, SharePointService serviceContext, String resolvedPath) {
        
        // The site is recorded as AlreadyExist before the timezone refs are added.
        context.getObject().recordRestore(context.siteLocation, srcObj.getId(), destLocation, destObj.getId(), RestoreStatus.AlreadyExist, destObj.getTitle());

        //old site timezone
        SiteTimeZone srcsite = srcObj.getTimeZone();
        // The source timezone ref is added only when the backup carries one.
        if (srcsite != null) {
            context.getObject().addRef(TimezoneMode.SOURCE_TIMEZONE.getCode(), new RefEntry(srcsite.getId(), "", false));
        }
        //current site timezone
        try {
            // Failures here, such as a null destsite, are caught and logged, and in that case no
            // current-timezone ref is added.
            String rootUrl = UrlUtil.buildWebUrl(resolvedPath, destObj.getRelativePath());
            SiteTimeZone destsite = serviceContext.getTimeZone(rootUrl, new CallContext(context.getManager().getContext(), new RetryPolicy(2)));//retry 2
            context.getObject().addRef(TimezoneMode.CURRENT_TIMEZONE.getCode(), new RefEntry(destsite.getId(), "", false));
        }
        catch (Throwable ex) {
            context.getLogger().logMessage("Fail to get timezone from site \"" + resolvedPath + "\". Reason = \"" + ExceptionUtil.getStackTrace(ex) + "\"");
        }
    }
    
    /**
     *  Updates the existing site collection to match the settings of the source object.
     *  
     *  @param context Restore context
     *  @param part Specific sub-folder under the list
     *  @param source existing entity at the destination
     *  @param source2 deserialized source metadata
     *  @param restoreDecision decision made on this entity
     *  @return updated entity, or null if the update is skipped
     * 
     */
    @Override
    protected ListItemWrapper doUpdateEntity(
            SharePointRestoreContext context, ListPart part
            , ListItemWrapper source
            , ObjectGroup source2
            , RestoreDecision restoreDecision)
    {

        // Both the source payload and the existing destination must be ListDef. Otherwise the
        // update aborts with an exception.
        SpObject object = source2.getObject();
        if (!(object instanceof ListDef)) {
            throw new RuntimeException("[" + getTag() + ".doUpdateEntity] " + "Fail to deserialize site");
        }
        
        if(!(source.value.object instanceof ListDef)) {
            throw new RuntimeException("[" + getTag() + ".doUpdateEntity] " + "Fail to find object");
        }
        
        ListDef srcObj = (ListDef) object;
        ListDef destObj = (ListDef) source.value.object;
        
        SharePointSiteProgress progress = new SharePointSiteProgress(context.taskLogger);
        progress.setSite(destObj);
        
        //the existing site collection must use the same template as the source
        if(context.getObject().status == RestoreStatus.AlreadyExist) {
            verifyTemplateUnchanged(srcObj, destObj);
        }
        
        // The update runs only when the selection is flagged removed, the action is not
        // SKIP_RESTORE, and either the destination is missing or the action is not SKIP_IF_EXIST.
        if(restoreDecision.selection.removed && restoreDecision.action!= ExistFileMode.SKIP_RESTORE &&
                (!source.exists || restoreDecision.action!=ExistFileMode.SKIP_IF_EXIST))
        {
            //UPDATE SITE FEATURES
            
            boolean anyUpdates = false;
            CallContext tkContext = context.createTkContext();
            SharePointService serviceContext = context.getServiceContext();
            String resolvedPath = context.getResolvedPath();
            
            //SITE COLLECTION FEATURES
            {
                SharePointSiteProgress siteFeatureProgress = new SiteFeatureProgress(this, context.taskLogger);
                siteFeatureProgress.setSite(destObj);

                // Each feature block catches its own errors, so a failure in site features still
                // lets web features and properties run.
                try {
                    if(FeatureSelector.isSiteFeature(context.getPathMapper().getRoot(), resolvedPath, context.siteLocation, destObj, tkContext)) {
                        siteFeatureProgress.reportStatus(ItemStatus.Updating);
                        if (applyFeatureUpdates(
                                serviceContext
                                , resolvedPath
                                , new SiteCollectionFeatureUpdateTask(this, srcObj, destObj, context)
                                , tkContext))
                        {
                            anyUpdates = true;
                            siteFeatureProgress.reportStatus(ItemStatus.Updated);
                        }
                        else {
                            siteFeatureProgress.reportStatus(ItemStatus.SkipUpdate);
                        }
                    }
                }
                catch(Throwable ex) {
                    siteFeatureProgress.reportError(ItemStatus.FailUpdate, ex);
                }
            }
            
            //WEB FEATURES
            {
                
                SharePointSiteProgress webProgress = new WebFeatureProgress(this, context.taskLogger);
                webProgress.setSite(destObj);
                try {
                    if(FeatureSelector.isWebFeature(context.getPathMapper().getRoot(), resolvedPath, context.siteLocation, destObj, tkContext)) {
                        webProgress.reportStatus(ItemStatus.Updating);
                        if (applyFeatureUpdates(
                                serviceContext
                                , resolvedPath/*url*/
                                , new SharePointFieldRestorer2(this, srcObj, destObj, context)
                                , tkContext))
                        {
                            anyUpdates = true;
                            webProgress.reportStatus(ItemStatus.Updated);
                        }
                        else {
                            webProgress.reportStatus(ItemStatus.SkipUpdate);
                        }
                    }
                }
                catch(Throwable ex) {
                    webProgress.reportError(ItemStatus.FailUpdate, ex);
                }
            }
            
            //PROPERTIES
            {
                // Insertion order is kept, so fields reach the payload in the order they are
                // checked here.
                Map<String, FieldValue> fields = new LinkedHashMap<String, FieldValue>();
                if(srcObj.isQuickLaunchEnabled() != destObj.isQuickLaunchEnabled()) {
                    fields.put("QuickLaunchEnabled", new StringFieldValue(srcObj.isQuickLaunchEnabled()));
                }
                if(srcObj.isTreeViewEnabled() != destObj.isTreeViewEnabled()) {
                    fields.put("TreeViewEnabled", new StringFieldValue(srcObj.isTreeViewEnabled()));
                }
                // Throws if the source title is null.
                if(!srcObj.getTitle().equals(destObj.getTitle())) {
                    fields.put("Title", new StringFieldValue(srcObj.getTitle()));
                }
                // Only the fields that differ are sent. When none differ, no request is made.
                if(fields.size() > 0) {
                    progress.reportStatus(ItemStatus.Updating);
                    try {
                        serviceContext.updateSite(
                                resolvedPath
                                , srcObj.toPayload(fields)
                                , tkContext);
                        
                        progress.reportStatus(ItemStatus.Updated);
                        
                        //reload destination
                        destObj = serviceContext.getSite(resolvedPath, FolderFilter.of(1), tkContext);
                        anyUpdates = true;
                    }
                    catch (Throwable ex) {
                        progress.reportError(ItemStatus.FailUpdate, ex);
                    }
                }
                else {
                    progress.reportStatus(ItemStatus.NoNeedToUpdate);
                }
            }
            // The wrapper holds the destination only when something was updated; otherwise it
            // holds null. The index is -1.
            return new ListItemWrapper(source, anyUpdates?destObj:null, -1);
        }

        
        // Reached when the decision rules out an update; the reason is logged with the skip.
        progress.reportWithDetail(ItemStatus.SkipUpdate, restoreDecision.reason);
        return null;
    }

    /**
     * Updates the site features
     * 
     * @param serviceContext        SharePoint online service
     * @param resolvedPath          resolved vpath
     * @param featureUpdateTask     information related to the site features (item name, data source/destination ChangeSet)
     * @param tkContext             service context
     * 
     * @return true if any update
     */
    protected boolean applyFeatureUpdates(SharePointService serviceContext, String resolvedPath, FeatureUpdateTask featureUpdateTask, CallContext tkContext) {
        // Stays false unless at least one activation call returns without throwing.
        boolean anyUpdates = false;
        
        //common properties from featureUpdateTask
        ProgressReporter progress = featureUpdateTask.progress;
        ChangeSet srcObj = featureUpdateTask.sourceFeatures;
        ChangeSet destObj = featureUpdateTask.targetFeatures;
        
        //read raw features payload
        for(ChangeEntry entry : (List<ChangeEntry>) srcObj.getEntries()){
            
            progress.setItemName(entry.getTitle());
            
            //skip non-updates 
            if(!entry.isChanged()) {
                progress.reportStatus(ItemStatus.SkipUpdate);
                continue;
            }
            else {
                //update only features found on the destination and not set there
                ChangeEntry destEntry = this.findFeatureByName(entry.getKey(), destObj.getEntries());
                if(destEntry == null || destEntry.isChanged()) {
                    progress.reportStatus(ItemStatus.SkipUpdate);
                    continue;
                }
            }
            
            
            try {
                progress.reportStatus(ItemStatus.Updating);
                featureUpdateTask.activateFeature(
                        serviceContext
                        , resolvedPath
                        , entry.getKey()
                        , tkContext);
                anyUpdates = true;//only true if any feature successfully updated
                progress.reportStatus(ItemStatus.Updated);
            }
            catch(Throwable ex) {
                // One failed feature is reported and the loop continues with the next one.
                progress.reportError(ItemStatus.FailUpdate, ex);
            }
        }
        
        return anyUpdates;
    }
    
    /**
     * Finds the specific feature from a list of features by its name.
     * 
     * @param featureName    unique feature identifier
     * @param features       catalog of features
     * 
     * @return the matching feature
     */
    private ChangeEntry findFeatureByName(String featureName, List<ChangeEntry> features) {
        // Linear search on exact, case-sensitive key match. Returns null when nothing matches, and
        // the first entry when keys repeat.
        for(ChangeEntry entry : features) {
            if(entry.getKey().equals(featureName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Always returns false.
     * 
     * @param session        restore/preview session
     * @param record         database file object where metadata is retrieved
     */
    @Override
    protected boolean isRestorable(RestoreItemSession session, ObjectGroup record) {
        // This restorer never restores a site collection as a single item.
        return false;
    }
    
    /**
     * Verifies that the template of the existing site collection is the same as the source's.
     * 
     * @param srcObj   Deserialized old site collection
     * @param destObj  Deserialized new site collection after fetched
     */
    protected static void verifyTemplateUnchanged(ListDef srcObj, ListDef destObj) {
        try {
            // Throws if the destination template name is null.
            String destTemplate = destObj.getTemplateName();
            if(! destTemplate.equals(srcObj.getTemplateName())) {
                throw new SharePointNamedItem(
                        "This is not support to modify from template \""
                                + srcObj.getTemplateName()
                                + "\" to \""
                                + destTemplate
                                + "\"");
            }
        }
        catch (Throwable ex) {
            // Rethrows the original exception, checked or not, without wrapping it.
            throw sneakyThrow(ex);
        }
    }

    // rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as is. The
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}
