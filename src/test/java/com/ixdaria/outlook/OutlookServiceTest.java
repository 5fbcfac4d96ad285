/*
 * Checks OutlookService directly against a local M365Server whose page size is set to 3, so
 * listing the four default mail folders takes two pages. The setup creates one user and shares a
 * config that each test passes to a new service. The first test finds the Inbox through the folder
 * pager and imports a base64 payload through an import session. It then exports that item and a
 * missing id through a BatchResponseReader while the server throttles its first two calls. The
 * second test shows that an unknown mailbox fails at construction and that a throttled call can
 * run out of retries.
 */
package com.ixdaria.outlook;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

class OutlookServiceTest
{
	private M365Server m365;
	private CloudConfig config;

	@TempDir
	java.io.File temp;

	@BeforeEach
	void start() throws Exception
	{
		m365 = new M365Server();
		// The user is created by a raw send, and only a status below 300 is checked.
		assertTrue(new M365Admin(m365.getEndpoint()).send("POST", "/v1.0/users", new JSONObject().put("userPrincipalName", "ann@contoso.test").toString())
			.getResponseCode() < 300);
		config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		// A page size of 3 against four default mail folders makes the pager fetch a second page.
		config.setPageSize(3);
		config.setTempPath(temp.getPath());
	}

	@AfterEach
	void stop()
	{
		m365.close();
	}

	@Test
	void restoresAMessageIntoTheInboxAndBacksItUpThroughTheBatchReader() throws Exception
	{
		OutlookService mailbox = new OutlookService(new AuthContext("token"), config, null, "ann@contoso.test", false, new Executor(3, 10), false);

		// four mail folders, read over two pages of three
		List<String> names = new ArrayList<>();
		String inbox = null;
		// The pager yields each folder as a map; the Inbox is found by its wellKnownName, not its
		// display name.
		for (FolderPager it = mailbox.getFolderList("IPF.Note"); it.hasNext();)
		{
			Map<String, Object> folder = it.next();
			names.add((String) folder.get("displayName"));
			if ("inbox".equals(folder.get("wellKnownName"))) inbox = (String) folder.get("id");
		}
		assertEquals(Arrays.asList("Inbox", "Drafts", "Sent Items", "Deleted Items"), names);
		// The Inbox has no child folders, so its child pager is empty.
		assertFalse(mailbox.getChildFolderList(inbox).hasNext());

		// Any base64 text is accepted as the import body here, and the export below returns it
		// unchanged.
		String data = Base64.getEncoder().encodeToString("a MAPI property stream".getBytes(StandardCharsets.UTF_8));
		ImportSession session = mailbox.createImportSession();
		// A new import session expires in the future.
		assertTrue(session.getExpiry().getTime() > System.currentTimeMillis());
		InputStream body = new BufferedInputStream(new ByteArrayInputStream(data.getBytes(StandardCharsets.US_ASCII)));
		String itemId = mailbox.importMessage(session.getToken(), inbox, body).getId();
		assertNotNull(itemId);

		// back up: the export of the batch is read item by item, as the export source does
		m365.throttleNext(2);
		// A LinkedHashMap keeps the batch in insertion order, each id maps to itself, and the
		// second id names no item.
		Map<String, String> batch = new LinkedHashMap<>();
		batch.put(itemId, itemId);
		batch.put("no-such-item", "no-such-item");
		// openStream sends the map's values to exportOutlookItems and wraps CloudApiException in
		// the CloudException the reader expects.
		BatchResponseReader reader = new BatchResponseReader(batch, true)
		{
			@Override
			public InputStream openStream(Map ids) throws CloudException
			{
				try
				{
					return mailbox.exportOutlookItems(ids.values());
				}
				catch (CloudApiException e)
				{
					throw new CloudException(e.getMessage(), e);
				}
			}
		};
		Map<String, String> results = new HashMap<>();
		for (OutlookItem item; (item = reader.takeNext()) != null;)
		{
			// Successful items give their data as ASCII, and other items give their message.
			String text = item.getResult() == ItemResult.SUCCESS
					? new String(item.getInputStream(null, null, null).readAllBytes(), StandardCharsets.US_ASCII) : item.getMessage();
			results.put(item.getBatchId().getValue(), item.getResult() + " " + text);
		}
		assertEquals("SUCCESS " + data, results.get(itemId));
		// A missing item is reported on its own as SKIP with the server's error code and text,
		// while the rest of the batch still succeeds.
		assertEquals("SKIP ErrorItemNotFound: The specified object was not found in the store.", results.get("no-such-item"));
	}

	@Test
	void aMailboxThatCannotBeFoundFailsTheServiceAndAThrottledCallGivesUpAfterItsRetries() throws Exception
	{
		// An unknown mailbox fails in the constructor with CloudException, so no service is built
		// for it.
		assertThrows(CloudException.class, () -> new OutlookService(new AuthContext("token"), config, null, "nobody@contoso.test", false, null, false));

		OutlookService mailbox = new OutlookService(new AuthContext("token"), config, null, "ann@contoso.test", false, new Executor(1, 10), false);
		// With this executor the two throttled replies are not absorbed as they were in the first
		// test: the call fails with status 429 and error code TooManyRequests.
		m365.throttleNext(2);
		CloudApiException e = assertThrows(CloudApiException.class, () -> mailbox.createImportSession());
		assertEquals(429, e.getStatusCode());
		assertEquals("TooManyRequests", e.getErrorCode());
	}
}
