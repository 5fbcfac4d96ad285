/*
 * Runs the profile and activity commands against a local CbfServer opened on port 0, so the system
 * picks a free port that getPort reports. Most commands take the server URL, a system id and a
 * user name. The ForUser and Logon forms take a HomeUserProfile and read the base URL from the
 * CbfCmd.URL_PROPERTY system property.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixdaria.cloudbacko.core.profile.HomeUserProfile;

import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Test;

import stubs.cbf.CbfServer;

class CbfCmdTest
{
	@Test
	void profileIsStoredFetchedAndActivityLogged() throws Exception
	{
		try (CbfServer server = new CbfServer(0))
		{
			URL url = new URL("http://127.0.0.1:" + server.getPort() + "/");
			// A fetch before any profile is stored throws ProfileNotExistException. Once one is
			// stored under key k1, fetching with another key throws
			// IncorrectCustomEncryptKeyException.
			assertThrows(ProfileNotExistException.class, () -> new GetProfileCmd(url, "sys1", "alice").getProfile("k1"));
			new SetProfileCmd(url, "sys1", "alice").setProfile("cHJvZmlsZQ==", "k1");
			assertEquals("cHJvZmlsZQ==", new GetProfileCmd(url, "sys1", "alice").getProfile("k1").getString("Profile"));
			assertThrows(IncorrectCustomEncryptKeyException.class, () -> new GetProfileCmd(url, "sys1", "alice").getProfile("other"));
			new LogActivityCmd(url, "sys1", "alice").logActivity("LogBackup");
			// Each logActivity call returns the running count, so the second call reports 2.
			// Activity names are case sensitive, and "logbackup" is refused.
			assertEquals(2, new LogActivityCmd(url, "sys1", "alice").logActivity("LogBackup").getInt("LogBackup"));
			assertThrows(IllegalArgumentException.class, () -> new LogActivityCmd(url, "sys1", "alice").logActivity("logbackup"));
		}
	}

	@Test
	void homeUserLogsOnWithItsPassword() throws Exception
	{
		try (CbfServer server = new CbfServer(0))
		{
			System.setProperty(CbfCmd.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
			try
			{
				HomeUserProfile bob = new HomeUserProfile(new File("settings"), "bob", "pw", null);
				new SetProfileForUserCmd(bob).setProfile("eA==", "");
				new LogActivityForUserCmd(bob).logActivity("LogRestore");
				assertEquals("eA==", new LogonCmd(bob, true).getProfile("").getString("Profile"));
				assertEquals(1, server.getActivityCount("bob", null, "LogRestore"));
				HomeUserProfile wrong = new HomeUserProfile(new File("settings"), "bob", "guess", null);
				CbfCmdException e = assertThrows(CbfCmdException.class, () -> new LogonCmd(wrong, false).getProfile(""));
				assertEquals("Incorrect password", e.getMessage());
			}
			finally
			{
				// Clearing the property keeps later tests from inheriting this server's URL.
				System.clearProperty(CbfCmd.URL_PROPERTY);
			}
		}
	}

	@Test
	void unreachableServerIsACommandError() throws Exception
	{
		int port;
		try (CbfServer server = new CbfServer(0))
		{
			port = server.getPort();
		}
		// The server was closed above, so nothing listens on this port and the command fails with
		// CbfCmdException.
		URL url = new URL("http://127.0.0.1:" + port + "/");
		assertThrows(CbfCmdException.class, () -> new LogActivityCmd(url, "sys1", "alice").logActivity("LogRestore"));
	}
}
