package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;

import stubs.gdrive.GoogleDriveServer;

/**
 * Google Calendar through CalendarService and its calls, with the token of GoogleTokenProvider,
 * against the Google stand-in.
 */
class CalendarServiceTest
{
	private GoogleDriveServer google;

	@BeforeEach
	void start() throws Exception
	{
		google = new GoogleDriveServer();
	}

	@AfterEach
	void stop()
	{
		google.close();
	}

	private GoogleCredential credential()
	{
		GoogleCredential c = new GoogleCredential.Builder().setTransport(new NetHttpTransport())
			.setJsonFactory(GsonFactory.getDefaultInstance()).setClientSecrets("client", "secret")
			.setTokenServerEncodedUrl(google.getRootUrl() + "token").build();
		c.setRefreshToken("refresh-1");
		return c;
	}

	private CalendarService service()
	{
		return new CalendarService(google.getRootUrl(), new GoogleTokenProvider(new FileCache(), credential()), new CallExecutor(3, 1));
	}

	@Test
	void backsUpAnEventAndRestoresItToAnotherCalendar() throws Exception
	{
		String work = google.addCalendar("Work", "Europe/Berlin");
		String copy = google.addCalendar("Copy", "UTC");
		CalendarService calendar = service();
		for (String title : new String[] { "Budget review", "Lunch", "Budget sign-off" })
			calendar.insertEvent(work, ("{\"summary\":\"" + title + "\"}").getBytes(StandardCharsets.UTF_8));
		calendar.setProperty("timeZone", "Asia/Tokyo");

		EventListResult found = calendar.listEvents(work, "budget");
		assertEquals(List.of("Budget review", "Budget sign-off"), found.getEvents().stream().map(ServiceEntry::getSummary).collect(Collectors.toList()));
		assertEquals("Asia/Tokyo", found.getTimeZone());
		assertEquals("Work", calendar.getCalendar(work).getSummary());

		String key = found.getEvents().get(1).getKey();
		byte[] saved = calendar.openEvent(key).readAllBytes();
		ServiceEntry restored = calendar.insertEvent(copy, saved);
		assertEquals("Budget sign-off", calendar.getEvent(restored.getKey()).getSummary());
		assertEquals(1, google.getTokenRequests());
	}

	@Test
	void aThrottledUploadIsSentAgainWholeAndOtherFailuresPassUnchanged()
	{
		String work = google.addCalendar("Work", "UTC");
		CalendarService calendar = service();
		calendar.getCalendar(work);

		google.throttleCalendar(2);
		ServiceEntry sent = calendar.insertEvent(work, "{\"summary\":\"Retried\"}".getBytes(StandardCharsets.UTF_8));
		assertEquals("Retried", calendar.getEvent(sent.getKey()).getSummary());

		google.throttleCalendar(3);
		assertEquals(429, assertThrows(ServiceException.class, () -> calendar.getCalendar(work)).getStatus());

		ServiceException missing = assertThrows(ServiceException.class, () -> calendar.listEvents("nope", null));
		assertEquals(404, missing.getStatus());
		assertEquals("Not Found", missing.getMessage());
	}

	@Test
	void theTokenIsRefreshedOnlyWhenItEndsWithinTenMinutes()
	{
		GoogleCredential credential = credential();
		GoogleTokenProvider provider = new GoogleTokenProvider(new FileCache(), credential);
		credential.setAccessToken("old").setExpirationTimeMilliseconds(System.currentTimeMillis() + 11 * 60_000L);
		assertEquals("old", provider.getAccessToken());
		assertEquals(0, google.getTokenRequests());

		credential.setExpirationTimeMilliseconds(System.currentTimeMillis() + 9 * 60_000L);
		assertNotEquals("old", provider.getAccessToken());
		assertEquals(1, google.getTokenRequests());
	}
}
