/*
 * Restores external content types to a SharePoint target and reports each item's progress.
 * createEntity checks whether the target reference already holds a matching entity and, depending
 * on the decision action, skips it, reports it as existing or creates a copy. A copy is created
 * under the first candidate name whose lookup finds nothing. Restored items are recorded in the
 * context and returned as a RestoreResult. updateEntity never changes anything and only reports a
 * skipped update. The static findExternalContentType resolves a name to a loaded content type.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

public class ExternalFileUtil extends AbstractSharePointRestorer {

	@Override
	protected String getTag() {
		return "SharePointExternalContentTypeRestorer";
	}

	@Override
	protected FileFilterConstants getTargetType() {
		return FileFilterConstants.EXTERNAL_CONTENT_TYPES;
	}

	@Override
	protected Class getTargetClass(ListPart part) {
		// Only the external content types part maps to ExternalFile; other parts give null.
		if (ListPart.EXTERNAL_CONTENT_TYPES == part) {
			return ExternalFile.class;
		}

		return null;
	}
	
	@Override
	protected ResolvedEntity resolveEntity(SharePointRestoreContext context, RestoreResult result) {
		return EntityResolver.resolve(result.source.metadata, result.target.metadata);
	}
	
	@Override
	protected RestoreResult createEntity(SharePointRestoreContext context, ListPart part, FileRef parentRef, FileRef targetRef, ObjectGroup group, RestoreDecision decision) {
		SpObject source = group.getObject();
		if (!(source instanceof ExternalFile)) {
			throw new RuntimeException("[" + getTag() + ".doCreateEntity] Fail to deserialize external content type");
			
		}
		
		CallContext context2 = context.createTkContext();
		SharePointService service = context.getServiceContext();
		String listDriverId = context.getResolvedPath();

		ExternalFile createdObject = null;
        // Status stays Invalid when an existing item is kept under SKIP_RESTORE.
        RestoreStatus status = RestoreStatus.Invalid;
        // Index 0 tries the original name first; CREATE_NEW_IF_EXIST starts at 1, so its first
        // attempt already carries an index.
        int restoreIndex = 0;
        
        String fileName = ExternalSource.getFileName((ExternalFile)source);
        String oriDisplayName = ((ExternalFile)source).getDisplayName();

		ExternalContentTypeReporter reporter = new ExternalContentTypeReporter(context.task);
        reporter.formatItemName(fileName, (ExternalFile)source);

        // An existing item is found only when the target metadata is an ExternalSource; otherwise
        // the creation path runs.
        if (targetRef.metadata instanceof ExternalSource) {
        	ExternalSource es = (ExternalSource) targetRef.metadata;
        	EntityCollection collection = (EntityCollection) es.getCollection();
        	createdObject = (ExternalFile) collection.getEntity(targetRef.metadata);
        }
        
        if (createdObject != null) {
			// With SKIP_RESTORE an existing item is left untouched and not reported as already
			// existing; its mapping is still recorded below, with status Invalid.
			if (decision.action != ExistFileMode.SKIP_RESTORE) {
				reporter.reportWithoutDetail(ItemStatus.AlreadyExist, !decision.selection.applyToAll);

				// Clearing createdObject sends CREATE_NEW_IF_EXIST into the creation loop, while
				// any other non-skip action keeps the existing item with status AlreadyExist.
				if (decision.action == ExistFileMode.CREATE_NEW_IF_EXIST) {
					restoreIndex = 1;
					createdObject = null;
				} else {
					status = RestoreStatus.AlreadyExist;
				}
			}        	
        }

		if (createdObject == null) {
			// SKIP_RESTORE only reaches here when no existing item matched.
			if (decision.action == ExistFileMode.SKIP_RESTORE) {
				reporter.reportWithDetail(ItemStatus.SkipCreate, decision.reason);
			} else {
				try {
					// Each pass tests one candidate name: index 0 gives fileName, index 1 gives
					// appendRestoredIndex(fileName, 1), and so on. The loop ends only by the break
					// after creation or by an exception.
					do {
						String newDocName = null;
						String newDisplayName = null;

						if (restoreIndex == 0) {
							newDocName = fileName;
							newDisplayName = oriDisplayName;
						} else {
							newDocName = appendRestoredIndex(fileName, restoreIndex);
							newDisplayName = appendRestoredIndex(oriDisplayName, restoreIndex);
						}

						// Incremented before the lookup, so a taken name moves the next pass to
						// the next index.
						restoreIndex++;
						
						// A failed lookup means the candidate name is free, so the content type is created under it
						try {
							Object provider = ExternalContentTypeHelper.findExternalContentType(service, listDriverId, newDocName, listDriverId, context2);
							if (provider == null) {
								throw new Exception("ExternalContentType not found");
							}
						} catch (Throwable t) {
							reporter.formatItemName(newDocName, (ExternalFile) source);
							reporter.reportStatus(ItemStatus.Creating);

							LobSystem system = ExternalContentTypeHelper.findLobSystem(service, listDriverId, (ExternalFile) source, context2);
							// An exception thrown inside this catch escapes to the outer catch and
							// is reported as FailCreate.
							if (system == null) {
								throw new Exception("LobSystem not found");
							}

							createdObject = ExternalContentTypeHelper.createExternalContentType(service, listDriverId, system, (ExternalFile) source, listDriverId, newDocName, newDisplayName, context2);
							reporter.reportStatus(ItemStatus.Created);

							status = RestoreStatus.NewCreate;
							break;
						}
					} while(true);
				} catch (Throwable t) {
					reporter.reportError(ItemStatus.FailCreate, t);
				}
			}
		}
        
        // Items skipped with no existing match, failed and otherwise unresolved items return null,
        // so no mapping is recorded for them.
        if (createdObject == null) {
        	return null;
        }

        // The path is joined with exactly one slash: "/a" and "/a/" both become "/a/" before the
        // name is added.
        String fullPath = parentRef.path;
        if (!fullPath.endsWith("/")) {
        	fullPath += "/";
        }

        fullPath += ExternalSource.toPathName(ExternalSource.getFileName(createdObject));

        // Record the mapping between the original and the restored item
        context.getObject().recordRestoredItem(context.owner, ((ExternalFile)source).getId(), fullPath, createdObject.getId(), status, createdObject.getName());
        
        // The flag is true only for NewCreate; items with status AlreadyExist or Invalid give
        // false.
        return new RestoreResult(parentRef, new EntityValue(fullPath, createdObject), RestoreStatus.NewCreate == status);	
	}

	@Override
	protected ListItemWrapper updateEntity(SharePointRestoreContext context, ListPart part, ListItemWrapper parent, ObjectGroup group, RestoreDecision decision) {
		if (!(parent.entity.object instanceof ExternalFile)) {
			throw new RuntimeException("[" + getTag() + ".doUpdateEntity] Fail to find object");
		}
		
		// Only index 0 reports the skip; other indexes return the same empty wrapper silently.
		if (parent.index == 0) {
			ExternalFile source = (ExternalFile) parent.entity.object;

			ExternalContentTypeReporter reporter = new ExternalContentTypeReporter(context.task);
			reporter.formatItemName(source);
			reporter.reportStatus(ItemStatus.SkipUpdate);
		}
		
		return new ListItemWrapper(parent, null, -1);
	}
	
	@Override
	protected boolean isAlreadyRestored(RestoreItem info, ObjectGroup group) {
		// Returning false means no item counts as already restored, so createEntity always
		// decides.
		return false;
	}
	
	public static ExternalFile findExternalContentType(SharePointContext context, String fileName) {
		ResolvedEntity resolvedItem = resolveValue(context, FileFilterConstants.EXTERNAL_CONTENT_TYPES.name(), fileName);
		ExternalSource source = null;
		
		SessionInfo targetSession = (resolvedItem != null) ? resolvedItem.getSession() : null;

		// A missing resolution or a session that isn't an ExternalSource returns null.
		if (targetSession instanceof ExternalSource) {
			source = (ExternalSource) targetSession;
			EntityCollection collection = (EntityCollection) source.getCollection();
			
			ExternalFile contentType = (ExternalFile) collection.getEntity(targetSession);
			CallContext context2 = new CallContext(targetSession.getSite(), RestoreSession2.DEFAULT);
			
			// The content type is loaded in place with a fresh CallContext for the session's site
			// before it is returned.
			ExternalContentTypeHelper.loadExternalContentType(targetSession.getContext().getService(), targetSession.getPath(), contentType, context2);
			return contentType;
		}

		return null;
	}
}
