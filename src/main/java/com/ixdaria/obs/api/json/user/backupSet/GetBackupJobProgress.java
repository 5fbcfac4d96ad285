/*
 * Reports the progress of one backup job as a Data object. doUserAction checks the mandatory set
 * and job IDs, confirms that the backup set and the optional destination exist, then fetches the
 * job record. setData maps the record's positional values into named JSON fields. Each missing
 * item raises a DbsException that names the IDs involved.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetBackupJobProgress extends JSONUserApi
{
	@Override
	@SneakyThrows
	protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
	{
		JSONObject paramJSONObject = commonParams.getParamJSONObject();

		User user = userParams.getUser();
		String userName = user.getLongLoginName();
		String backupSetId = paramJSONObject.optString("BackupSetID", null);
		validateMandatoryParameter("BackupSetID", backupSetId);
		String backupJobId = paramJSONObject.optString("BackupJobID", null);
		validateMandatoryParameter("BackupJobID", backupJobId);
		// DestinationID is optional: it is checked only when non-empty, but is passed to the
		// record lookup either way, as "" when absent.
		String destId = paramJSONObject.optString("DestinationID");

		BackupSet bs = user.getBackupSet(backupSetId);
		if (bs == null)
		{
			throw new DbsException("[Error] Backup Set for ID='" + backupSetId + "' not found");
		}

		String bsName = bs.getName();
		AbstractDestination dest = null;
		if (destId != null && !"".equals(destId))
		{
			// A RuntimeException from getDestination is swallowed, so an unknown ID and a failed
			// lookup both end in the same not-found error.
			try
			{
				dest = bs.getDestination(destId);
			}
			catch (RuntimeException e)
			{ // an unknown destination is reported by the null check below
			}
			if (dest == null)
			{
				throw new DbsException("[Error] Destination for Backup Set='" + bsName + " (" + backupSetId + ")' and Destination ID='" + destId + "' not found");
			}
		}

		// Get backup record
		BackupJobRecord r = ObsManager.getDbsManager().getBackupJobRecord(userName, backupSetId, backupJobId, destId, commonParams.getSysUser());
		if (r == null)
		{
			// The destination name appears only if one was resolved; otherwise '-' is shown.
			throw new DbsException("[Error] Backup Record for Backup Set='" + bsName + " (" + backupSetId + ")', Destination='" + (dest != null ? dest.getName() : "-") + " (" + destId + ")' and Backup Job ID='"
					+ backupJobId + "' not found");
		}

		JSONObject json = new JSONObject();

		setData(user, json, r);

		JSONObject response = new JSONObject();
		response.put("Data", json);
		return response;
	}

	private void setData(User user, JSONObject json, BackupJobRecord record)
	{
		// Values are read by fixed position: 0 login, 1 set ID, 2 job ID, 3 and 4 start and end
		// times in milliseconds, 18 to 22 current file, counts and sizes, and 23 upload time.
		String[] data = record.getValues();

		json.put("ID", data[2]);

		String ownerName = user.getOwner();
		json.put("LoginName", ObsManager.getUserManager().getLoginName(data[0]));
		json.put("Owner", "".equals(ownerName) ? "" : AccountAuthenticator.getOwnerName(ownerName));
		json.put("UserId", user.getLongLoginName());
		json.put("StartTime", DateUtil.format(new Date(Long.parseLong(data[3])), "yyyy-MM-dd HH:mm:ss"));
		// An end time of "0" means the job has not ended and is output as "". A start time that is
		// not numeric makes parseLong throw and fails the call.
		json.put("EndTime", StringUtil.isEqual("0", data[4]) ? "" : DateUtil.format(new Date(Long.parseLong(data[4])), "yyyy-MM-dd HH:mm:ss"));
		json.put("BackupSetID", data[1]);
		json.put("BackupSetName", record.getBackupSetName());
		json.put("CurrentFilename", data[18]);

		// Unlike the start time, a missing or non-numeric upload time does not fail the call. A
		// value of 0 or less is output as "".
		long fileUploadTime = 0;
		try
		{
			fileUploadTime = Long.parseLong(data[23]);
		}
		catch (Exception e)
		{ // keep 0 when the value is missing or not a number
		}
		json.put("FileUploadTime", fileUploadTime > 0 ? DateUtil.format(new Date(fileUploadTime), "yyyy-MM-dd HH:mm:ss") : "");

		json.put("CurrentFileCount", data[19]);
		json.put("TotalFileCount", data[20]);
		json.put("UploadedFileSize", data[21]);
		json.put("TotalFileSize", data[22]);
	}

	@Override
	protected String getActionName()
	{
		return "GetBackupJobProgress";
	}
}
