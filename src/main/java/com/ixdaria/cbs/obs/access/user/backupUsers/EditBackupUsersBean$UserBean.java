/*
 * Holds one user row: fixed identity strings, the user's backup sets, and rowNum, a running total
 * that grows by the number of destinations in each added set.
 */
package com.ixdaria.cbs.obs.access.user.backupUsers;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

public class EditBackupUsersBean$UserBean extends ActionForm
	{
		private final String id;
		private final String clientType;
		private final String loginName;
		private final String alias;
		/**
		 * Starts at the value passed to the constructor, which is 0 for the default constructor.
		 * After that it changes only in addBackupSet.
		 */
		private long rowNum;

		private final ArrayList<EditBackupUsersBean$BackupSetBean> backupSetList;

		public EditBackupUsersBean$UserBean()
		{
			this("", "", "", "", 0);
		}

		public EditBackupUsersBean$UserBean(String id, String clientType, String loginName, String alias, long rowNum)
		{
			backupSetList = new ArrayList<EditBackupUsersBean$BackupSetBean>();

			this.id = id;
			this.clientType = clientType;
			this.loginName = loginName;
			this.alias = alias;
			this.rowNum = rowNum;
		}

		public String getId()
		{
			return id;
		}

		public String getClientType()
		{
			return clientType;
		}

		public String getLoginName()
		{
			return loginName;
		}

		public String getAlias()
		{
			return alias;
		}

		public long getRowNum()
		{
			return rowNum;
		}

		public ArrayList<EditBackupUsersBean$BackupSetBean> getBackupSetList()
		{
			return backupSetList;
		}

		public void addBackupSet(EditBackupUsersBean$BackupSetBean backupSet)
		{
			backupSetList.add(backupSet);

			// The count is read at the time of the call. Starting from 0, adding a set with 2
			// destinations and then one with 3 gives 5. Destinations added to a set after this
			// call are not counted.
			rowNum += backupSet.destinationList.size();
		}

	}
