/*
 * Holds one backup set's data for the backup-users edit form: fixed identity fields, a backup type
 * that can change and is picked from a list of select options, and the destinations under the set.
 * Destinations join through addDestination, which also points each destination back at this set,
 * so set and destination refer to each other.
 */
package com.ixdaria.cbs.obs.access.user.backupUsers;

import com.ixdaria.atl.jsp.SelectOption;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

public class EditBackupUsersBean$BackupSetBean extends ActionForm
	{
		private final String typeImageURL;
		private final String id;
		private final String name;
		private final String version;
		private String backupType;
		private final ArrayList<SelectOption> backupTypeList;

		/**
		 * Package-private so that EditBackupUsersBean$UserBean.addBackupSet can read its size
		 * directly when it updates its row count.
		 */
		final ArrayList<EditBackupUsersBean$DestinationBean> destinationList;

		public EditBackupUsersBean$BackupSetBean()
		{
			// The default constructor gives every string field an empty string and starts with an
			// empty option list.
			this("", "", "", "", "", new ArrayList<SelectOption>());
		}

		public EditBackupUsersBean$BackupSetBean(String typeImageURL, String id, String name, String version, String backupType, ArrayList<SelectOption> backupTypeList)
		{
			destinationList = new ArrayList<EditBackupUsersBean$DestinationBean>();

			this.typeImageURL = typeImageURL;
			this.id = id;
			this.name = name;
			this.version = version;
			this.backupType = backupType;
			this.backupTypeList = backupTypeList;
		}

		public String getTypeImageURL()
		{
			return typeImageURL;
		}

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getVersion()
		{
			return version;
		}

		public String getBackupType()
		{
			return backupType;
		}

		public void setBackupType(String value)
		{
			backupType = value;
		}

		public ArrayList<SelectOption> getBackupTypeList()
		{
			return backupTypeList;
		}

		public ArrayList<EditBackupUsersBean$DestinationBean> getDestinationList()
		{
			return destinationList;
		}

		public void addDestination(EditBackupUsersBean$DestinationBean bean)
		{
			// A null destination is dropped without error, so the list never holds null.
			if(bean == null)
				return;

			// The back-reference is set before the add, so every listed destination already points
			// at this set.
			bean.setBackupSetBean(this);

			destinationList.add(bean);
		}

	}
