package com.ixdaria.afc.acp.brand.obc.customFiles;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * A brand key that holds a list of files (their names), kept in order as the values "file-0",
 * "file-1" ...
 */
public class CustomFiles extends Key
{
	/**
	 * @param identified whether the key is told apart from its siblings by its id
	 */
	public CustomFiles(String keyName, boolean identified, ArrayList fileList)
	{
		// This key never allows several keys of its name under one parent.
		super(keyName, false, identified);

		setFileList(fileList);
	}

	public ArrayList getFileList()
	{
		ArrayList fileList = new ArrayList();

		// Values come in insertion order, and setFileList writes file-0 upward, so the list keeps
		// its order.
		for (Value v : getValues())
		{
			if (v.getName().startsWith("file-"))
			{
				fileList.add(v.getObject());
			}
		}

		return fileList;
	}

	public void setFileList(List fileList)
	{
		// getValues returns a new list, so removing values inside this loop does not disturb the
		// iteration.
		for (Value v : getValues())
		{
			if (v.getName().startsWith("file-"))
			{
				removeValue(v.getName());
			}
		}

		// A null list leaves no files. Each entry is stored through String.valueOf, so a null
		// entry becomes "null".
		for (int i = 0; fileList != null && i < fileList.size(); i++)
		{
			updateValue("file-" + i, String.valueOf(fileList.get(i)));
		}
	}

	/**
	 * Copies this key's id, values and sub keys into cusFiles and returns it.
	 */
	public CustomFiles clone(CustomFiles cusFiles)
	{
		return (CustomFiles)super.clone(cusFiles);
	}
}
