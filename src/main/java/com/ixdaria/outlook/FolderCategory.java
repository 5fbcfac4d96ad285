package com.ixdaria.outlook;

/**
 * The non-mail folder categories of a mailbox, told by the folder's class (IPF.Appointment ...).
 */
public enum FolderCategory implements ItemCategory
{
	CALENDAR("IPF.Appointment"), CONTACTS("IPF.Contact"), TASKS("IPF.Task"), NOTES("IPF.StickyNote");

	private final String folderClass;

	FolderCategory(String folderClass)
	{
		this.folderClass = folderClass;
	}

	/** The category of a folder class (IPF.Appointment.Birthday is a calendar), else the given default. */
	public static ItemCategory forFolder(String folderClass, ItemCategory otherwise)
	{
		if (folderClass != null)
		{
			for (FolderCategory c : values())
			{
				// The "." keeps "IPF.Taskless" from counting as a task folder, while "IPF.Task.X"
				// does. A null class falls through to the default.
				if (folderClass.equals(c.folderClass) || folderClass.startsWith(c.folderClass + "."))
				{
					return c;
				}
			}
		}
		return otherwise;
	}
}
