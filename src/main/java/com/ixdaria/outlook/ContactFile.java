/*
 * A directory item that holds either a cloud directory record or a cloud file record. The public
 * constructors fill the inherited item fields differently for each kind. Directory items get an
 * Outlook folder path, no parent id, -1 for date and size, and NORMAL state. File items take their
 * path from decodeBase64 of the record id, their date from the record, a fixed size and CREATED
 * state. duplicate copies the fields but shares the same record objects.
 */
package com.ixdaria.outlook;

public class ContactFile extends ItemInfo
{
	/**
	 * The record constructors set exactly one of these two; the no-argument constructor leaves
	 * both null.
	 */
	private DirRecord dirEntry = null;
	private FileRecord fileEntry = null;

	public ContactFile()
	{
		super();
	}

	private ContactFile(String oId, String sParentId, String path, EntryType type, long modified, long size, String name, ItemCategory extraInfo, EntryState deleteStatus,
											DirRecord dirEntry, FileRecord fileEntry)
	{
		super(path, type, oId, sParentId, modified, size, name, extraInfo, deleteStatus);
		this.dirEntry = dirEntry;
		this.fileEntry = fileEntry;
	}

	protected ContactFile(ContactFile other)
	{
		this(other.getId(), other.getParentId(), other.getPath(), other.getType(), other.getModified(), other.getSize(), other.getName(), other.getCategory(),
				 other.getDeleteStatus(), other.getDirEntry(), other.getFileEntry());
	}

	public ContactFile(DirRecord dirRecord)
	{
		this(dirRecord.getId(), "", OutlookManager.toOutlookFolder(dirRecord.getName()), EntryType.DIRECTORY, -1, -1, dirRecord.getName(), null, EntryState.NORMAL, dirRecord, null);
	}

	public ContactFile(FileRecord fileRecord, boolean bEncode)
	{ // constructor of ContactFile for file
		// A record with no date gives a modified time of -1.
		this(fileRecord.getId(), fileRecord.getParentId(), decodeBase64(fileRecord.getId(), bEncode), EntryType.FILE, fileRecord.getDate() != null ? fileRecord.getDate().getTime() :
				 -1, getDefaultSize(fileRecord), fileRecord.getName(), null, EntryState.CREATED, null, fileRecord);
	}

	/**
	 * Content length is not consulted: any non-null record reports 2048, and null reports -1.
	 */
	public static long getDefaultSize(FileRecord fileRecord)
	{
		if (fileRecord == null) // null ref
			return -1;
		return 2048;
	}

	@Override
	public ContactFile duplicate()
	{
		return new ContactFile(this);
	}

	public DirRecord getDirEntry()
	{
		return dirEntry;
	}

	public FileRecord getFileEntry()
	{
		return fileEntry;
	}

}
