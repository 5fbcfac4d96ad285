/*
 * Restores site columns onto a site. createEntity makes a missing field, or a renamed copy when
 * one already exists, from schema XML whose lookup list, term set or external content type
 * references are rewritten to the objects already restored in the context's registry. updateEntity
 * asks FieldChangeDetector what differs, then writes property diffs and a rewritten schema XML to
 * the existing field. The static validators reject hidden, sealed, built-in and unsupported
 * columns before anything is written, and referenced lists and term sets are restored first so the
 * schema rewrite can find them.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import com.ixdaria.afc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class SharePointFieldRestorer extends AbstractSharePointRestorer {
  @Override
  protected String getTag() {
    return ("SharePointFieldRestorer");
  }

  @Override
  protected FileFilterConstants getTargetType() {
    return (FileFilterConstants.FIELD);
  }

  @Override
  protected Class getTargetClass(ListPart listPart) {
    return (ListPart.FIELD == listPart ? FieldDef.class : null);
  }

  @Override
  protected ResolvedEntity buildEntityKey(SharePointRestoreContext context, RestoreResult result) {
    return (EntityResolver.resolve(result.source.object, result.target.object));
  }

  @Override
  protected RestoreResult createEntity
  (SharePointRestoreContext context, ListPart listPart, FileRef result, FileRef option,
   ObjectGroup group, RestoreDecision callContext2)
  {
    // The group must hold a field definition; anything else means the backup entry could not be
    // read as a field.
    SpObject restoreEntry = group.getObject();
    if (!(restoreEntry instanceof FieldDef)) {
      throw (new RuntimeException("[" + getTag() + ".doCreateEntity] Fail to deserialize field collection"));
    }

    CallContext serviceProxy = context.getCallContext();
    ServiceProxy available = context.getService();
    String fields = context.getSiteUrl();
    context.getRegistry();
    FieldDef name = null;
    RestoreStatus fieldCollection = RestoreStatus.Invalid;
    // Zero means the first name tried is the field's own title; a positive value is the index
    // handed to appendRestoredIndex for a renamed copy.
    int suffix = 0;
    String parentCollection = ((FieldDef)restoreEntry).getTitle();
    String siteUrl = ((FieldDef)restoreEntry).getInternalName();
    List fieldDef;

    // A target object of this kind is an existing field on the site, loaded through its accessor
    // so it can be compared or mapped.
    if (option.object instanceof FieldUtil) {
      name = (FieldDef)((FieldAccessor)((FieldUtil)option.object).getAccessor()).load(option.object);
    }

    FieldRestoreLog log = (new FieldRestoreLog(context.task));
    log.logFieldAction(parentCollection, (FieldDef)restoreEntry);

    // An existing field is reported as already present, shown unless the options are quiet. Under
    // CREATE_NEW_IF_EXIST it is forgotten and the suffix starts at one so a differently named copy
    // is made; otherwise the existing field is mapped with status AlreadyExist and nothing is
    // created.
    if (name != null && (callContext2).mode != ExistFileMode.SKIP_RESTORE) {
      log.reportStatus(ItemStatus.AlreadyExist, !(callContext2).options.quiet);

      if ((callContext2).mode == ExistFileMode.CREATE_NEW_IF_EXIST) {
        ++suffix;
        name = null;
      } else {
        fieldCollection = RestoreStatus.AlreadyExist;
      }
    }

    if (name == null) {
      try {
        // Passing no list and no filter means a field with a primary field always fails here, and
        // site-level checks for sealed, non-deletable and built-in columns apply. Any failure
        // turns the decision into SKIP_RESTORE with the stack trace as its warning.
        validateForDelete((FieldDef)restoreEntry, null, null);
      } catch (Throwable throwable) {
        (callContext2).setDecision(ExistFileMode.SKIP_RESTORE,
                (callContext2).warn, ExceptionUtil.getStackTrace(throwable));
      }

      if ((callContext2).mode == ExistFileMode.SKIP_RESTORE) {
        log.reportStatus(ItemStatus.SkipCreate, (callContext2).warn);
      } else {
        // Linked lists and term sets must be in the registry before resolveFieldSchema runs, or it
        // throws because their targets cannot be found.
        restoreReferencedLists(context, group);
        fieldDef = null;

        try {
          String internalName;

          // look for a title whose encoded internal name is not used yet
          do {
            // With suffix 0 the source's own internal name is tested. Later rounds test the
            // appendRestoredIndex name with each space written as "_x0020_", the encoding used in
            // internal names, so a title with spaces such as "Due Date" becomes "Due_x0020_Date"
            // plus whatever appendRestoredIndex adds.
            if (suffix == 0) {
              internalName = parentCollection;
            } else {
              internalName = appendRestoredIndex(parentCollection, suffix);
              siteUrl = internalName.replaceAll(" ", "_x0020_");
            }
            ++suffix;

            // The site's field list is fetched at most once and reused for every round of the name
            // search.
            if (fieldDef == null) {
              fieldDef = available.getAvailableFields(fields, FieldSelection.all(), serviceProxy);
            }
          } while (FieldUtil.findByName(siteUrl, fieldDef) != null);

          final String fieldName = internalName;
          final String finalSiteUrl = siteUrl;
          log.logFieldAction(fieldName, (FieldDef)restoreEntry);
          log.updateStatus(ItemStatus.Creating);
          // No primary-field map is passed, so a lookup with a primary field would throw here;
          // validateForDelete has already rejected such fields.
          String resolvedXml = resolveFieldSchema(context, group, (FieldDef)restoreEntry, null);
          if (resolvedXml == null) throw(new Exception("Invalid definition"));
          String sourceId = null;
          LinkedList lookupFields = new LinkedList();

          // A calculated field is created with a formula of "=" plus the internal name of the
          // first key field on the site, and that field is its only FieldRef. If no site field is
          // a key field, the formula is left as in the resolved schema.
          if (((FieldDef)restoreEntry).isCalculated()) {
            if (fieldDef == null) {
              fieldDef = available.getAvailableFields(fields, FieldSelection.all(), serviceProxy);
            }

            for (Iterator it = fieldDef.iterator(); it.hasNext(); ) {
              FieldDef fieldIt = (FieldDef)it.next();
              if (fieldIt.isKeyField()) {
                sourceId = "=" + fieldIt.getInternalName();
                lookupFields.add(fieldIt);
                break;
              }
            }
          }

          // The root folder's id is written as both WebId and SourceID; BracedFieldRef keeps the
          // braces the schema already had around those values.
          String rootFolder = available.getFolderRef(fields, FolderFilter.get(0), serviceProxy).getId();
          String fieldXml =
                  buildCreateXml((FieldDef)restoreEntry, resolvedXml, rootFolder, rootFolder, finalSiteUrl, sourceId, lookupFields);
          // The write returns the static name the site assigned, and the field is read back by
          // that name so its real id and title are mapped.
          String staticName = ItemWriter.write
                  (available, fields, fieldName, fieldXml, serviceProxy);
          log.updateStatus(ItemStatus.Created);
          fieldCollection = RestoreStatus.NewCreate;
          name = available.getField(fields, staticName, FieldSelection.all(), serviceProxy);
        } catch (Throwable throwable) {
          // On any failure the field stays null and the method returns null without recording a
          // mapping.
          log.reportFailure(ItemStatus.FailCreate, throwable);
        }
      }
    }

    if (name == null) return (null);

    // The mapped path is the result path with exactly one slash before the escaped static name,
    // for example "fields" becomes "fields/" plus the escaped name.
    String fieldName = result.path;

    if (!fieldName.endsWith("/")) {
      fieldName += "/";
    }

    String fieldViewName = FieldUtil.escapeName(FieldUtil.getStaticName(name));
    fieldName += fieldViewName;
    // The mapping links the backup field id to the target path and id with the final status, so
    // later restores can find this field in the registry.
    context.getRecord().addMapping(context.sourceKey, ((FieldDef)restoreEntry).getId(), fieldName, name.getId(), fieldCollection,
            name.getTitle());
    // Only a field made in this call is flagged as newly created; a reused existing field is not.
    return (new RestoreResult(result, new EntityValue(fieldName, name), RestoreStatus.NewCreate == fieldCollection));
  }

  /**
   * Restores every list the group references, then every managed metadata object, each limited to
   * a filter holding just its own key.
   */
  private void restoreReferencedLists(SharePointRestoreContext context, ObjectGroup group) {
    Iterator list = getObjects(group, FileFilterConstants.LIST, null, null).iterator();
    while (list.hasNext()) {
      ObjectRef option = (ObjectRef)list.next();
      restoreLinkedField(context, new RestoreOptions(), option.getId());
    }

    list = getObjects(group, FileFilterConstants.MANAGED_METADATA, null, null).iterator();
    while (list.hasNext()) {
      ObjectRef option = (ObjectRef)list.next();
      List folder = new LinkedList();
      folder.add(KeyUtil.toKey(option.getId()));
      restoreLinkedFieldFiltered(context, new RestoreOptions(), option.getId(), folder);
    }
  }

  @Override
  protected ListItemWrapper updateEntity
  (SharePointRestoreContext context, ListPart listPart, ListItemWrapper option,
   ObjectGroup group, RestoreDecision folder)
  {
    SpObject result = group.getObject();

    if (!(result instanceof FieldDef)) {
      throw (new RuntimeException
              ("[" + getTag() + ".doUpdateEntity] Fail to deserialize field object"));
    }

    if (!(option.target.object instanceof FieldDef)) {
      throw (new RuntimeException
              ("[" + getTag() + ".doUpdateEntity] Fail to find object"));
    }

    FieldDef fieldDef = (FieldDef)result;
    FieldDef fieldCollection = (FieldDef)option.target.object;
    FieldRestoreLog log = (new FieldRestoreLog(context.task));
    log.logField(fieldCollection);

    // Validation and restoring references happen only when the field was found already existing; a
    // failure marks the record invalid and switches to SKIP_RESTORE.
    if (context.getRecord().status == RestoreStatus.AlreadyExist) {
      try {
        validateForUpdate(fieldDef, fieldCollection, null, null);
        restoreReferencedLists(context, group);
      } catch (Throwable throwable) {
        context.getRecord().status = RestoreStatus.Invalid;
        (folder).setDecision(ExistFileMode.SKIP_RESTORE,
                (folder).warn, ExceptionUtil.getStackTrace(throwable));
      }
    }

    // Skips when the decision says so, or under SKIP_IF_EXIST when the entry does not ask to
    // overwrite.
    if ((folder).mode == ExistFileMode.SKIP_RESTORE ||
            (!option.overwrite && (folder).mode == ExistFileMode.SKIP_IF_EXIST)) {
      log.reportStatus(ItemStatus.SkipUpdate, (folder).warn);
      return (null);
    }

    CallContext serviceProxy = context.getCallContext();
    ServiceProxy available = context.getService();
    String fields = context.getSiteUrl();
    ObjectRegistry resolvedXml = context.getRegistry();
    // Becomes one after any write to the site; only then is the reloaded field returned to the
    // caller.
    int sourceId = 0;

    // Only the first pass compares and writes; every other index falls through and returns a
    // wrapper with no field.
    if (option.index == 0) {
      FieldChangeDetector lookupFields = new FieldChangeDetector(context, fieldDef, fieldCollection);

      // Nothing is written when there are no property diffs, no changed formula and no schema
      // options to write back.
      if (lookupFields.getDiffs().size() <= 0 && !lookupFields.isSchemaChanged() && lookupFields.getOldOptions() == null) {
        log.updateStatus(ItemStatus.NoNeedToUpdate);
      } else {
        log.updateStatus(ItemStatus.Updating);

        try {
          // Property diffs go first and the field is reloaded, so the schema XML rewritten below
          // already includes them.
          if (lookupFields.getDiffs().size() > 0) {
            available.setFieldValuesByType(fields, fieldCollection.getId(),
                    fieldCollection.toFieldValues(lookupFields.getDiffs()), serviceProxy);
            sourceId = 1;
            fieldCollection = available.getField(fields, fieldCollection.getId(), FieldSelection.all(), serviceProxy);
          }

          String rootFolder = null;
          ArrayList lookupFields1 = null;

          // For a changed formula each field the group references is restored and mapped from its
          // backup key to the restored field. The formula then uses the restored titles, and those
          // fields become the new FieldRefs.
          if (lookupFields.isSchemaChanged()) {
            Map schemaXml = new HashMap();
            Iterator it = getObjects(group, FileFilterConstants.FIELD, null, null).iterator();
            while (it.hasNext()) {
              ObjectRef folderMap = (ObjectRef)it.next();
              restoreLinkedField(context, new RestoreOptions(), folderMap.getId());

              FieldDef resultMap = findField(resolvedXml, folderMap.getId());
              if (resultMap != null) schemaXml.put(folderMap.getKey(), resultMap);
            }

            rootFolder = replaceFieldRefs(fieldDef.getFormula(), schemaXml);
            lookupFields1 = new ArrayList(schemaXml.values());
          }

          // Returns null when no filter applies or the rewritten XML renders the same as the
          // current XML, so no write happens for a change with no effect.
          String fieldValues = buildUpdateXml
                  (fieldCollection, fieldCollection.getSchemaXml(), lookupFields.getOldOptions(), rootFolder, lookupFields1);

          if (fieldValues != null) {
            Map schemaXml = new LinkedHashMap();
            schemaXml.put("SchemaXml", new StringFieldValue(fieldValues));
            available.setFieldValuesByType(fields, fieldCollection.getId(),
                    fieldCollection.toFieldValues(schemaXml), serviceProxy);
            sourceId = 1;
            fieldCollection = available.getField(fields, fieldCollection.getId(), FieldSelection.all(), serviceProxy);
          }

          log.updateStatus(ItemStatus.Updated);
        } catch (Throwable throwable) {
          log.reportFailure(ItemStatus.FailUpdate, throwable);
        }
      }
    }

    // Returns the refreshed field only when something was written, with -1 as the new index.
    return (new ListItemWrapper(option, sourceId != 0 ? fieldCollection : null, -1));
  }

  @Override
  protected boolean canRestore(RestoreTarget folderMap, ObjectGroup resultMap) {
    return (false);
  }

  /**
   * Looks up the field registered under the given backup id and loads it through its accessor;
   * null when it is not registered or not a field object.
   */
  public static FieldDef findField(ObjectRegistry entity, String xml) {
    ResolvedEntity folder =
            findRegisteredEntity(entity, FileFilterConstants.FIELD.name(), xml);
    SessionInfo result = (folder != null ? folder.getSessionInfo() : null);

    if (result instanceof FieldUtil) {
      return ((FieldDef)((FieldAccessor) ((FieldUtil)result).getAccessor()).load(result));
    }

    return (null);
  }

  /**
   * A field with a non-empty primary field is rejected with the sealed message, and a hidden field
   * with the hidden message.
   */
  public static void checkSealedOrHidden(FieldDef fieldDef, ListDefinition listDef)
          throws SharePointException
  {
    if (fieldDef.getPrimaryField() != null &&
            !"".equals(fieldDef.getPrimaryField())) {
      throw (new SharePointException("This is a sealed field", false));
    }

    if (FieldDef.isHidden(fieldDef)) {
      throw (new SharePointException("This is a hidden field", true));
    }
  }

  /**
   * With a filter, lookup field ids are added to it as they pass, so a field whose primary field
   * is in the filter can pass later. A dependent field is accepted only after its primary field.
   * With a list given the checks stop after the column type; otherwise sealed, non-deletable and
   * built-in columns are rejected too.
   */
  protected static void validateForDelete(FieldDef fieldDef, ListDefinition listDef, List fieldsFilter)
          throws SharePointException
  {
    if (FieldDef.isHidden(fieldDef)) {
      throw (new SharePointException("This is a hidden field", true));
    }

    if (fieldDef.getPrimaryField() == null ||
            "".equals(fieldDef.getPrimaryField())) {
      if (fieldDef.isLookup() && fieldsFilter != null &&
              !fieldsFilter.contains(fieldDef.getId())) {
        fieldsFilter.add(fieldDef.getId());
      }
    } else {
      if (fieldsFilter == null || !fieldsFilter.contains(fieldDef.getPrimaryField())) {
        throw (new SharePointException("This is not a primary field", true));
      }
    }

    checkColumnType(fieldDef);
    if (listDef != null) return;

    if (fieldDef.isSealed()) {
      throw (new SharePointException("This is a sealed field", false));
    }

    if (!fieldDef.isDeletable()) {
      throw (new SharePointException("This is a non deletable field", false));
    }

    if (FieldDef.isBuiltIn(fieldDef)) {
      throw (new SharePointException("This is a built-in field", false));
    }
  }

  /**
   * Most checks run against the existing target field, and the column type is checked on both
   * fields. A type change is refused: a "Text" backup field cannot overwrite a "Number" target.
   * The built-in check applies only when no list is given.
   */
  protected static void validateForUpdate(FieldDef fieldDef, FieldDef fieldCollection, ListDefinition callContext2, List entity)
          throws SharePointException
  {
    if (FieldDef.isHidden(fieldCollection)) {
      throw (new SharePointException("This is a hidden field", true));
    }

    if (fieldCollection.isSealed()) {
      throw (new SharePointException("This is a sealed field", false));
    }

    if (fieldCollection.getPrimaryField() == null ||
            "".equals(fieldCollection.getPrimaryField())) {
      if (fieldCollection.isLookup() && entity != null &&
              !entity.contains(fieldCollection.getId())) {
        entity.add(fieldCollection.getId());
      }
    } else {
      if (entity == null || !entity.contains(fieldCollection.getPrimaryField())) {
        throw (new SharePointException("This is not a primary field", true));
      }
    }

    checkColumnType(fieldCollection);
    checkColumnType(fieldDef);
    FieldType folder = fieldCollection.getFieldType();

    if (!folder.equals(fieldDef.getFieldType())) {
      throw (new SharePointException
              ("This is not support to modify from type \"" +
              fieldDef.getFieldType().getName() + "\" to \"" +
              folder.getName() + "\"", false));
    }

    if (callContext2 != null) return;

    if (FieldDef.isBuiltIn(fieldCollection)) {
      throw (new SharePointException("This is a built-in field", false));
    }
  }

  /**
   * Accepts lookup, taxonomy and external fields and the listed basic kinds; any other kind throws
   * with its name, code and format name in the message.
   */
  private static void checkColumnType(FieldDef fieldDef)
          throws SharePointException
  {
    FieldType folder = fieldDef.getFieldType();
    FieldFormat fieldCollection = fieldDef.getFieldFormat();

    if (!(fieldDef.isLookup() || folder.is(FieldTypeKind.TEXT) ||
          folder.is(FieldTypeKind.NOTE) ||
          folder.is(FieldTypeKind.CHOICE) ||
          folder.is(FieldTypeKind.NUMBER) ||
          folder.is(FieldTypeKind.CURRENCY) ||
          folder.is(FieldTypeKind.DATE_TIME) ||
          folder.is(FieldTypeKind.BOOLEAN) ||
          folder.is(FieldTypeKind.URL) ||
          folder.is(FieldTypeKind.CALCULATED) ||
          folder.is(FieldTypeKind.OUTCOME_CHOICE) ||
          folder.is(FieldTypeKind.MULTI_CHOICE) ||
          folder.is(FieldTypeKind.GRID_CHOICE) ||
          folder.is(FieldTypeKind.CONTENT_TYPE_ID) ||
          fieldDef.isTaxonomy() ||
          fieldDef.isExternal())) {
      throw (new SharePointException
              ("\"" + folder.getName() + "\" (" +
               folder.getCode() + " - " +
               fieldCollection.getName() + ") is not a supported column type",
               false));
    }
  }

  /**
   * Builds a formula that refers to the field by title, for example a title "Amount" gives
   * "=[Amount]".
   */
  protected static String getFieldRef(FieldDef fieldDef) {
    return ("=[" + fieldDef.getTitle() + "]");
  }

  protected static String replaceFieldRefs(String formulaRaw, Map formula) {
    String resultString = formulaRaw;

    Map.Entry mapping;

    // The loop update runs after the body, so each entry replaces every "[key]" with "[title]" of
    // its field. For example "=[Price]*2" with Price mapped to a field titled "Unit Price" gives
    // "=[Unit Price]*2".
    for (Iterator it = formula.entrySet().iterator(); it.hasNext(); resultString =
            StringUtil.replace(resultString,
             ("[" + (String)mapping.getKey() + "]"),
             ("[" + ((FieldDef)mapping.getValue()).getTitle() + "]"))) {
      mapping = (Map.Entry)it.next();
    }

    return (resultString);
  }

  /**
   * Filters are built only for a calculated field with both a formula and a field list: the
   * Formula element gets the new text, an XmlFieldSpec covers the existing FieldRef elements, and
   * each listed field gets a FieldRef with its internal name and braced id.
   */
  private static List buildLookupRefs(FieldDef callContext2, String fieldCollection, List entry) {
    LinkedList xml = new LinkedList();

    if (callContext2.isCalculated() && fieldCollection != null && entry != null) {
      xml.add(new XmlValueSpec(new XmlPathFilter(new String[] {
        "Field", "Formula"}), fieldCollection));
      xml.add(new XmlFieldSpec(new XmlPathFilter(new String[] {
        "Field", "FieldRefs", "FieldRef"})));
      Iterator it = entry.iterator();
      while (it.hasNext()) {
        FieldDef folder = (FieldDef)it.next();
        Map name = new HashMap();
        name.put("Name", folder.getInternalName());
        name.put("ID", "{" + folder.getId() + "}");
        xml.add(new XmlValueSpec(new XmlPathFilter(new String[] {
          "Field", "FieldRefs", "FieldRef"}), name));
      }
    }

    return (xml);
  }

  /**
   * A null filter list is passed to XmlUtil.process as null, which renderXml also uses to render
   * the XML with no changes for comparison.
   */
  private static String renderXml(String linkedList, List body)
  {
    return (XmlUtil.process(linkedList,
       ((body != null ?
         (XmlFilter[])body.toArray(new XmlFilter[body.size()]) : null)),
         new XmlOptions(true)));
  }

  protected static String buildUpdateXml(FieldDef fieldDef, String callContext2, Map fieldCollection, String entity, List xml)
  {
    LinkedList name = new LinkedList();

    // The options go onto the Field element only when the map holds at least one entry.
    if (fieldCollection != null && fieldCollection.size() > 0) {
      name.add(new XmlValueSpec(new XmlPathFilter(new String[] { "Field"}), fieldCollection));
    }

    name.addAll(buildLookupRefs(fieldDef, entity, xml));
    if (name.size() == 0) return (null);

    // Both the plain and the filtered XML go through the same renderer, so only a real change
    // makes the two strings differ.
    String folder = renderXml(callContext2, (List)null);
    String resultMap = renderXml(callContext2, name);
    return (resultMap.equals(folder) ? null : resultMap);
  }

  /**
   * The new field's DisplayName, StaticName and Name all take the chosen internal name, ID and
   * Version go through an XmlFieldSpec, and the Validation element gets one too before any formula
   * refs are applied.
   */
  protected static String buildCreateXml(FieldDef fieldDef, String callContext2, String webId, String sourceId, String schemaXml, String fieldCollection, List entity)
  {
    LinkedList folder = new LinkedList();
    Map lookupFields = new HashMap();

    if (webId != null) {
      lookupFields.put("WebId", webId);
    }

    if (sourceId != null) {
      lookupFields.put("SourceID", sourceId);
    }

    if (lookupFields.size() > 0) {
      folder.add(new BracedFieldRef(new XmlPathFilter(new String[] {
        "Field"}), lookupFields));
    }

    LinkedList idList = new LinkedList();
    idList.add("ID");
    idList.add("Version");
    folder.add(new XmlFieldSpec(new XmlPathFilter(new String[] { "Field"}), idList));
    Map fieldMap = new HashMap();
    fieldMap.put("DisplayName", schemaXml);
    fieldMap.put("StaticName", schemaXml);
    fieldMap.put("Name", schemaXml);

    if (fieldMap.containsKey("Sealed")) {
      fieldMap.put("Sealed", "FALSE");
    }

    if (fieldMap.size() > 0) {
      folder.add(new XmlValueSpec(new XmlPathFilter(new String[] { "Field"}), fieldMap));
    }

    folder.add(new XmlFieldSpec(new XmlPathFilter(new String[] {
      "Field", "Validation"})));
    folder.addAll(buildLookupRefs(fieldDef, fieldCollection, entity));
    return (renderXml(callContext2, folder));
  }

  /**
   * SneakyThrows lets the checked exceptions thrown below leave the method without a throws
   * clause, so callers get them as thrown.
   */
  @SneakyThrows
  public static String resolveFieldSchema
  (SharePointRestoreContext lookupFields, ObjectGroup schemaXml, FieldDef entity,
   HashMap field)
  {
    ObjectRegistry resultMap = lookupFields.getRegistry();
    String fieldDef = entity.getSchemaXml();

    // A lookup whose list is not in the group falls through to the taxonomy and external checks
    // and may come back unchanged.
    if (entity.isLookup()) {
      String mdsPath;

      ObjectRef taxonomyName = findObject
              (schemaXml, FileFilterConstants.LIST, null, (mdsPath = FieldUtil.getLookupListKey(entity)));

      if (taxonomyName != null) {
        Node sdkField = SharePointListRestorer.findList(resultMap, taxonomyName.getId());

        if (sdkField == null) {
          throw (new Exception
                  ("Linked list object \"" + mdsPath + "\" not found"));
        }

        // An empty ShowField counts as none; a named one must exist on the restored list and is
        // replaced by its internal name there.
        String context = entity.getShowField();
        if (context != null && "".equals(context)) context = null;

        if (context != null) {
          RefEntry contextCallback = SharePointListRestorer.getFieldRef
                  (resultMap, taxonomyName, context);

          if (contextCallback == null) {
            throw (new Exception
                    ("Linked list field \"" + context + "\" not found"));
          }

          context = contextCallback.getInternalName();
        }

        String linkedColumn = null;

        // A dependent lookup needs its primary field in the supplied map; with a null map this
        // always throws.
        if (entity.getPrimaryField() != null && !"".equals(entity.getPrimaryField())) {
          linkedColumn = (field != null ?
                          (String)field.get(entity.getPrimaryField()) : null);

          if (linkedColumn == null) {
            throw (new Exception
                    ("Linked field ref \"" + entity.getPrimaryField() + "\" not found"));
          }
        }

        List origFilterRefs = new LinkedList();
        Map dialogFilterRefs = new HashMap();
        dialogFilterRefs.put("List", sdkField.getTitle());
        if (context != null) dialogFilterRefs.put("ShowField", context);
        if (linkedColumn != null) dialogFilterRefs.put("FieldRef", linkedColumn);
        // The List attribute takes the restored list's title, keeping any braces the original
        // value had.
        origFilterRefs.add(new BracedFieldRef(new XmlPathFilter(new String[] {
          "Field"}), dialogFilterRefs));
        return (renderXml(fieldDef, origFilterRefs));
      }
    }

    // A taxonomy field is pointed at the target's hidden taxonomy list and gets the target term
    // store id and the restored term set guid as its SspId and TermSetId property values.
    if (entity.isTaxonomy()) {
      String linkedTaxonomy;

      ObjectRef sspId = findObject
              (schemaXml, FileFilterConstants.MANAGED_METADATA, null, (linkedTaxonomy = entity.getTermSetRef()));
      ManagedMetadataItem termSetId = null;
      if (sspId != null) termSetId = ManagedMetadataRestorer.findManagedMetadata(resultMap, sspId.getId());
      if (termSetId == null) {
        throw (new Exception
                ("Linked taxonomy object \"" + linkedTaxonomy + "\" not found"));
      }

      PathMapper termStoreId = lookupFields.getMapper();
      TermContext dialogUrl = lookupFields.getTarget().getTermContext();
      List dialogContext = new LinkedList();
      Map dialogTitle = new HashMap();
      dialogTitle.put("List", termStoreId.getTaxonomyListId(dialogUrl));
      dialogContext.add(new BracedFieldRef(new XmlPathFilter(new String[] {
        "Field"}), dialogTitle));
      dialogContext.add(new XmlValueSpec(new XmlAttrPathFilter(new String[] {
        "Field", "Customization", "ArrayOfProperty", "Property", "Name"},
        "SspId", "Value"), termStoreId.getTermStore(dialogUrl).getId()));
      dialogContext.add(new XmlValueSpec(new XmlAttrPathFilter(new String[] {
        "Field", "Customization", "ArrayOfProperty", "Property", "Name"},
        "TermSetId", "Value"), termSetId.getGuid()));
      String result = renderXml(fieldDef, dialogContext);

      try {
        List resultContext = TaxonomyValue.parse
                (entity.getDefaultValue());
        List dialogStartValue = new LinkedList();

        // Each default term is first looked up among the group's objects, then by key in the
        // registry's managed metadata map; terms found in neither are dropped from the new
        // default.
        for (Iterator it = resultContext.iterator(); it.hasNext(); ) {
          TaxonomyValue result1 = (TaxonomyValue)it.next();
          ObjectRef taxonomyField = findObject
                  (schemaXml, FileFilterConstants.MANAGED_METADATA, null, result1.getGuid());
          String value = null;

          if (taxonomyField != null) {
            value = taxonomyField.getId();
          } else {
            Map linkedTypeOptions = resultMap.getObjectMap(FileFilterConstants.MANAGED_METADATA.name());

            if (linkedTypeOptions != null) {
              for (Iterator options = linkedTypeOptions.values().iterator(); options.hasNext(); ) {
                ListInfo linkedTypeOption = (ListInfo)options.next();
                if (linkedTypeOption.key.equals(result1.getGuid())) {
                  value = linkedTypeOption.id;
                  break;
                }
              }
            }
          }

          if (value != null) {
            ManagedMetadataItem hidden = ManagedMetadataRestorer.findManagedMetadata(resultMap, value);

            if (hidden != null) {
              EntryReference fieldType = termStoreId.findEntryReference
                      (hidden.getGuid(), dialogUrl);

              // A term known on the target keeps its target term id and label; otherwise only its
              // guid is kept.
              if (fieldType != null) {
                dialogStartValue.add(new TaxonomyValue
                        (fieldType.getTermId(), fieldType.getLabel(), hidden.getGuid()));
              } else {
                dialogStartValue.add(new TaxonomyValue
                        (hidden.getGuid()));
              }
            }
          }
        }

        // When no default term could be mapped, the schema keeps whatever Default attribute it
        // had.
        if (dialogStartValue.size() > 0) {
          List linkedFieldTypes = new LinkedList();
          Map linkedFieldTypeOptions = new HashMap();
          linkedFieldTypeOptions.put("Default", TaxonomyValue.join(dialogStartValue));
          linkedFieldTypes.add(new BracedFieldRef(new XmlPathFilter(new String[] {
            "Field"}), linkedFieldTypeOptions));
          result = renderXml(result, linkedFieldTypes);
        }
      } catch (Throwable result2) {
        // the schema is kept without the default value
      }

      return (result);
    }

    // An external field must match a restored external content type on system instance, namespace
    // and name, and its column and every sub-column must exist there, or an exception names the
    // mismatch.
    if (entity.isExternal()) {
      String systemInstance = entity.getExternalInfo().getSystemInstance();
      String entityNamespace = entity.getExternalInfo().getEntityNamespace();
      String entityName = entity.getExternalInfo().getEntityName();
      String entityColumn = ExternalSource.buildKey(entityNamespace, entityName);
      ObjectRef result = findObject
              (schemaXml, FileFilterConstants.EXTERNAL_CONTENT_TYPES, null, entityColumn);
      ExternalFile entityColumnSubs = null;
      if (result != null) entityColumnSubs = ExternalFileUtil.findExternalFile(resultMap, result.getId());
      if (entityColumnSubs == null) {
        throw (new Exception
                ("Linked external content type object \"" + entityColumn + "\" not found"));
      }

      if (!systemInstance.equals(entityColumnSubs.getSystem().getInstance().getName())) {
        throw (new Exception
                ("System instance name of linked external content type object \"" + entityColumn + "\" not match"));
      }

      if (!entityNamespace.equals(entityColumnSubs.getNamespace())) {
        throw (new Exception
                ("Namespace of linked external content type object \"" + entityColumn + "\" not match"));
      }

      if (!entityName.equals(entityColumnSubs.getName())) {
        throw (new Exception
                ("Name of linked external content type object \"" + entityColumn + "\" not match"));
      }

      List entityColumnSubs1 = null;

      try {
        entityColumnSubs1 = entityColumnSubs.getColumnNames();
      } catch (Throwable addFieldOption) {}

      String addFieldOption1 = entity.getExternalInfo().getColumn();

      if (entityColumnSubs1 == null ||
              !entityColumnSubs1.contains(addFieldOption1)) {
        throw (new Exception
                ("Column \"" + addFieldOption1 + "\" of linked external content type object \"" + entityColumn + "\" not found"));
      }

      String[] linkedFieldChoices = entity.getExternalInfo().getSubColumns();

      if (linkedFieldChoices != null) {
        for (String str : linkedFieldChoices) {
          if (entityColumnSubs1 == null ||
                  !entityColumnSubs1.contains(str)) {
            throw (new Exception
                    ("Sub-column \"" + str + "\" of linked external content type object \"" + entityColumn + "\" not found"));
          }
        }
      }

      // ColName and RowOrdinal go through an XmlFieldSpec and the four related-field attributes
      // are set to "0".
      List navigationProperties = new LinkedList();
      List index = new LinkedList();
      index.add("ColName");
      index.add("RowOrdinal");
      navigationProperties.add(new XmlFieldSpec(new XmlPathFilter(new String[] { "Field"}), index));
      Map fieldProps = new HashMap();
      fieldProps.put("RelatedField", "0");
      fieldProps.put("RelatedFieldWssStaticName", "0");
      fieldProps.put("SecondaryFieldWssNames", "0");
      fieldProps.put("SecondaryFieldsWssStaticNames", "0");
      navigationProperties.add(new XmlValueSpec(new XmlPathFilter(new String[] { "Field"}), fieldProps));
      return (renderXml(fieldDef, navigationProperties));
    }

    // Fields of other kinds keep their schema XML unchanged.
    return (fieldDef);
  }

  /**
   * Maps each taxonomy default term to the target's term id and label. A term with no entry
   * reference, or with term id -1, is kept as it was. Non-taxonomy fields, and defaults that parse
   * to no terms, return the stored default unchanged.
   */
  public static String resolveTermValue
  (SharePointRestoreContext value, FieldDef restoreContext)
  {
    String taxonomyContext = restoreContext.getDefaultValue();

    if (restoreContext.isTaxonomy()) {
      List taxonomyValues = TaxonomyValue.parse
              (restoreContext.getDefaultValue());
      List taxonomyResources = new LinkedList();

      EntryReference value1;

      for (Iterator it = taxonomyValues.iterator(); it.hasNext(); ) {
        TaxonomyValue entryREs = (TaxonomyValue)it.next();
        value1 = value.getMapper().findEntryReference
                (entryREs.getGuid(), value.getTarget().getTermContext());

        if (value1 == null || value1.getTermId() == -1) {
          taxonomyResources.add(entryREs);
        } else {
          taxonomyResources.add(new TaxonomyValue
                  (value1.getTermId(), value1.getLabel(), entryREs.getGuid()));
        }
      }

      if (taxonomyResources.size() > 0) {
        return (TaxonomyValue.join(taxonomyResources));
      }
    }

    return (taxonomyContext);
  }
}
