/*
 * Restores term store groups, term sets and terms into SharePoint managed metadata. doCreateEntity
 * keeps an existing target or creates a new one according to the conflict mode, trying numbered
 * titles until a free name is found. It then records a source-to-target reference in the context
 * object and returns the new path under its parent. doUpdateEntity pushes source properties and
 * translation mappings onto an existing target, and does so only on the pass with item index 0.
 * Site collection term sets are created only under a SiteUrlRef parent; their group is cached and
 * becomes the parent in the result, and deletion is never allowed.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import com.ixdaria.afc.util.PathUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ManagedMetadataRestorer extends AbstractSharePointRestorer {

  @Override
  protected String getTag() {
    return "SharePointManagedMetadataRestorer";
  }

  @Override
  protected FileFilterConstants getTargetType() {
    return FileFilterConstants.MANAGED_METADATA;
  }
  
  @Override
  protected Class getTargetClass(ListPart method) {
    if (ListPart.GROUP_MANAGED_METADATA == method) return TermGroup.class;
    if (ListPart.TERMSET_MANAGED_METADATA == method) return TermSet.class;
    if (ListPart.TERM_MANAGED_METADATA == method) return Term.class;
    return null;
  }
  
  @Override
  protected ResolvedEntity buildTargetRef(SharePointRestoreContext context, RestoreResult refResult) {
    return TermResolver.resolve(refResult.source.metadata, refResult.target.object);
  }
  
  @Override
  protected boolean accepts(SpObject result) {
    // site collection term sets are not accepted
    if (result instanceof TermSet)
      return !((TermSet)result).isSiteCollection();
    // Term sets never reach the base check; every other object is judged there.
    return super.accepts(result);
  }
  
  @Override
  protected RestoreResult doCreateEntity(SharePointRestoreContext context, ListPart method, FileRef folderRef, FileRef fileRef, ObjectGroup objectGroup, RestoreDecision restoreMode) {
    // Anything that is not a TermBase is rejected, so groups, term sets and terms share the naming
    // and creation flow below.
    SpObject srcObject = objectGroup.getEntity();
    if (!(srcObject instanceof TermBase))
      throw new RuntimeException("[" + getTag() + ".doCreateEntity] Fail to deserialize term store object");
    
    CallContext callContext = context.createTkContext();
    SharePointService service = context.getServiceContext();
    String resolvedPath = context.getResolvedPath();
    // The term store is chosen by the name carried in the call context.
    TermStore termStore = context.getPathMapper().getTermStore(callContext.getTermStoreName());
    
    TermBase srcTerm = (TermBase)srcObject;
    TermBase created = null;
    // Stays Invalid unless an existing target is kept (AlreadyExist) or a new one is created
    // (NewCreate); it decides the new-object flag in the result.
    RestoreStatus restoreStatus = RestoreStatus.Invalid;
    // Zero makes the first candidate the plain title; after a CREATE_NEW_IF_EXIST conflict it
    // starts at 1, so the plain title is never tried.
    int restoreIndex = 0;
    String targetTitle = srcTerm.getName();

    if (fileRef.metadata instanceof TaxonomyObject) {
      // existing target object
      created = ((TaxonomyObject)fileRef.metadata).getResolver().resolve(fileRef.metadata);
    }
    
    // reporter
    TaxonomyLogger logger = new TaxonomyLogger(context.task, srcTerm);

    // << restore name of >>
    logger.logNameOf(targetTitle, srcTerm);

    // check conflict
    if (null != created && restoreMode.conflictMode != ExistFileMode.SKIP_RESTORE) {
      // << already exist >>
      logger.reportWithoutDetail(ItemStatus.AlreadyExist, !restoreMode.options.silent);
      
      // resolve conflict by old setting
      if (restoreMode.conflictMode == ExistFileMode.CREATE_NEW_IF_EXIST) {
        // << change title of target item >>
        restoreIndex = 1;

        // reset 
        created = null;
      } else {
        // Any other conflict mode keeps the existing target, which is still recorded and returned
        // below.
        restoreStatus = RestoreStatus.AlreadyExist;
      }
    }
    
    // Set only when a site collection term set brings its group along; the returned parent then
    // becomes that group.
    ResolvedEntity groupRef = null;
    String pathPrefix = folderRef.path;
    
    // With SKIP_RESTORE and an existing target this block is bypassed, and the target is still
    // recorded below with status Invalid.
    if (null == created) {
      if (restoreMode.conflictMode == ExistFileMode.SKIP_RESTORE) {
        // << skip restore >>  
        logger.reportWithDetail(ItemStatus.SkipCreate, restoreMode.reason);
      } else if (srcTerm instanceof TermGroup) {
        TermGroup sourceGroup = (TermGroup)srcTerm;

        if (sourceGroup.isSiteCollection()) {
          // << skip site collection group >>
          logger.reportStatusMessage(ItemStatus.SkipCreate, "Site collection group is not support", true);
        } else {
          try {
            // Probes candidate names until one is free: a lookup that returns null or throws ends
            // the loop with that name. With restoreIndex 0 it tries the title, then
            // appendRestoredIndex(title, 1), then (title, 2), and so on.
            while (true) {
              // auto rename
              String realName = restoreIndex == 0 ? targetTitle : appendRestoredIndex(targetTitle, restoreIndex);
              restoreIndex++;

              try {
                if (null == TaxonomyService.findGroup(service, resolvedPath, termStore, realName, callContext))
                  throw new Exception();
              } catch (Throwable t) {
                // not exist
                targetTitle = realName;
                break;
              }
            }

            // << create >>
            logger.logNameOf(targetTitle, srcTerm);
            logger.reportStatus(ItemStatus.Creating);
            
            // Any failure in lookup or creation is logged as FailCreate and leaves created null,
            // so the method returns null.
            created = TaxonomyService.createGroup(service, resolvedPath, termStore, targetTitle, callContext);

            logger.reportStatus(ItemStatus.Created);
            restoreStatus = RestoreStatus.NewCreate;
          } catch (Throwable t) {
            logger.reportError(ItemStatus.FailCreate, t);
          }
        }

      } else if (srcTerm instanceof TermSet) {
        TermSet sourceSet = (TermSet)srcTerm;

        // a site collection term set needs a site association
        if (!sourceSet.isSiteCollection()) {
          // A term set needs a group parent; the parent folder's metadata is resolved to the live
          // group.
          SessionInfo parentMetadata = folderRef.metadata;
          if (!(parentMetadata instanceof GroupParent)) {
            logger.reportWithDetail(ItemStatus.SkipCreate, "Invalid parent");
          } else {
            TermGroup group = (TermGroup)((GroupParentResolver)((GroupParent)parentMetadata).getResolver()).resolve(parentMetadata);
            if (group.isSystem()) {
              // << skip reserve system group >>
              logger.reportWithDetail(ItemStatus.SkipCreate, "System group is not support");
            } else {
              try {
                // Wraps the group as the reference that the term set lookup expects.
                TermGroupRef936 ref = new TermGroupRef936(group);

                while (true) {
                  // auto rename
                  String realName = restoreIndex == 0 ? targetTitle : appendRestoredIndex(targetTitle, restoreIndex);
                  restoreIndex++;

                  try {
                    if (null == TaxonomyService.findTermSet(service, resolvedPath, termStore, ref, realName, callContext))
                      throw new Exception();
                  } catch (Throwable t) {
                    // not exist
                    targetTitle = realName;
                    break;
                  }
                }
                
                // << create >>
                logger.logNameOf(targetTitle, srcTerm);
                logger.reportStatus(ItemStatus.Creating);

                created = TaxonomyService.createTermSet(service, resolvedPath, termStore, group, targetTitle, callContext);
                
                logger.reportStatus(ItemStatus.Created);
                restoreStatus = RestoreStatus.NewCreate;
              } catch (Throwable t) {
                logger.reportError(ItemStatus.FailCreate, t);
              }
            }

          }
        } else if (!(context.parent instanceof SiteUrlRef)) {
          // A site collection term set is only created when the context parent carries a site URL.
          logger.reportWithDetail(ItemStatus.SkipCreate, "No association");
        } else {
          try {
            // site collection group
            TermGroup defaultGroup = TaxonomyService.getSiteCollectionGroup(service, resolvedPath, termStore, callContext);
            // When the site collection group already exists, the title is checked against its term
            // sets with the same conflict rules as above; without the group no lookup is made and
            // the plain title is used.
            if (null != defaultGroup) {
              TermGroupRef936 ref = new TermGroupRef936(defaultGroup);
              created = TaxonomyService.findTermSet(service, resolvedPath, termStore, ref, targetTitle, callContext);

              // check conflict
              if (null != created && restoreMode.conflictMode != ExistFileMode.SKIP_RESTORE) {
                // << already exist >>
                logger.reportWithoutDetail(ItemStatus.AlreadyExist, !restoreMode.options.silent);
                if (restoreMode.conflictMode == ExistFileMode.CREATE_NEW_IF_EXIST) {
                  restoreIndex = 1;
                  created = null;
                } else {
                  restoreStatus = RestoreStatus.AlreadyExist;
                }
              }

              if (null == created) {
                while (true) {
                  // auto rename
                  String realName = restoreIndex == 0 ? targetTitle : appendRestoredIndex(targetTitle, restoreIndex);
                  restoreIndex++;

                  try {
                    if (null == TaxonomyService.findTermSet(service, resolvedPath, termStore, ref, realName, callContext))
                      throw new Exception();
                  } catch (Throwable t) {
                    // not exist
                    targetTitle = realName;
                    break;
                  }
                }
              }
            }

            // Reached when no existing term set was kept, including when the group did not exist
            // yet; the new set is bound to the current web's id and the parent's site URL.
            if (null == created) {
              // << create managed metadata >>
              logger.logNameOf(targetTitle, srcTerm);
              logger.reportStatus(ItemStatus.Creating);

              created = TaxonomyService.createSiteCollectionTermSet(service, resolvedPath, termStore, service.getWeb(resolvedPath, WebOptions.of(0), callContext).getId(), ((SiteUrlRef)context.parent).url, targetTitle, callContext);

              logger.reportStatus(ItemStatus.Created);
              restoreStatus = RestoreStatus.NewCreate;
            }

            // the group is created together with the term set
            boolean groupCreated = false;
            // A group that was missing before creation must have come with the new term set, so it
            // is fetched again and flagged as new for the cache.
            if (null == defaultGroup) {
              defaultGroup = TaxonomyService.getSiteCollectionGroup(service, resolvedPath, termStore, callContext);
              if (null == defaultGroup) throw new Exception("Fail to find the auto create site collection group");
              groupCreated = true;
              logger.reportWithDetail(ItemStatus.Raw, logger.getGeneratedMessage());
            }

            // add group prefix to path
            pathPrefix = PathUtil.normalize(pathPrefix);
            // The group's encoded path name becomes one segment below the parent folder path,
            // which later paths in this method build on.
            if (!pathPrefix.endsWith("/")) pathPrefix += "/";
            pathPrefix += TaxonomyObject.encode(TaxonomyObject.toPathName(defaultGroup));
              
            // cache group to parent
            ResolvedEntity cachedGroup = cacheEntity(context, new EntityValue(pathPrefix, defaultGroup), groupCreated);
            // A group that cannot be cached is reported as FailCreate.
            if (null == cachedGroup) throw new Exception("Fail to cache auto create site collection group");
            groupRef = cachedGroup;
          } catch (Throwable t) {
            logger.reportError(ItemStatus.FailCreate, t);
          }
        }

      } else if (srcTerm instanceof Term) {
        // restore term
        Term sourceTerm = (Term)srcTerm;

        TermOwner parent = null;
        SessionInfo parentMetadata = folderRef.metadata;
        // A term's parent may be a term set or another term; any other metadata leaves parent null
        // and the term is skipped.
        if (parentMetadata instanceof TermSetParent) {
          parent = (TermOwner)((TermSetParentResolver)((TermSetParent)parentMetadata).getResolver()).resolve(parentMetadata);
        } else if (parentMetadata instanceof TermParent) {
          parent = (TermOwner)((TermParentResolver)((TermParent)parentMetadata).getResolver()).resolve(parentMetadata);
        }
        
        if (null == parent) {
          // << skip create >>
          logger.reportWithDetail(ItemStatus.SkipCreate, "Invalid parent");
        } else {
          try {            
            while (true) {
              // auto rename
              String realName = restoreIndex == 0 ? targetTitle : appendRestoredIndex(targetTitle, restoreIndex);
              restoreIndex++;
              
              try {
                if (null == TaxonomyService.findTerm(service, resolvedPath, termStore, parent.getReference(), realName, callContext))
                  throw new Exception();
              } catch (Throwable t) {
                // not exist
                targetTitle = realName;
                break;
              }
            }
  
            // << create >>
            logger.logNameOf(targetTitle, srcTerm);
            logger.reportStatus(ItemStatus.Creating);

            // A reused source term only adds a warning; it is created through the same call as any
            // other term.
            if (sourceTerm.isReused()) {
              // add warning message
              String message = logger.getNotSupportMessage();
              logger.reportStatusMessage(ItemStatus.Raw, message, true);
            }
            
            created = TaxonomyService.createTerm(service, resolvedPath, termStore, parent, targetTitle, callContext);

            logger.reportStatus(ItemStatus.Created);
            restoreStatus = RestoreStatus.NewCreate;
          } catch (Throwable t) {
            logger.reportError(ItemStatus.FailCreate, t);
          }
        }
      }
    }
    
    // failed
    if (null == created) return null;

    // cache
    if (!pathPrefix.endsWith("/")) pathPrefix += "/";
    // The target path is the parent path plus the encoded path name of the created or kept object;
    // the reference maps the source id to that path and target id.
    String targetPath = pathPrefix + TaxonomyObject.encode(TaxonomyObject.toPathName(created));
    context.getObject().addReference(context.baseUrl, srcTerm.getId(), targetPath, created.getId(), restoreStatus, created.getName());

    // The flag is true only for NewCreate, so a kept target returns false.
    return new RestoreResult(groupRef != null ? new FileRef(pathPrefix, groupRef.getMetadata()) : folderRef, new EntityValue(targetPath, created), RestoreStatus.NewCreate == restoreStatus);
  }
  
  @Override
  protected ListItemWrapper doUpdateEntity(SharePointRestoreContext context, ListPart method, ListItemWrapper item, ObjectGroup objectGroup, RestoreDecision restoreMode) {
    SpObject srcObject = objectGroup.getEntity();
    if (!(srcObject instanceof TermBase))
      throw new RuntimeException("[" + getTag() + ".doUpdateEntity] Fail to deserialize term store object");
    if (!(item.value.object instanceof TermBase))
      throw new RuntimeException("[" + getTag() + ".doUpdateEntity] Fail to find object");
    
    TermBase srcTerm = (TermBase)srcObject;
    TermBase resTerm = (TermBase)item.value.object;
    
    // reporter
    TaxonomyLogger logger = new TaxonomyLogger(context.task, resTerm);
    
    // << restore title of >>
    logger.logTitleOf(resTerm);

    // SKIP_RESTORE always skips; SKIP_IF_EXIST skips only when the item has no changes.
    if (restoreMode.conflictMode == ExistFileMode.SKIP_RESTORE || (!item.changed && restoreMode.conflictMode == ExistFileMode.SKIP_IF_EXIST)) {
      logger.reportWithDetail(ItemStatus.SkipUpdate, restoreMode.reason);
      return null;
    } 
    
    CallContext callContext = context.createTkContext();
    SharePointService service = context.getServiceContext();
    String resolvedPath = context.getResolvedPath();
    TermStoreProvider pathMapper = context.getPathMapper();
    ObjectManager objects = context.getAccessParams();

    TermStore termStore = pathMapper.getTermStore(callContext.getTermStoreName());

    // meta data updated
    boolean updateStatus = false;
    
    // Only the first pass writes metadata; later passes just rebuild the item.
    if (0 == item.index) {
      // Collects whether the service update actually changed anything.
      ObjectSetting setting = new ObjectSetting(logger);

      // prepare update meta
      TermUpdateOptions taxonomyOptions = new TermUpdateOptions(srcTerm, 
                                                                !resTerm.getName().equals(srcTerm.getName()), 
                                                                item.changed, 
                                                                false,
                                                                setting);

      // Translations map each language to the relative path of another term store object; each one
      // is restored first so that its source-to-target id pair can be added to the update options.
      if (srcTerm instanceof TermOwner) {
        TermOwner srcStoreObject = (TermOwner)srcTerm;
        Map translations = srcStoreObject.getTranslations();
        String[] languages = srcStoreObject.getLanguages();

        if (null != languages) {
          Iterator langs = Arrays.asList(languages).iterator();
          while (langs.hasNext()) {
            String lang = (String)langs.next();
            String relativeRefPath = (String)translations.get(lang);

            // update to normal filter, remove special alias
            relativeRefPath = TaxonomyObject.normalize(relativeRefPath);

            // add relative prefix
            relativeRefPath = context.baseUrl + "/" + TaxonomyObject.encode(relativeRefPath);
            
            // The referenced object is restored before its record is looked up, so findObject can
            // find it.
            restoreReference(context, context.parent, relativeRefPath);
            
            ListInfo listInfo = objects.findObject(getTargetType().name(), relativeRefPath);
            // A missing record leaves that language without a mapping.
            if (null != listInfo) taxonomyOptions.addMapping(listInfo.sourceId, listInfo.targetId);
          }
        }
      }

      // Source and target must be the same kind; mismatched pairs are left alone and updateStatus
      // stays false.
      if (resTerm instanceof TermGroup && srcTerm instanceof TermGroup) {
        TermGroup targetStoreObject = (TermGroup)resTerm;

        try {
          // << update term store object info >>
          TaxonomyService.updateGroup(service, resolvedPath, termStore, targetStoreObject, taxonomyOptions, callContext);
          
          // Only the setting's changed flag counts; an update that changes nothing reports
          // NoNeedToUpdate.
          updateStatus |= setting.changed;
          
          if (!updateStatus) {
            // << nothing to restore >>
            logger.reportStatus(ItemStatus.NoNeedToUpdate);
          }
        } catch (Throwable t) {
          logger.reportError(ItemStatus.FailUpdate, t);
        }
      } else if (resTerm instanceof TermSet && srcTerm instanceof TermSet) {
        TermSet targetTermset = (TermSet)resTerm;

        try {
          // << restore term store object info >>
          TaxonomyService.updateTermSet(service, resolvedPath, termStore, targetTermset, taxonomyOptions, callContext);
          
          updateStatus |= setting.changed;

          if (!updateStatus) {
            // << nothing to restore >>
            logger.reportStatus(ItemStatus.NoNeedToUpdate);
          }
        } catch (Throwable t1) {
          logger.reportError(ItemStatus.FailUpdate, t1);
        }
      } else if (resTerm instanceof Term && srcTerm instanceof Term) {
        Term targetTerm = (Term)resTerm;
        
        // skip reused term
        if (targetTerm.isReused()) {
            // Reused target terms are never updated.
            logger.reportWithDetail(ItemStatus.SkipUpdate, "This is a reused term");
        } else {
          try {
            // << update term store object info >>
            TaxonomyService.updateTerm(service, resolvedPath, termStore, targetTerm, taxonomyOptions, callContext);

            updateStatus |= setting.changed;

            if (!updateStatus) {
              // << nothing to restore >>
              logger.reportStatus(ItemStatus.NoNeedToUpdate);
            }
          } catch (Throwable t) {
            logger.reportError(ItemStatus.FailUpdate, t);
          }
        }
      }
    }
    
    // reconstruct item
    int newIndex = -1;
    // REPLACE_IF_EXIST on the first pass asks for index 1 next, and every other case passes -1;
    // the wrapper carries the target only when something changed.
    if (0 == item.index && restoreMode.conflictMode == ExistFileMode.REPLACE_IF_EXIST) 
      newIndex = 1;
    return new ListItemWrapper(item, updateStatus ? resTerm : null, newIndex); 
  }
  
  @Override
  protected boolean isDeleteAllowed(ItemInfo parentInfo, ObjectGroup objectGroup) {
    // term store objects cannot be deleted
    return false;
  }

  /**
   * Looks up a restored managed metadata value by its relative path and resolves its metadata to
   * the live term store object; it returns null when the value is absent or is not taxonomy
   * metadata.
   */
  public static TermBase findManagedMetadata(ObjectManager objects, String relativeRefPath) {
    ResolvedEntity refObject = resolveValue(objects, FileFilterConstants.MANAGED_METADATA.name(), relativeRefPath);
    SessionInfo srcMetadata = refObject != null ? refObject.getMetadata() : null;
    if (srcMetadata instanceof TaxonomyObject)
      return ((TaxonomyObject)srcMetadata).getResolver().resolve(srcMetadata);
    return null;
  }
  
}
