/*
 * Holds per-folder restore state. A static table of shared field definitions is filled before any
 * instance exists, and field, content type and user lists are fetched lazily and reused. Time
 * zones, versioning settings and the read-only flags of fields are also kept. markReadOnly makes
 * read-only fields writable and records them, and refreshCache later sets them back, re-applies
 * versioning and drops the cached lists.
 */
package com.ixdaria.sharepoint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * List / document field cache
 */
class SharePointFieldCache extends RestoreCacheBase {
  /**
   * Keyed by internal name in insertion order; filled once by the static initializer.
   */
  private static final Map sharedFieldDefs = new LinkedHashMap();

  static {
    initSharedFields();
  }
  
  // shared field
  private static void initSharedFields() {
    addSharedField("SharedWithInternalId", "Collection(Edm.Int32)");
    addSharedField("SharedWithInternalStringId", "Collection(Edm.String)");
    addSharedField("SharedWithUsersId", "Collection(Edm.Int32)");
    addSharedField("ParticipantsPickerId", "Collection(Edm.Int32)");
    addSharedField("PeopleInMediaId", "Collection(Edm.Int32)");
  }
  
  // shared field
  private static void addSharedField(String fieldInternalName, String xmlType) {
    FieldValue fieldValue = EntryReference.of(fieldInternalName, xmlType).toFieldValue();
    // A definition that cannot be converted is left out, so findSharedField falls back to
    // extraFields for that name.
    if (null != fieldValue) sharedFieldDefs.put(fieldInternalName, fieldValue);
  }
  
  // field collection
  private ObjectGroup fieldCollection = null;
  
  boolean includeHidden;
  boolean cacheLoaded;
  private Boolean useSharedIds = null;
  
  private List cachedFields = null;
  private List cachedLists = null;
  private Map cachedFieldMap = null;
  
  // cached versioning settings of the folder
  private ListSettings versionCache = null;
  /**
   * The versioning stage last applied; reset to 0 whenever settings are loaded afresh.
   */
  private int lastCacheStage = 0;
    
  private TimeZoneSetting sourceTimeZone = null;        
  private TimeZoneSetting currentTimeZone = null;       
  
  // cache read only field update 
  private Map pendingReadOnly = new LinkedHashMap();        
  
  // cache extra field values
  private Map extraFields = new LinkedHashMap();
  private List relatedItems = null;
  
  /**
   * Cached field and content type lists are dropped so that the next load fetches again. A null
   * info leaves both zones unchanged, and each zone is replaced only when its entry is present.
   */
  private void applyTimeZones(ListInfo info) {
    cachedFields = null;
    cachedLists = null;
    if (null == info) return;
    RefEntry ref = info.find(TimezoneMode.SOURCE_TIMEZONE.getCode());
    if (null != ref) {
      sourceTimeZone = new TimeZoneSetting();
      sourceTimeZone.set(TimeZones.knownTimeZones, ref.value);
    }
    ref = info.find(TimezoneMode.CURRENT_TIMEZONE.getCode());
    if (null != ref) {
      currentTimeZone = new TimeZoneSetting();
      currentTimeZone.set(TimeZones.knownTimeZones, ref.value);
    }
  }
    
  private void refreshCache(SharePointRestoreContext context, FileEntry dirEntry) {
    // Verbose reporting covers only this refresh and is switched off in the finally block even
    // when a step throws.
    context.task.setVerbose(true);
    try {
      cachedFields = null;
      cachedLists = null;
      // update versioning
      if (null != versionCache) {
        try {
          // Cached versioning is re-applied at stage 0, with errors discarded, and then dropped so
          // the next loadVersions reloads it.
          loadVersions(context, context.getServiceContext(), context.getResolvedPath(), dirEntry, 0);
        } catch (Throwable t) {
          // ignored
        }
        versionCache = null;
      }
      // reapply read only field
      if (pendingReadOnly.size() > 0) {
        // Fields go back to read-only, and the pending set is cleared so they are not restored
        // twice.
        updateReadOnly(context, dirEntry.getUrl(), pendingReadOnly.values(), true);
        pendingReadOnly.clear();
      }
    } finally {
      context.task.setVerbose(false);
    }
  }
  
  final TimeZoneSetting getSourceTimeZone() {
    return sourceTimeZone;
  }
  
  final TimeZoneSetting getCurrentTimeZone() {
    return currentTimeZone;
  }
  
  private void setFieldCollection(ObjectGroup collection) {
    fieldCollection = collection;
  }
  
  final ObjectGroup getFieldCollection() {
    // Throws unless a collection was set and its entity is a FieldList.
    if (null != fieldCollection && fieldCollection.getEntity() instanceof FieldList)
      return fieldCollection;
    throw new RuntimeException("Original FieldCollection is NULL");
  }
  
  // apply versioning settings of the folder
  private void loadVersions(SharePointRestoreContext context, SharePointService service, String serviceUrl, FileEntry dirEntry, int cacheStage) throws Exception {
    CallContext tkContext = context.createTkContext();
    SettingsKind kind = SettingsKind.Versioning;

    // get versioning cache
    if (null == versionCache) {
      // list setting cache
      versionCache = new ListSettings();
      try {
        // A ServerException is logged as SkipUpdate and not rethrown; the possibly empty cache is
        // kept.
        service.loadSettings(serviceUrl, dirEntry.getUrl(), dirEntry.getFolder().getId(), SettingsKind.Versioning, true, versionCache, tkContext);
      } catch (ServerException se) {
        SettingLogger logger = new SettingLogger(context.task, SettingsKind.Versioning);
        logger.reportException(ItemStatus.SkipUpdate, se, false);
      }
      lastCacheStage = 0;
    }
    
    // may already loaded
    if (cacheStage == lastCacheStage) return;
    
    // check current settings
    SettingsResult settings = versionCache.getResult(kind);
    if (settings instanceof VersioningResult) {
      // folder settings
      Map binds = service.getSettingBindings(serviceUrl, dirEntry.getUrl(), dirEntry.getFolder().getId(), kind, versionCache);

      // fetch current folder
      Map srcBinds;
      // Stage 0 takes the full bindings, or a partial result when reading them fails; later stages
      // fetch a limited set.
      if (cacheStage == 0) {
        try {
          srcBinds = ((VersioningResult)settings).getBindings();
        } catch (SettingsException se) {
          srcBinds = se.getPartialResult();
          // The partial result is used, and the exception is rethrown only when there is none.
          if (null == srcBinds) throw se;
        }
      } else {
        // limit the fetch number
        boolean loadIds = false;
        boolean loadFiles = false;
        // Stage 1 fetches neither ids nor files, stage 2 fetches up to 50000 ids, and stage 3 also
        // fetches up to 511 files.
        if (cacheStage == 2) {
          loadIds = true;
        } else if (cacheStage == 3) {
          loadIds = true;
          loadFiles = true;
        }
        srcBinds = ((VersioningResult)settings).fetchBindings(false, loadIds, loadIds ? 50000 : 0, loadFiles, loadFiles ? 511 : 0, null, false);
      }
      
      // apply to SharePoint 
      service.applySettingBindings(serviceUrl, dirEntry.getUrl(), binds, srcBinds, null, null, tkContext);
      // Recorded only when the settings are a VersioningResult.
      lastCacheStage = cacheStage;
    }
  }
  
  private void updateReadOnly(SharePointRestoreContext context, String url, Collection fields, boolean readOnly) {
    Iterator itr = fields.iterator();
    while (itr.hasNext()) {
      FieldDef fieldDef = (FieldDef)itr.next();
      // Each field is updated on its own; a failure is logged and the loop goes on with the next
      // field.
      try {
        Map setting = new LinkedHashMap();
        setting.put("ReadOnlyField", new StringFieldValue(readOnly));
        context.getServiceContext().updateField(context.getResolvedPath(), fieldDef.getInternalName(), url, fieldDef.withSettings(setting), context.createTkContext());
      } catch (Throwable t) {
        FieldLogger logger = new FieldLogger(context.task);
        logger.setField(fieldDef);
        logger.reportFull(ItemStatus.FailUpdate, "ReadOnly=" + readOnly, t, true);
      }
    }
  }
  
  final void markReadOnly(SharePointRestoreContext context, String url, List fields) {
    List readyFields = null;
    Iterator itr = fields.iterator();
    while (itr.hasNext()) {
      FieldDef fieldDef = (FieldDef)itr.next();
      boolean isReadOnly = fieldDef.isReadOnly();
      // Only read-only fields not already pending are taken, so marking the same field twice
      // updates it once.
      if (isReadOnly && null == pendingReadOnly.get(fieldDef.getInternalName())) {
        if (null == readyFields) readyFields = new LinkedList();
        readyFields.add(fieldDef);
        pendingReadOnly.put(fieldDef.getInternalName(), fieldDef);
      }
    }
    // The collected fields are made writable now; refreshCache sets them read-only again.
    if (null != readyFields) updateReadOnly(context, url, readyFields, false);
  }
  
  private FieldValue findSharedField(String fieldInternalName) {
    // core field
    FieldValue fieldValue = (FieldValue)sharedFieldDefs.get(fieldInternalName);
    // Core definitions win over extra fields with the same name.
    if (null != fieldValue) return fieldValue;
    // extra field
    return (FieldValue)extraFields.get(fieldInternalName); 
  }
  
  private void cacheField(String fieldInternalName, FieldValue fieldValue) {
    extraFields.put(fieldInternalName, fieldValue);
  }
  
  final List getRelatedItems() {
    return relatedItems;
  }
  
  private void setRelatedItems(List entries) {
    relatedItems = entries;
  }
  
  // fetch list fields
  private List loadFields(SharePointService service, String serviceUrl, String name, boolean reload, CallContext callContext) {
    // The cached list is returned for any name until reload is set or the cache is cleared.
    if (null == cachedFields || reload) cachedFields = SpWebObject.getFields(service, serviceUrl, name, callContext); 
    return cachedFields;
  }
  
  // fetch content types
  final List loadLists(SharePointService service, String name, String siteUrl, boolean reload, CallContext callContext) {
    if (null == cachedLists || reload) cachedLists = SpWebObject.getContentTypes(service, name, siteUrl, callContext); 
    return cachedLists;
  }

  // read field by same site collection stId
  private FieldDef resolveFieldByObject(SharePointRestoreContext context, String parentTitle, FieldDef field, boolean reload) {
    if (null == field) return null;
    return resolveFieldById(context, parentTitle, field.getId(), reload);
  }

  // read field by same site collection stId
  private FieldDef resolveFieldById(SharePointRestoreContext context, String parentTitle, String id, boolean reload) {
    if (null == id) return null;
    List cachedFields = loadFields(context.getServiceContext(), context.getResolvedPath(), parentTitle, reload, context.createTkContext());
    // The source field id is looked up as an FD_ record, and its target id is searched in the
    // loaded fields; without a record the result is null.
    RefEntry refEntry = context.getObject().find(ObjectKeyPrefix.FIELD.withPrefix(id));
    if (null != refEntry) return FieldUtil.findById(refEntry.getTargetId(), cachedFields);
    // no associated object or no result
    return null;
  }

  // read content type by same site collection stId 
  private ContentType resolveContentType(SharePointRestoreContext context, String parentTitle, ContentType contentType, boolean reload) {
    if (null == contentType) return null;
    List cachedTypes = loadLists(context.getServiceContext(), context.getResolvedPath(), parentTitle, reload, context.createTkContext());
    // Works like field resolution, using a CT_ record and the loaded content types.
    RefEntry key = context.getObject().find(ObjectKeyPrefix.CONTENT_TYPE.withPrefix(contentType.getId()));
    if (null != key) return ContentTypeUtil.findById(key.getTargetId(), cachedTypes);
    // no associated object or no result
    return null;
  }
  
  // users by id
  private Map loadFieldMap(SharePointService service, String serviceUrl, boolean reload, CallContext callContext) {
    if (null == cachedFieldMap || reload) {
      Collection fields = new LinkedList();
      List entries = service.getUsers(serviceUrl, fields, callContext);
      cachedFieldMap = new HashMap();
      Iterator itr = entries.iterator();
      while (itr.hasNext()) {
        EntryRecord entry = (EntryRecord)itr.next();
        // A later entry with the same id overwrites an earlier one.
        cachedFieldMap.put(entry.getId(), entry);
      }
    }
    return cachedFieldMap;
  }

}
