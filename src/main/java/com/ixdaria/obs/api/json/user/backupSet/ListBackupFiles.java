/*
 * Lists the files of one backup job under a path as a flat Data array of file entries.
 * doUserAction requires the set ID, job ID and path. When ListAll is true it replaces the path
 * with "" and walks the whole tree. listBackupFiles reads a cursor from BfsManager and recurses
 * into each directory, appending to the one shared array in visit order.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.db.bdb.BackupFileCursor;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.bfs.BfsManager;
import com.ixdaria.obs.core.cxp.User;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListBackupFiles extends JSONUserApi
{
	@Override
	protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
	{
		JSONObject paramJSONObject = commonParams.getParamJSONObject();

		User user = userParams.getUser();
		BfsManager bfsManager = ObsManager.getBfsManager();

		String backupSetId = paramJSONObject.optString("BackupSetID", null);
		validateMandatoryParameter("BackupSetID", backupSetId);
		String backupJobId = paramJSONObject.optString("BackupJobID", null);
		validateMandatoryParameter("BackupJobID", backupJobId);
		String path = paramJSONObject.optString("Path", null);
		validateMandatoryParameter("Path", path);
		
		boolean listAll = false;
		// getBoolean throws when ListAll is absent or cannot be read as a boolean, and both cases
		// leave listing to the single given path.
		try
		{
			listAll = paramJSONObject.getBoolean("ListAll");
		}
		catch(JSONException je)
		{
			// do nothing, ListAll can be null
		}
		
		if(listAll)
		{
			// Path must still be supplied when ListAll is set, even though its value is then
			// discarded.
			path = "";
		}
		
		JSONArray data = new JSONArray();
		listBackupFiles(bfsManager, user, backupSetId, backupJobId, path, listAll, data);

		JSONObject json = new JSONObject();
		json.put("Data", data);
		
		return json;
	}
	
	private void listBackupFiles(BfsManager bfsManager, User user, String backupSetId, String backupJobId, String path, boolean listAll, JSONArray data)
	{
		// Each recursion level opens its own cursor, and the finally block closes it even if an
		// entry fails. Nested directories therefore hold one open cursor per level of depth.
		BackupFileCursor result = bfsManager.listFiles(user.getUserHome(), backupSetId, backupJobId, path);

		try
		{
			Iterator iter = result.iterator();
			while (iter.hasNext())
			{
				BackupFile file = (BackupFile) iter.next();
				
				// A directory is added before its children, which gives a depth-first,
				// parent-first order in the array.
				addFile(file, data);
				
				// list all backup files
				if(listAll)
				{
					if(file.isDir())
					{
						listBackupFiles(bfsManager, user, backupSetId, backupJobId, file.getFullPath(), listAll, data);
					}					
				}
			}
		}
		finally
		{
			result.close();
		}
	}
	
	private void addFile(BackupFile file, JSONArray array)
	{
		JSONObject list = new JSONObject();		
		list.put("Type", file.isDir() ? "D" : "F");
		list.put("Name", file.getName());
		list.put("FullPath", file.getFullPath());
		list.put("OriginalFileSize", file.getOriginalFileSize());
		list.put("FileSize", file.getFileSize());
		list.put("BackupedByJob", file.getBackupJob());
		list.put("InBackupJob", file.getInBackupJob());
		list.put("LastModified", file.getLastModified());

		array.put(list);		
	}

	@Override
	protected String getActionName()
	{
		return "ListBackupFiles";
	}

	@Override
	protected boolean isReadOnly()
	{
		return true;
	}
}
