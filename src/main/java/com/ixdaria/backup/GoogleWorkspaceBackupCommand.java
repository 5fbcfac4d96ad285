package com.ixdaria.backup;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.directory.Directory;
import com.google.api.services.directory.model.Users;
import com.google.api.services.drive.Drive;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.chat.v1.HangoutsChat;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.tasks.Tasks;
import com.ixdaria.afc.util.Options;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupSettings;
import com.ixdaria.obx.core.backup.file.GoogleWorkspaceBackup;
import com.ixdaria.obx.core.backup.file.IndexEntry;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.ModuleSettings;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Target;
import com.ixdaria.outlook.TokenStore;
import com.ixdaria.outlook.UserArea;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backup command of a "Google Workspace" set: each selected user ("Google Workspace/Users/
 * &lt;user&gt;", or only its "/Gmail", "/Drive", "/Tasks", "/Contacts" or "/Chat"; "Google Workspace/Users": every user of
 * the domain, listed through the Directory API; deselected users and paths are left out) is backed up by a GoogleWorkspaceBackup
 * job over the user's GoogleWorkspaceSource, against the set's token store (what the last jobs
 * backed up): new and changed items are stored, items gone from the source are removed from the
 * job, the others are carried from the job before. The set's settings give the OAuth client and
 * the refresh token (clientId, clientSecret, refreshToken); the setting
 * com.ixdaria.google.api.endpoint points Google's APIs and token endpoint at another address.
 */
public class GoogleWorkspaceBackupCommand extends ItemBackupCommand
{
	static final String USERS = "Google Workspace/Users";
	static final String ENDPOINT = "com.ixdaria.google.api.endpoint";

	/** A user's areas, in the order they are backed up. */
	private static final List<String> AREAS = java.util.Arrays.asList(GoogleWorkspaceSource.GMAIL, GoogleWorkspaceSource.DRIVE, GoogleWorkspaceSource.TASKS,
		GoogleWorkspaceSource.CONTACTS, GoogleWorkspaceSource.CHAT);

	public GoogleWorkspaceBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		User user = checkModules("BS_GWS_MODULE_NOT_ENABLED", ModuleSettings.GOOGLE_WORKSPACE);
		HttpTransport transport = new NetHttpTransport();
		JsonFactory json = GsonFactory.getDefaultInstance();
		String endpoint = System.getProperty(ENDPOINT);
		GoogleCredential.Builder auth = new GoogleCredential.Builder().setTransport(transport).setJsonFactory(json)
			.setClientSecrets(backupSet.getAppSettings().getProperty("clientId", ""), backupSet.getAppSettings().getProperty("clientSecret", ""));
		// The token address is the endpoint with "token" appended, so the endpoint must end with a
		// slash.
		if (endpoint != null) auth.setTokenServerEncodedUrl(endpoint + "token");
		GoogleCredential credential = auth.build().setRefreshToken(backupSet.getAppSettings().getProperty("refreshToken", ""));
		Gmail.Builder gmail = new Gmail.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		Drive.Builder drive = new Drive.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		Tasks.Builder tasks = new Tasks.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		Directory.Builder dir = new Directory.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		PeopleService.Builder people = new PeopleService.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		HangoutsChat.Builder chat = new HangoutsChat.Builder(transport, json, credential).setApplicationName("ixdaria-backup");
		if (endpoint != null)
		{
			gmail.setRootUrl(endpoint);
			drive.setRootUrl(endpoint);
			tasks.setRootUrl(endpoint);
			dir.setRootUrl(endpoint);
			people.setRootUrl(endpoint);
			chat.setRootUrl(endpoint);
		}

		// the selected areas, by user
		Map<String, List<String>> users = new LinkedHashMap<String, List<String>>();
		for (Iterator it = backupSet.getSelectedSourceList().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			if (USERS.equals(source))
			{
				// every user of the domain
				Directory directory = dir.build();
				String page = null;
				do
				{
					// "my_customer" is the Directory API's name for the signed-in account's own
					// customer; pages are read until there is no next-page token.
					Users list = directory.users().list().setCustomer("my_customer").setPageToken(page).execute();
					for (int i = 0; list.getUsers() != null && i < list.getUsers().size(); i++)
					{
						String u = list.getUsers().get(i).getPrimaryEmail();
						// A user already listed keeps the areas it has, so a whole-domain entry
						// read after a single-area entry does not widen it.
						if (!backupSet.getDeselectedSourceList().contains(USERS + "/" + u) && !users.containsKey(u))
						{
							users.put(u, new ArrayList<String>(AREAS));
						}
					}
					page = list.getNextPageToken();
				}
				while (page != null);
				continue;
			}
			// "Google Workspace/Users/a@b/Gmail" gives ["a@b", "Gmail"]; a source outside the
			// users gives an empty array and is rejected.
			String[] p = source.startsWith(USERS + "/") ? source.substring(USERS.length() + 1).split("/") : new String[0];
			if (p.length == 0 || p.length > 2 || (p.length == 2 && !AREAS.contains(p[1])))
			{
				throw new BackupException("Not a Google Workspace user or area: " + source);
			}
			// A deselected user drops all its areas; a deselected area drops that area only.
			if (backupSet.getDeselectedSourceList().contains(USERS + "/" + p[0])) continue;
			for (String area : p.length == 1 ? AREAS : java.util.Arrays.asList(p[1]))
			{
				if (!backupSet.getDeselectedSourceList().contains(USERS + "/" + p[0] + "/" + area))
				{
					users.computeIfAbsent(p[0], k -> new ArrayList<String>()).add(area);
				}
			}
		}
		List<String> selected = new ArrayList<String>();
		for (String u : users.keySet())
		{
			selected.add(USERS + "/" + u);
		}
		// The job covers the users' paths, not their areas.
		begin(selected, true);
		// the set's one sign-in reaches its own account only (Drive, Tasks, People and Chat name no user)
		String me = gmail.build().users().getProfile("me").execute().getEmailAddress();
		File home = new File(backupSet.getWorkingDir(), backupSet.getID());
		Target target = new Target()
		{
			public void store(String path, InputStream in, long modified) throws Exception
			{
				GoogleWorkspaceBackupCommand.this.store(path, in, modified, false);
			}

			public void remove(String path) throws Exception
			{
				engine.removeFile(run, new BackupFile(new File(spoolDir, "removed"), path));
			}

			public InputStream open(String path) throws Exception
			{
				List<String> jobs = engine.listJobs();
				// An item is read from the index of the latest job; an empty job list or an
				// unknown path is reported as not found.
				IndexEntry entry = jobs.isEmpty() ? null : engine.listFiles(jobs.get(jobs.size() - 1)).get(path);
				if (entry == null) throw new java.io.FileNotFoundException(path);
				return engine.openFile(entry, path);
			}
		};
		TokenStore store = new TokenStore(new File(home, "GoogleWorkspace/tokens.json"), target);
		for (Map.Entry<String, List<String>> u : users.entrySet())
		{
			// A stop request ends the loop, but the users already done are still committed.
			if (isStopRequested()) break;
			// Other users are recorded as errors and skipped, not backed up.
			if (!u.getKey().equalsIgnoreCase(me))
			{
				String unreachable = u.getKey() + ": not reachable with the set's sign-in (" + me + ")";
				error(unreachable);
				backupResult.addError(unreachable);
				continue;
			}
			// Each user gets new clients from the shared builders.
			GoogleWorkspaceSource source = new GoogleWorkspaceSource(gmail.build(), drive.build(), tasks.build(), people.build(), chat.build(), u.getKey(), this);
			List<CloudPath> paths = new ArrayList<CloudPath>();
			for (String area : u.getValue())
			{
				paths.add(source.area(area));
			}
			GoogleWorkspaceBackup job = new GoogleWorkspaceBackup(new com.ixdaria.restore.BackupContext(Locale.getDefault(), user),
				new UserArea(u.getKey(), String.join(",", u.getValue())), backupSet, backupSet.getBackupJobName(), target,
				destination.getName(), store, source, new BackupSettings(spoolDir, 3), null, 2, new Options(), true, null);
			job.backup(paths);
			info(u.getKey() + ": " + source.getItemsDone() + " items backed up, " + source.getBytesRead() + " bytes staged");
			for (String message : job.getLog().getMessages())
			{
				// "ERROR: " is 7 characters, so only the message after it becomes the result's
				// error.
				if (message.startsWith("ERROR: ")) backupResult.addError(message.substring(7));
			}
		}
		commit();
		// only what the job committed is known as backed up
		store.save();
	}

	/** An item was backed up (ok) or failed. */
	void reportItem(String path, boolean ok)
	{
		if (ok) info(path);
		else error(path);
	}
}
