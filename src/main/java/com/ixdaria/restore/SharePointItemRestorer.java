/*
 * Restores SharePoint list items either from backup file sets or through a list item handler,
 * always delegating to a SharePointListRestorer. From file sets, restoreFiles first restores a
 * metadata table built by buildRestoreRows (one header row, then one row per version or a single
 * field row), then the document file or the list attachments. From a handler, folder and file
 * items go to restoreItem with a parser. createDeserializeInfo rebuilds a minimal item from a
 * backup entry for document libraries only, and skipStage lets every stage except stage 2 be
 * skipped after a failure.
 */
package com.ixdaria.restore;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ixdaria.afc.util.FileOps;
import org.json.JSONArray;
import org.json.JSONObject;

public class SharePointItemRestorer extends MetadataOperator
{
	SharePointItemRestorer (EntryType onlineType, Class pckr, RestoreSource source, DeserializeInfo defres, RestoreFilter filter)
	{
		// The caller's filter is wrapped in a ListItemFilter, so a filter with mode 0 makes every
		// result skipped.
		super (onlineType, pckr, new ListItemFilter(filter), source, defres, filter);

		// ItemPacker is registered as the packer class for PACKER entries.
		packers.put (EntryType.PACKER, ItemPacker.class);
	}

	@Override
	protected boolean restore(AbstractRestorer restorer, RestoreSource source, EntryType fileType, String srcPath, String entryName, DeserializeInfo dfs, RestoreResult rsr)
	{
		try
		{
			// Any other restorer type throws, and the exception leaves through the catch below
			// unchanged.
			if (restorer instanceof SharePointListRestorer)
			{
				SharePointListRestorer listRestorer = (SharePointListRestorer)restorer;
				if (source instanceof FileSetSource)
				{
					// The file set path always returns false, whatever restoreFiles does.
					restoreFiles(listRestorer, (FileSetSource)source, fileType, srcPath, entryName, dfs);
				}
				else if (source instanceof ListItemHandler)
				{
					// Handler sources restore only folder and file items; other entry types end
					// with false.
					if (EntryType.LIST_FOLDER_ITEM == fileType || EntryType.LIST_FILE_ITEM == fileType)
					{
						ListItemHandler hndlr = (ListItemHandler)source;
						ItemParser psr = createParser(hndlr, fileType, rsr);

						return listRestorer.restoreItem(hndlr, fileType, operation, listInfo, dfs, psr);
					}
				}
			}
			else
			{
				throw new Exception("SharePointList restorer is required");
			}

			return false;
		}
		catch (Throwable t)
		{
			// Throwables pass up unwrapped, checked ones included, even though the method declares
			// none.
			throw sneakyThrow(t);
		}
	}

	protected void restoreFiles(SharePointListRestorer listRestorer, FileSetSource source, EntryType fileType, String srcPath, String entryName, DeserializeInfo dfs)
	{
		// Both the list and the item must already be deserialized; otherwise nothing is restored.
		if (!(listInfo.getObject() instanceof SharePointList) || !(dfs.getObject() instanceof SharePointListItem)) return;

		SharePointList list = (SharePointList)listInfo.getObject();
		SharePointListItem item = (SharePointListItem)dfs.getObject();

		String itemPath = entryName;
		// A folder's path is taken as the parent of its entry name.
		if (item.isFolder()) itemPath = FileOps.getParent(itemPath);

		// Since && binds tighter than ||, metadata is restored for non-library lists when
		// restoring online, and for non-folder items when restoring locally.
		if (!source.getContext().isRestoreToLocal() && !list.isDocumentLibrary() || (source.getContext().isRestoreToLocal() && !item.isFolder()))
		{
			String mtdFileName = MetadataFiles.getMetadataFileName(source.path);
			// Local restores give an empty base folder; online ones use the parent of the source
			// path.
			MetadataTask mtdTask = new MetadataTask(source.getContext().isRestoreToLocal() ? "" : FileOps.getParent(source.path), mtdFileName, item.isFolder(), new MetadataCallback(), buildRestoreRows(source, list, item));

			listRestorer.restoreMetadata(source, null, mtdTask, null);

			MetadataResult mtdResult = (MetadataResult)mtdTask.result;
			// remove the working folder named after the metadata file without its extension
			if (mtdResult != null && mtdResult.file != null)
				FileOps.delete(new File(mtdResult.file.getParentFile(), mtdFileName.substring(0, mtdFileName.length() - 4)));

			// A skipped task is not a failure; a failed metadata restore stops before files or
			// attachments.
			if (!mtdTask.skipped && (mtdResult == null || mtdResult.file == null))
			{
				source.getContext().logMessage("Fail to restore file '" + mtdFileName + "'");

				return;
			}
		}

		// A local restore ends after the metadata step.
		if (source.getContext().isRestoreToLocal()) return;

		if (list.isDocumentLibrary())
		{
			FileTask fileTask = new FileTask(itemPath, item.isFolder(), new FileCallback());

			// The target folder is the parent of the item's file name.
			listRestorer.restoreFile(source, listInfo, dfs, FileOps.getParent(item.getFileName()), fileTask, null);

			FileResult fileResult = (FileResult)fileTask.result;
			if (!fileTask.skipped && (fileResult == null || fileResult.file == null))
			{
				source.getContext().logMessage("Fail to restore file '" + itemPath + "'");

				return;
			}
		}
		else
		{
			RawEntry rawFolder = AbstractRestorer.findEntry(listInfo, FolderKind.RAW_FOLDER, null, null);
			// Without a raw folder no attachments are restored and nothing is logged.
			if (rawFolder != null)
			{
				// Attachments live under <raw folder>/Attachments/<item id>, with each segment
				// escaped and encoded.
				String aRawPath = rawFolder.getPath() + "/" + PathEncoder.encode(PathEncoder.escape("Attachments")) + "/" + PathEncoder.encode(PathEncoder.escape(String.valueOf(item.getId())));

				for (Attachment ag : (List<Attachment>)item.getAttachments())
				{
					AttachmentTask aTask = new AttachmentTask(aRawPath, ag.getName());

					listRestorer.restoreAttachment(source, aTask);

					AttachmentResult aResult = (AttachmentResult)aTask.result;
					// A failed attachment is logged and the loop goes on to the next one.
					if (aResult == null || aResult.file == null)
					{
						source.getContext().logMessage("Fail to restore file '" + ag.getName() + "'");

						continue;
					}
				}
			}
		}
	}

	@Override
	protected boolean skipStage(String fileName, Exception rse)
	{
		int stage = operation.stage;
		// Stage 2 is never skipped, so its errors are handled by the caller; any other stage is
		// logged and skipped.
		if (stage == 2) return false;

		handler.getContext().logMessage("Skip stage " + stage + " for " + fileName + ". Exception=" + rse.getMessage());

		return true;
	}

	@Override
	protected DeserializeInfo createDeserializeInfo(BackupFile bf, EntryType fileType)
	{
		// The job's entity must be a list; anything else raises a RuntimeException that the try
		// below does not catch.
		SharePointObject source = operation.job.entity;

		if (!(source instanceof SharePointList)) throw new RuntimeException("[ItemMetadataOperator.createInfoFromBf] List is required");

		SharePointList list = (SharePointList)source;
		// Only document library folder and file items are rebuilt; other lists and entry types get
		// null.
		if (!list.isDocumentLibrary()) return null;
		if (fileType != EntryType.LIST_FOLDER_ITEM && fileType != EntryType.LIST_FILE_ITEM) return null;

		try
		{
			DeserializeInfo dfs = DeserializeInfo.fromBackupFile(bf);
			SharePointListItem item = new SharePointListItem();

			boolean folder = fileType == EntryType.LIST_FOLDER_ITEM ? true : false;
			item.setItemType(ItemTypes.fromKind(folder ? ItemKind.FOLDER : ItemKind.FILE));

			// A missing raw entry ends in the catch below, which logs it and returns null.
			String mtdPath = AbstractRestorer.findEntryByName(dfs, folder ? FolderKind.RAW_FOLDER.name() : FileKind.RAW_FILE.name(), null, null).getRelativePath();
			item.setPath(mtdPath);
			item.setName(FileOps.getName(mtdPath));

			try
			{
				// A non-numeric backup item ID becomes -1.
				item.setId(Integer.parseInt(bf.getItemId()));
			}
			catch (NumberFormatException e)
			{
				item.setId(-1);
			}

			dfs.setObject(item);

			return dfs;
		}
		catch (Exception e)
		{
			handler.getContext().logMessage("Failed to create DeserializeInfo from bf, " + bf + ". Exception=" + e.getMessage());
		}

		return null;
	}

	private List buildRestoreRows(FileSetSource src, SharePointList lst, SharePointListItem itm)
	{
		// The attachments column holds "[]" unless attachments are enabled, the item has some and
		// the raw folder exists.
		String aListStr = "[]";
		if (lst.isAttachmentsEnabled() && itm.hasAttachments())
		{
			RawEntry rawFolder = AbstractRestorer.findEntry(listInfo, FolderKind.RAW_FOLDER, null, null);
			if (rawFolder != null)
			{
				String aRawPath = rawFolder.getPath() + "/" + PathEncoder.encode(PathEncoder.escape("Attachments")) + "/" + PathEncoder.encode(PathEncoder.escape(String.valueOf(itm.getId())));

				// Each backup file under the item's attachment folder becomes one JSON object with
				// its name, full path and sanitized restore path.
				Collection cols = src.getContext().listFiles(aRawPath, (SearchSetFilterBuilder)null);

				JSONArray ja = new JSONArray();
				for (BackupFile bf : (Collection<BackupFile>)cols)
				{
					JSONObject jo = new JSONObject();
					jo.put("Name", bf.getName());
					jo.put("SelectionPath", bf.getFullPath());
					jo.put("RestorePath", RestoreOffice365SharePointOnlineCmd.sanitizePath(bf.getFullPath()));

					ja.put(jo);
				}

				aListStr = ja.toString();
			}
		}

		List headers = new LinkedList();
		List rows = new LinkedList();
		List attrNames = itm.getHistoryVersions();

		if (lst.isVersioningEnabled())
		{
			// The current version label is added after the history labels, so it is processed
			// last; with two history versions the result is headers, history row, history row,
			// current row.
			attrNames.add(itm.getCurrentVersion());

			for (String attrName : (List<String>)attrNames)
			{
				Map attrs = itm.getVersion(attrName).getValues();

				// Headers come only from the current version's field keys, after the two fixed
				// columns.
				if (attrName.equals(itm.getCurrentVersion()))
				{
					headers.add("DocumentLibrary");
					headers.add("AttachmentsList");
					headers.addAll(new LinkedList(attrs.keySet()));
				}

				LinkedList row = new LinkedList();
				// Each row starts with the library-based flag and the attachments JSON, then the
				// field values in map order.
				row.add(String.valueOf(lst.isLibraryBased()));
				row.add(aListStr);

				for (Map.Entry entry : (Set<Map.Entry>)attrs.entrySet())
				{
					String value;

					if (entry.getValue() instanceof TextValue)
					{
						value = ((TextValue)entry.getValue()).getText();
					}
					else if (entry.getValue() instanceof ComplexValue)
					{
						FieldValue nameItem = null;
						ComplexValue aValue = (ComplexValue)entry.getValue();

						// Content type IDs show their StringValue, user and lookup values their
						// LookupValue; other complex types give an empty string.
						if (aValue.getTypeName().equalsIgnoreCase("SP.ContentTypeId"))
						{
							nameItem = aValue.getProperty("StringValue");
						}
						else if (aValue.getTypeName().equalsIgnoreCase("SP.FieldUserValue") || aValue.getTypeName().equalsIgnoreCase("SP.FieldLookupValue"))
						{
							nameItem = aValue.getProperty("LookupValue");
						}

						value = nameItem != null ? nameItem.toString() : "";
					}
					else
					{
						value = ((FieldValue)entry.getValue()).toString();
					}

					row.add(value);
				}

				rows.add(row);
			}

			// The header row is inserted first only after all version rows are built.
			rows.add(0, headers);
		}
		else
		{
			headers.add("DocumentLibrary");
			headers.add("AttachmentsList");

			Map attrs = itm.getFields();
			LinkedList row = new LinkedList();
			row.add(String.valueOf(lst.isLibraryBased()));
			row.add(aListStr);

			for (Map.Entry entry : (Set<Map.Entry>)attrs.entrySet())
			{
				// Without versioning every field value is cast to TextValue, so a value of another
				// type throws ClassCastException.
				TextValue value = (TextValue)entry.getValue();

				headers.add(entry.getKey());
				row.add(value.getText());
			}

			// Result is the header row followed by one value row.
			rows.add(headers);
			rows.add(row);
		}

		return rows;
	}

	// rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred at the call site, so throw sneakyThrow(t) compiles without a throws
		// clause.
		throw (T)thrown;
	}
}
