/*
 * Base for the path visitors. The predicates classify a path's list type, file kind and metadata
 * type, and ChangeTokenProcessor.visitPath calls them in a fixed order, sending the path to the
 * first matching visit method. A subclass can override a predicate to keep a type away from its
 * visit method; that type then gets visitPath's fallback result of 1.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

abstract class NodeVisitor
{
	protected boolean isKnownFolder(ListType listType)
	{
		return !ListType.UNKNOWN.equals(listType);
	}

	/**
	 * Non-accessible folders are treated the same as raw folders.
	 */
	protected boolean isRawFolder(ListType listType)
	{
		return ListType.RAW_FOLDER.equals(listType) || ListType.NON_ACCESSIBLE_FOLDER.equals(listType);
	}

	protected boolean isListItem(ListType listType)
	{
		return ListType.LIST_FOLDER_ITEM.equals(listType) || ListType.LIST_ITEM.equals(listType);
	}

	protected boolean isList(ListType listType)
	{
		return ListType.LIST.equals(listType);
	}

	protected boolean isSite(ListType listType)
	{
		return ListType.SITE_COLLECTION.equals(listType) || ListType.SITE.equals(listType);
	}

	protected boolean isKnownFile(FileKind fileKind)
	{
		return !FileKind.UNKNOWN.equals(fileKind);
	}

	protected boolean isMetadata(FileKind fileKind)
	{
		return FileKind.METADATA.equals(fileKind);
	}

	/**
	 * History files count as raw files, so they share visitFile.
	 */
	protected boolean isRawFile(FileKind fileKind)
	{
		return FileKind.RAW_FILE.equals(fileKind) || FileKind.HISTORY_FILE.equals(fileKind);
	}

	protected boolean isItemMetadata(MetadataType metadataType)
	{
		return MetadataType.LIST_FILE_ITEM.equals(metadataType)
				|| MetadataType.LIST_FOLDER_ITEM.equals(metadataType);
	}

	/**
	 * Covers the list itself and its fields, content types, settings and forms metadata.
	 */
	protected boolean isListMetadata(MetadataType metadataType)
	{
		return MetadataType.LIST.equals(metadataType) || MetadataType.LIST_FIELDS.equals(metadataType)
				|| MetadataType.LIST_CONTENT_TYPES.equals(metadataType)
				|| MetadataType.LIST_SETTINGS.equals(metadataType) || MetadataType.LIST_FORMS.equals(metadataType);
	}

	protected abstract int visitListItem(ListType n);

	protected abstract int visitRawFolder(ListType n);

	protected abstract int visitList(ListType n) throws ChunkException, CloudException2, SQLException;

	protected abstract int visitSite(ListType n) throws SQLException;

	protected abstract int visitFile(FileKind m);

	protected abstract int visitMetadata(MetadataType n);
}
