/*
 * Each test starts a local server, sets the EWS endpoint property to it and registers an admin and
 * a second user, both with the password the config uses. config builds a CloudConfig holding the
 * server URL, a signed-in token, an expected username (or null for none) and the Mail object type,
 * and tests change it before open builds an ExchangeOnlineManager. The tests walk the path tree
 * with listDirectory and getEntry and map tree paths to mailbox paths and keys. They also cover
 * sign-in refusals, and write, list, read, move and delete items in the public folders and in a
 * group's mailbox. stop shuts down whichever manager the field holds last and clears the property.
 */
package com.ixdaria.outlook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.support.M365Admin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.m365.M365Server;

/**
 * ExchangeOnlineManager shows the tenant of the Microsoft 365 stand-in as a tree of paths: its
 * users, groups of users (with their members), teams, and the areas of a user and of a team.
 */
class ExchangeOnlineManagerTest
{
	private M365Server m365;
	private M365Admin admin;
	/**
	 * The manager is kept in a field so that stop can shut it down even when an assertion fails
	 * partway through.
	 */
	private ExchangeOnlineManager manager;

	@TempDir
	File temp;

	@BeforeEach
	void start() throws Exception
	{
		m365 = new M365Server();
		// Mail folders are reached over EWS at this endpoint, while Graph calls use the config's
		// API base URL, and both point at the same server.
		System.setProperty("com.ixdaria.exchange.ews.endpoint", m365.getEndpoint());
		admin = new M365Admin(m365.getEndpoint());
		admin.addUser("admin@contoso.test", "Admin", "secret");
		admin.addUser("ann@contoso.test", "Ann", "secret");
	}

	@AfterEach
	void stop()
	{
		// The field is null when a test never opened a manager or when open threw.
		if (manager != null) manager.shutdown();
		System.clearProperty("com.ixdaria.exchange.ews.endpoint");
		m365.close();
	}

	/**
	 * The token is wrapped in an AuthContext, and a null username leaves the expected account
	 * unset.
	 */
	private CloudConfig config(String token, String username)
	{
		CloudConfig config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		config.setAuthContext(new AuthContext(token));
		config.setUsername(username);
		config.setPassword("secret");
		config.setObjectTypes(Arrays.asList("Mail"));
		return config;
	}

	private ExchangeOnlineManager open(CloudConfig config) throws Exception
	{
		return new ExchangeOnlineManager(config, temp, new OutputLog(System.err), new Executor(0, 0), new FileFactory(), false);
	}

	/**
	 * Names are gathered in the order the listing yields them, so assertEquals on the result also
	 * checks that order.
	 */
	private List<String> names(String path) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (ListRequest it = manager.listDirectory(path); it.hasNext();)
		{
			names.add(((Entry) it.next()).getName());
		}
		return names;
	}

	@Test
	void listsUsersGroupsAndTeamsAsPaths() throws Exception
	{
		String annId = new JSONObject(new String(admin.get("/v1.0/users/ann@contoso.test"), java.nio.charset.StandardCharsets.UTF_8)).getString("id");
		String sales = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales")).getString("id");
		// A member is added by a $ref whose @odata.id is the directory-object URL of the second
		// user.
		admin.post("/v1.0/groups/" + sales + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + annId));
		String team = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Project X").put("mail", "projectx@contoso.test")).getString("id");
		// A PUT of a team on the group turns it into a team, which is why it later appears under
		// Groups and Sales does not.
		admin.call("PUT", "/v1.0/groups/" + team + "/team", "{}");
		// Only this private channel should appear under Private Channel Sites; the standard
		// General channel created next must not.
		String secret = admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "Board").put("membershipType", "private")).getString("id");
		admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "General").put("membershipType", "standard"));
		manager = open(config(m365.signIn("admin@contoso.test"), "admin@contoso.test"));

		// The tree has a single root node.
		assertEquals(Arrays.asList("Office 365"), names(""));
		assertTrue(names("Office 365").containsAll(Arrays.asList("Users", "Users (Group)", "Groups", "Chats", "Teams")), names("Office 365").toString());
		assertEquals(Arrays.asList("admin@contoso.test", "ann@contoso.test"), names("Office 365/Users"));
		assertEquals(Arrays.asList("Outlook", "Outlook (Archive)", "OneDrive", "Personal Site", "Teams Chat"), names("Office 365/Users/ann@contoso.test"));
		// This node lists group ids, not display names, and it includes both the Sales group and
		// the team's group.
		assertEquals(Arrays.asList(sales, team), names("Office 365/Users (Group)"));
		// The display name is reached through getEntry, which for a group node returns a
		// ListEntry.
		assertEquals("Sales", ((ListEntry) manager.getEntry("Office 365/Users (Group)/" + sales)).getDisplayName());
		assertEquals(Arrays.asList("ann@contoso.test"), names("Office 365/Users (Group)/" + sales));
		// Only the group with a team is listed here, not Sales.
		assertEquals(Arrays.asList(team), names("Office 365/Groups"));
		assertEquals(Arrays.asList("Channels", "Group Site", "Outlook", "Private Channel Sites"), names("Office 365/Groups/" + team));
		// a team's private channels and a user's Teams chats, through the tree's Teams manager
		manager.setTeamsMgr(new TeamsManager(manager.getGraphService()));
		// Private channels are listed only after the Teams manager is set, and only the private
		// channel's id appears.
		assertEquals(Arrays.asList(secret), names("Office 365/Groups/" + team + "/Private Channel Sites"));
		String chat = admin.post("/v1.0/chats", new JSONObject().put("chatType", "oneOnOne").put("members", new JSONArray()
				.put(new JSONObject().put("user@odata.bind", m365.getEndpoint() + "/v1.0/users('" + annId + "')")))).getString("id");
		assertEquals(Arrays.asList(chat), names("Office 365/Users/ann@contoso.test/Teams Chat"));
		assertEquals("tenant", manager.getAppSettings().getTenantId());
		// The login user key is the admin account that the token was issued to.
		assertEquals("admin@contoso.test", manager.getLoginUserKey());
	}

	@Test
	void mailboxPathsAndKeysFollowTheTree() throws Exception
	{
		// Without a username the manager accepts whichever account the token belongs to.
		manager = open(config(m365.signIn("admin@contoso.test"), null));
		CloudPath inbox = new CloudPath("Office 365/Users/ann@contoso.test/Outlook/Inbox/Projects");
		// The mailbox path is the part below the Outlook node: ".../Outlook/Inbox/Projects" gives
		// "Inbox/Projects".
		assertEquals("Inbox/Projects", manager.getMailboxPath(inbox, true).getPath());
		// The Outlook node itself has no folder below it, so no mailbox path is returned.
		assertNull(manager.getMailboxPath(new CloudPath("Office 365/Users/ann@contoso.test/Outlook"), true));
		assertEquals("ann@contoso.test", manager.getMailboxKey(inbox, true));
		// The archive node gives the user's key with the "<ARCHIVE>" prefix.
		assertEquals("<ARCHIVE>ann@contoso.test", manager.getMailboxKey(new CloudPath("Office 365/Users/ann@contoso.test/Outlook (Archive)/Inbox"), true));
		assertTrue(manager.isOneDrivePath(new CloudPath("Office 365/Users/ann@contoso.test/OneDrive"), true));
		// A path under Sites is not part of the tree, and neither is a root other than "Office
		// 365".
		assertTrue(!manager.isValidPath(new CloudPath("Office 365/Sites/x")) && !manager.isValidPath(new CloudPath("Exchange/Users")));
		// a path outside the tree is refused, and a user's own Outlook is not reached over EWS
		assertThrows(CloudException.class, () -> manager.listDirectory("Office 365/Sites"));
		assertThrows(CloudException.class, () -> manager.listDirectory("Office 365/Users/ann@contoso.test/Outlook"));
	}

	@Test
	void signInRefusals() throws Exception
	{
		// A token the server does not know is refused when the manager opens, not at the first
		// listing.
		assertThrows(LoginRequiredException.class, () -> open(config("not-a-token", null)));
		// A token of one user together with a config that names another user fails as an account
		// mismatch.
		assertThrows(AccountMismatchException.class, () -> open(config(m365.signIn("ann@contoso.test"), "admin@contoso.test")));
		CloudConfig none = config(m365.signIn("admin@contoso.test"), null);
		none.setObjectTypes(null);
		// With no object types configured the manager refuses to open.
		assertThrows(InvalidObjectTypeException.class, () -> open(none));
		// an account that may not list the tenant's users sees only itself
		CloudConfig own = config(m365.signIn("ann@contoso.test"), null);
		// With listing the tenant's users disallowed, the Users node holds only the signed-in
		// account.
		own.setAdminAllowed(false);
		manager = open(own);
		assertEquals(Arrays.asList("ann@contoso.test"), names("Office 365/Users"));
	}

	@Test
	void writesListsAndReadsPublicFolders() throws Exception
	{
		manager = open(config(m365.signIn("admin@contoso.test"), "admin@contoso.test"));
		assertTrue(names("Office 365").contains("Public Folders"));
		assertTrue(manager.mkdirs("Office 365/Public Folders/Projects"));
		// The item is written as MIME text under a file name, but it is then listed under its
		// subject, "Kickoff".
		try (OutputStream out = manager.getOutputStream("Office 365/Public Folders/Projects", "kickoff.eml"))
		{
			out.write("Subject: Kickoff\r\nContent-Type: text/plain\r\n\r\nMonday 9:00\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// the store's root is listed only for a filter; below it, each folder and item
		List<String> store = new ArrayList<String>();
		// The listing uses the "*" filter and its flags, and it yields just the created folder.
		for (ListRequest it = manager.listEntries("Office 365/Public Folders", true, true, false, false, false, "*", false, null, null); it.hasNext();)
		{
			store.add(((Entry) it.next()).getName());
		}
		assertEquals(Arrays.asList("Projects"), store);
		assertEquals(Arrays.asList("Kickoff"), names("Office 365/Public Folders/Projects"));
		// The item is read back by the name it is listed under, the subject, not by the file name
		// it was written as.
		try (InputStream in = manager.getInputStream("Office 365/Public Folders/Projects", "Kickoff"))
		{
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Monday 9:00"));
		}
		// After the delete the folder lists no items.
		assertTrue(manager.deletePath("Office 365/Public Folders/Projects/Kickoff", false));
		assertEquals(Arrays.asList(), names("Office 365/Public Folders/Projects"));
	}

	@Test
	void writesAndReadsAGroupsMailboxOverEws() throws Exception
	{
		// Marking the group's provisioning as Team gives it a mailbox with the default folders
		// checked below.
		String team = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Project X").put("mail", "projectx@contoso.test")
				.put("resourceProvisioningOptions", new JSONArray().put("Team"))).getString("id");
		manager = open(config(m365.signIn("admin@contoso.test"), "admin@contoso.test"));
		String outlook = "Office 365/Groups/" + team + "/Outlook";
		assertTrue(names(outlook).containsAll(Arrays.asList("Inbox", "Calendar", "Contacts")), names(outlook).toString());
		try (OutputStream out = manager.getOutputStream(outlook + "/Inbox", "plan.eml"))
		{
			out.write("Subject: Plan\r\nContent-Type: text/plain\r\n\r\nShip it\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The item's name is whatever the listing shows, so it is taken from there for the read,
		// the move and the delete.
		List<String> inbox = names(outlook + "/Inbox");
		assertEquals(1, inbox.size());
		try (InputStream in = manager.getInputStream(outlook + "/Inbox", inbox.get(0)))
		{
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ship it"));
		}

		// an item moves between folders of one mailbox, not into another mailbox, and is deleted
		assertTrue(manager.mkdirs(outlook + "/Plans"));
		// Renaming to another folder of the same mailbox moves the item, leaving the Inbox empty.
		assertTrue(manager.renameTo(outlook + "/Inbox", inbox.get(0), outlook + "/Plans", inbox.get(0)));
		assertEquals(Arrays.asList(), names(outlook + "/Inbox"));
		List<String> plans = names(outlook + "/Plans");
		assertEquals(1, plans.size());
		// A target folder in another user's mailbox is refused.
		assertThrows(CloudException.class, () -> manager.renameTo(outlook + "/Plans", plans.get(0), "Office 365/Users/ann@contoso.test/Outlook/Inbox", plans.get(0)));
		assertTrue(manager.deletePath(outlook + "/Plans/" + plans.get(0), false));
		assertEquals(Arrays.asList(), names(outlook + "/Plans"));

		// a private group's mailbox is opened through a member with a mailbox; without one it cannot be
		String carl = admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "carl@contoso.test").put("mail", "carl@contoso.test")
				.put("passwordProfile", new JSONObject().put("password", "secret"))).getString("id");
		String board = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Board").put("mail", "board@contoso.test").put("visibility", "Private")).getString("id");
		// This private group has no members, so no mailbox can be found to open it through.
		String empty = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Empty").put("mail", "empty@contoso.test").put("visibility", "Private")).getString("id");
		admin.post("/v1.0/groups/" + board + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + carl));
		// The first manager is shut down before the field takes the new one, so stop only has to
		// shut down the latest.
		manager.shutdown();
		CloudConfig app = config(m365.signIn("admin@contoso.test"), "admin@contoso.test");
		// Group mailboxes here are opened with app authentication, acting through a member's
		// mailbox.
		app.setAppAuth(true);
		manager = open(app);
		// The address used is the mail of the one member of the private group.
		assertEquals("carl@contoso.test", manager.getImpersonateMailboxAddress(board));
		assertTrue(names("Office 365/Groups/" + board + "/Outlook").contains("Inbox"));
		assertThrows(NoImpersonateUserException.class, () -> manager.getImpersonateMailboxAddress(empty));
	}
}
