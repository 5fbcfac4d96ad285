/*
 * Checks how connector settings keep their web server and certificate lists. A helper round-trips
 * keys through the settings file format.
 */
package com.ixdaria.afc.acp.brand.cbs.connectorSettings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ixdaria.afc.acp.brand.cbs.buildOptions.BuildOptions;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.Setting;

/** The brand and connector settings, written to and read back from a settings file. */
class ConnectorSettingsTest
{
	/**
	 * Writes the given root keys to an in-memory buffer and reads them into a new Setting, so a
	 * caller sees only what survives writing and reading.
	 */
	static Setting roundTrip(Key... keys) throws Exception
	{
		Setting setting = new Setting();
		for (Key k : keys)
			setting.addRootKey(k);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		setting.write(out);
		Setting read = new Setting();
		read.read(new ByteArrayInputStream(out.toByteArray()));
		return read;
	}

	@Test
	void webServersAreKeptOncePerIdAndRemovedById()
	{
		ConnectorSettings cs = new ConnectorSettings();
		assertTrue(cs.hasWebServer("1"));
		cs.addWebServer(new WebServer("2", "0.0.0.0", "8080", "http", 1, 1, 1, ""));
		// A fresh ConnectorSettings already holds web servers with ids 1 and 2, the second on port
		// 443. Adding another id 2 therefore leaves that entry as it was.
		assertEquals("443", ((WebServer) cs.getWebServerList().get(1)).getPort(), "an id already present is not added again");

		cs.removeWebServer("1");
		assertFalse(cs.hasWebServer("1"));
		assertTrue(cs.hasWebServer("2"));
		cs.setSSLCertificateList(new ArrayList<>(Arrays.asList(new SSLCertificate("c", new ArrayList<>()))));
		assertEquals(1, cs.getWebServerList().size(), "setting the certificates keeps the web servers");
		cs.setWebServerList(new ArrayList<>());
		assertTrue(cs.getWebServerList().isEmpty());
		assertTrue(cs.hasSSLCertificate("c"));
	}
}
