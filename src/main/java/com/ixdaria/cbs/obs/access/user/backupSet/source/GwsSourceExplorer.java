package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.directory.Directory;
import com.google.api.services.directory.model.User;
import com.google.api.services.directory.model.Users;
import com.ixdaria.obs.core.ObsManager;

import org.json.JSONObject;

/**
 * The source explorer of a Google Workspace backup set (the form GwsSourceExplorer$GwsSpecifiedItemsBean):
 * the domain's users by initial under "Google Workspace/Users", read through Google's Directory API
 * with the set's account (its "General" "Account": AccessKey the OAuth client id, SecretKey its
 * refresh token); a user's module is "Gmail", "Drive" or "Tasks". No user groups: the client backs up
 * users and their areas only. The setting com.ixdaria.google.api.endpoint points the Directory API
 * and its token endpoint (&lt;endpoint&gt;token) at another address, as for the client.
 */
public class GwsSourceExplorer extends M365GwsSourceExplorer
{
	@Override
	String usersPath()
	{
		return "Google Workspace/Users";
	}

	@Override
	String groupsPath()
	{
		// With null, execute builds no group tree. read never fills tenant.groups here, so SAVE
		// expands only the users path.
		return null;
	}

	@Override
	Tenant read(M365GwsSourceExplorer$SpecifiedItemsBean bean) throws Exception
	{
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		JSONObject general = (settings == null) ? null : settings.optJSONObject("General");
		// A set with no General or Account yields an empty object, so the id and token read as
		// empty instead of failing here.
		JSONObject account = ((general == null) || (general.optJSONObject("Account") == null)) ? new JSONObject() : general.getJSONObject("Account");
		String endpoint = System.getProperty("com.ixdaria.google.api.endpoint");
		GoogleCredential.Builder auth = new GoogleCredential.Builder().setTransport(new NetHttpTransport()).setJsonFactory(GsonFactory.getDefaultInstance())
			.setClientSecrets(account.optString("AccessKey"), "");
		if (endpoint != null)
		{
			// The endpoint must end with "/" for this to form a path, e.g. ".../api/" gives
			// ".../api/token".
			auth.setTokenServerEncodedUrl(endpoint + "token");
		}
		// Only a refresh token is held. The library obtains an access token from it on the first
		// request.
		GoogleCredential credential = auth.build().setRefreshToken(account.optString("SecretKey"));
		Directory.Builder directory = new Directory.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
			.setApplicationName("ixdaria-backup");
		if (endpoint != null)
		{
			directory.setRootUrl(endpoint);
		}
		Directory dir = directory.build();
		Tenant tenant = new Tenant();
		String page = null;
		do
		{
			// "my_customer" is the Directory API's alias for the account's own customer, so the
			// whole domain is listed.
			Users list = dir.users().list().setCustomer("my_customer").setPageToken(page).execute();
			// A page can carry no users list at all.
			for (int i = 0; (list.getUsers() != null) && (i < list.getUsers().size()); i++)
			{
				User u = list.getUsers().get(i);
				tenant.users.add(u.getPrimaryEmail());
				// Without a full name the email stands in, so every listed user has an entry in
				// names.
				tenant.names.put(u.getPrimaryEmail(), ((u.getName() == null) || (u.getName().getFullName() == null)) ? u.getPrimaryEmail() : u.getName().getFullName());
			}
			// A null token ends paging. Otherwise the next request passes it on.
			page = list.getNextPageToken();
		}
		while (page != null);
		// Sorted ignoring case, as read sorts the Microsoft 365 users.
		tenant.users.sort(String.CASE_INSENSITIVE_ORDER);
		return tenant;
	}
}
