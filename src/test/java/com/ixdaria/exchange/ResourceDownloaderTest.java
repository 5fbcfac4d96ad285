/*
 * Checks ResourceDownloader, which downloads a path from a LocalFileServer into a local file,
 * first directly and then through a LocalProxy that records every request URI it forwards.
 * DownloadSettings provides protocol, host, port, user and a last value; setProxy then sends later
 * downloads through the proxy. The recorded URI shows that the query carries the user and the
 * product arguments, and that an unfilled placeholder is not sent. A missing file raises
 * IOException and leaves no file behind.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.aua.UpdateLogger;
import com.ixdaria.support.LocalFileServer;
import com.ixdaria.support.LocalProxy;

/**
 * Update files fetched by ResourceDownloader from a local download server, directly and through
 * an HTTP proxy, with the user and product in the query; a missing file fails and leaves nothing.
 */
class ResourceDownloaderTest
{
    @TempDir
    Path dir;

    /**
     * One logger shared by every downloader in this class.
     */
    private final UpdateLogger log = new UpdateLogger(Logger.getLogger(ResourceDownloaderTest.class));

    @Test
    void downloadsDirectlyAndThroughAProxy() throws Exception
    {
        Path served = Files.createDirectories(dir.resolve("served/update"));
        // The file is served at /update/index.xml, because the server's root is the "served"
        // directory.
        Files.writeString(served.resolve("index.xml"), "<index/>");
        List<String> seen = new ArrayList<>();
        try (LocalFileServer server = new LocalFileServer(dir.resolve("served").toFile());
             LocalProxy proxy = new LocalProxy(ex -> seen.add(ex.getRequestURI().toString())))
        {
            // The last value is a placeholder that nothing fills in; the proxy check below makes
            // sure it is not sent.
            DownloadSettings settings = new DownloadSettings("http", "127.0.0.1", String.valueOf(server.port), "ann", "${SubAdminHost}");
            // The parent directories "work/direct" do not exist yet; the successful download
            // creates them.
            File direct = dir.resolve("work/direct/index.xml").toFile();
            assertTrue(new ResourceDownloader(settings, "1.0", "9.1", "obm", "17", log).download("/update/index.xml", direct));
            assertEquals("<index/>", Files.readString(direct.toPath(), StandardCharsets.UTF_8));

            // A null proxy user and password, so the proxy is used without credentials.
            settings.setProxy("http", "127.0.0.1", String.valueOf(proxy.port), null, null);
            File proxied = dir.resolve("work/proxied/index.xml").toFile();
            assertTrue(new ResourceDownloader(settings, "1.0", "9.1", "obm", "17", log).download("/update/index.xml", proxied));
            assertEquals("<index/>", Files.readString(proxied.toPath(), StandardCharsets.UTF_8));
            // Exactly one URI was recorded, so the direct download never went through the proxy.
            assertEquals(1, seen.size());
            String uri = seen.get(0);
            // "9.1" from the constructor appears as prodver and "obm" as prodid, alongside u=ann
            // from the settings.
            assertTrue(uri.contains("/update/index.xml?") && uri.contains("u=ann") && uri.contains("prodver=9.1") && uri.contains("prodid=obm"), uri);
            assertFalse(uri.contains("SubAdminHost"), "a placeholder left unfilled is not sent");
        }
    }

    @Test
    void aMissingFileFailsAndLeavesNoFile() throws Exception
    {
        // The served directory is empty, so the requested path does not exist on the server.
        try (LocalFileServer server = new LocalFileServer(Files.createDirectories(dir.resolve("served")).toFile()))
        {
            DownloadSettings settings = new DownloadSettings("http", "127.0.0.1", String.valueOf(server.port), "ann", null);
            File dest = dir.resolve("work/index.xml").toFile();
            ResourceDownloader downloader = new ResourceDownloader(settings, "1.0", "9.1", "obm", "17", log);
            // Download failure comes out as an IOException, not as a false return.
            assertThrows(IOException.class, () -> downloader.download("/update/index.xml", dest));
            // No partial or empty destination file is left behind.
            assertFalse(dest.exists());
        }
    }
}
