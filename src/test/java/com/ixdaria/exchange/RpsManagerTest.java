/*
 * These tests run an RpsManager against a local RpsServer rooted in a temporary folder, and check
 * each effect both through the manager and on the server's own files. Every manager comes from the
 * manager helper, so all of them share one work folder and the user "ann". A second manager opened
 * after the first one shuts down must see what the first wrote. Two tests shrink the folder cache
 * to one entry through a system property, which is cleared in finally. The names helper turns a
 * listing into a sorted list of names, so the assertions do not depend on listing order.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.restore.BackupLogger;

import stubs.rps.RpsServer;

/**
 * A replication written to, listed, read, moved and cleared on the replication server's stand-in
 * through RpsManager (its cache, upload task and service); its quota and a wrong password.
 */
class RpsManagerTest
{
    /**
     * JUnit gives each test a fresh folder: the server keeps its files under "server" and the
     * manager works under "work", so a test can inspect both directly.
     */
    @TempDir
    Path dir;

    /**
     * The password is what the manager presents; any value other than the server's "s3cret" is how
     * the refusal test gets its authentication failure.
     */
    private RpsManager manager(RpsServer server, String password)
    {
        RpsConfig config = new RpsConfig("rep1", "127.0.0.1", server.getPort(), "ann", password);
        return new RpsManager(config, dir.resolve("work").toFile(), new Options(), new BackupLogger(), null, new ProgressInfo("set1", "rep1", "job1"));
    }

    @Test
    void replicatesFilesAndLogsTheReplication() throws Exception
    {
        try (RpsServer server = new RpsServer(dir.resolve("server").toFile(), "ann", "s3cret"))
        {
            RpsManager rps = manager(server, "s3cret");
            // Only these log calls reach the server's event list, which holds exactly start, mode
            // full and end at the end of the test.
            rps.logRepStart();
            // The content is on the server by the time the stream is closed; the quota test shows
            // that an upload failure surfaces at close, not at write.
            try (OutputStream out = rps.getOutputStream("set1/blocks/job1", "f1"))
            {
                out.write("block one".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("block one", Files.readString(dir.resolve("server/set1/blocks/job1/f1")));
            assertTrue(rps.isFile("set1/blocks/job1", "f1"));
            // The time is in milliseconds, and the second manager reads it back from f2, so it
            // survives the rename.
            rps.setLastModified("set1/blocks/job1", "f1", 1_700_000_000_000L);
            // The rename moves the file into another folder under a new name, and job1 stays
            // behind empty, which is why the later listing still holds it.
            assertTrue(rps.renameTo("set1/blocks/job1", "f1", "set1/blocks/job2", "f2"));
            rps.logRepMode("full");
            rps.logRepEnd();
            // Shutdown removes this manager's cache files (the cache test checks this), so the
            // second manager, which shares the work folder, lists from the server.
            rps.shutdown();

            RpsManager again = manager(server, "s3cret");
            assertEquals(List.of("job1", "job2"), names(again.listFolder("set1/blocks")));
            assertEquals(1_700_000_000_000L, again.getFileAttribute("set1/blocks/job2/f2").getModifiedTime());
            try (InputStream in = again.openInputStream("set1/blocks/job2", "f2"))
            {
                assertEquals("block one", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Without force, a folder with entries is refused by returning false rather than by
            // throwing.
            assertFalse(again.delete("set1", "blocks"), "a folder with entries stays without force");
            // The tree holds four entries, blocks itself, job1, job2 and job2/f2, and 4 is the
            // count expected back.
            assertEquals(4, again.deletePathWithForce("set1/blocks", true));
            assertFalse(Files.exists(dir.resolve("server/set1/blocks")));
            assertEquals(List.of("start", "mode full", "end"), server.getEvents());
        }
    }

    @Test
    void aDeletedPathIsFreeForAnotherThread() throws Exception
    {
        try (RpsServer server = new RpsServer(dir.resolve("server").toFile(), "ann", "s3cret"))
        {
            RpsManager rps = manager(server, "s3cret");
            // Closing a stream that was never written leaves an empty file to delete.
            rps.getOutputStream("set1", "f1").close();
            assertTrue(rps.delete("set1", "f1"));
            // The file is made again so that the timed delete below has something to remove and
            // can return true.
            rps.getOutputStream("set1", "f1").close();
            // the first delete has ended, so a delete on another thread does not wait for it
            assertTrue(assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> rps.delete("set1", "f1")));
        }
    }

    @Test
    void refusesAWrongPasswordAndAWriteOverQuota() throws Exception
    {
        try (RpsServer server = new RpsServer(dir.resolve("server").toFile(), "ann", "s3cret"))
        {
            // The refusal may arrive wrapped, so the loop below walks the cause chain until it
            // reaches an AuthException or runs out of causes.
            Throwable refused = assertThrows(Exception.class, () -> manager(server, "wrong").mkdirs("set1"));
            while (refused.getCause() != null && !(refused instanceof AuthException)) refused = refused.getCause();
            assertTrue(refused instanceof AuthException, refused.toString());
            // "more than four bytes" is 20 bytes, which is over this quota of 4; the quota is set
            // only after the refused manager is done.
            server.setQuota(4);
            RpsManager rps = manager(server, "s3cret");
            OutputStream out = rps.getOutputStream("set1", "big");
            out.write("more than four bytes".getBytes(StandardCharsets.UTF_8));
            // The 20 bytes are accepted by write; the quota refusal comes when close sends them.
            Exception e = assertThrows(Exception.class, out::close);
            // The refusal may be the ObsAccessException itself or may carry it as its cause.
            assertTrue(e.getCause() instanceof ObsAccessException || e instanceof ObsAccessException, e.toString());
        }
    }

    @Test
    void keepsTheFoldersPastItsMemoryOnDisk() throws Exception
    {
        // One folder listing is kept in memory, so listing a second folder moves the first one out
        // to a .cache file.
        System.setProperty("com.ixdaria.exchange.cache.folders", "1");
        try (RpsServer server = new RpsServer(dir.resolve("server").toFile(), "ann", "s3cret"))
        {
            Files.createDirectories(dir.resolve("server/a"));
            Files.createDirectories(dir.resolve("server/b"));
            Files.writeString(dir.resolve("server/a/x"), "1");
            RpsManager rps = manager(server, "s3cret");
            assertEquals(List.of("x"), names(rps.listFolder("a")));
            // Listing b makes a the folder used longest ago, and a is the one written to disk.
            assertEquals(List.of(), names(rps.listFolder("b")));
            Path cacheDir = dir.resolve("work/cache");
            assertEquals(1, cacheFiles(cacheDir), "the folder used longest ago is on disk");

            // changed behind the cache: the listing is read back from its file, not from the server
            Files.writeString(dir.resolve("server/a/y"), "2");
            assertEquals(List.of("x"), names(rps.listFolder("a")));
            // Clearing the cache drops a's file, so the next listing goes to the server and sees
            // y.
            rps.clearCache();
            assertEquals(List.of("x", "y"), names(rps.listFolder("a")));
            rps.shutdown();
            assertEquals(0, cacheFiles(cacheDir));
        }
        finally
        {
            // The property is cleared in finally so that a failing test does not leave the
            // one-folder cache set for later tests.
            System.clearProperty("com.ixdaria.exchange.cache.folders");
        }
    }

    @Test
    void aDeletedEntryOfAFolderKeptOnDiskStaysDeleted() throws Exception
    {
        System.setProperty("com.ixdaria.exchange.cache.folders", "1");
        try (RpsServer server = new RpsServer(dir.resolve("server").toFile(), "ann", "s3cret"))
        {
            // x is a folder, so deleting it goes through the emptiness check described below.
            Files.createDirectories(dir.resolve("server/a/x"));
            RpsManager rps = manager(server, "s3cret");
            assertEquals(List.of("x"), names(rps.listFolder("a")));
            // the empty check lists a/x, which puts the folder a on disk before its entry is removed
            assertTrue(rps.delete("a", "x"));
            assertFalse(Files.exists(dir.resolve("server/a/x")));
            // a's listing now comes from its disk copy, which must no longer hold x.
            assertEquals(List.of(), names(rps.listFolder("a")));
            rps.shutdown();
        }
        finally
        {
            System.clearProperty("com.ixdaria.exchange.cache.folders");
        }
    }

    private static long cacheFiles(Path cacheDir) throws Exception
    {
        // Files.list is not recursive and keeps the folder open until the stream is closed, hence
        // the try.
        try (java.util.stream.Stream<Path> files = Files.list(cacheDir))
        {
            return files.filter(p -> p.toString().endsWith(".cache")).count();
        }
    }

    private static List<String> names(FolderIterator it)
    {
        List<String> list = new ArrayList<>();
        while (it.hasNext())
        {
            list.add(((FileAttribute) it.next()).getName());
        }
        it.close();
        // A null comparator sorts by natural order, which makes the comparison independent of the
        // server's order.
        list.sort(null);
        return list;
    }
}
