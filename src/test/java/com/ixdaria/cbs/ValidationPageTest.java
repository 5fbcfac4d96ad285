/*
 * Seeds a user's backup set data and index files, then runs validation through the web page and
 * checks which indexed files fail. In the first test, entry writes each file's data under the
 * set's blocks folder and builds an index entry with the hex size and CRC32 of the text the job
 * stored. In the second test a backup run produces the data and index. A plain run fails a file
 * that is missing or the wrong size, and verifyChecksum also fails a file whose content differs.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The validation of backup data in the running web application (embedded Tomcat), reached from
 * the backup users page: the last job's index of a set in the user's home against the files of
 * its jobs, by size, and by checksum when asked.
 */
class ValidationPageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserValidatesTheDataOfABackupSet() throws Exception
    {
        ObsManager.getDbsManager().addUser("max", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("max", new com.ixdaria.obx.cxp.obs.BackupSet("7", "Docs", 0L));
        Path set = ObsManager.getDbsManager().getUser("max").getUserHome().toPath().resolve("7");
        // a.txt is stored as indexed; b.txt's data "zz" is the same length as "xy" but differs, so
        // it fails only the checksum; c.txt has no data, so it fails both checks.
        JSONArray index = new JSONArray()
            .put(entry(set, "2026-01-01-00-00-00", "/docs/a.txt", "abc", "abc"))
            .put(entry(set, "2026-01-02-00-00-00", "/b.txt", "xy", "zz"))
            .put(entry(set, "2026-01-02-00-00-00", "/c.txt", "gone", null));
        Files.createDirectories(set.resolve("index"));
        // The earlier job's index is empty, so the three entries counted below all come from the
        // later index.
        Files.writeString(set.resolve("index/2026-01-01-00-00-00.json"), "{\"BackupSetIndexMetadata\": []}");
        Files.writeString(set.resolve("index/2026-01-02-00-00-00.json"), new JSONObject().put("BackupSetIndexMetadata", index).toString());

        HttpClient c = web.systemUser();
        String page = "/obs/access/user/validation/EditValidation.do";
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(page));
        assertTrue(web.get(c, page).body().contains("<option value=\"7\">Docs</option>"));
        // Without a user the page refuses to start.
        assertTrue(web.post(c, page, "callTrigger=START_ACTION").body().contains("No backup user chosen"));
        String result = web.post(c, page, "callTrigger=START_ACTION&users=max&backupSetID=7").body();
        assertTrue(result.contains("1 of 3: /c.txt</td>"), result);
        // An empty backupSetID still validates max's entries; with checksums b.txt and c.txt fail,
        // giving 2 of 3, and a.txt passes.
        result = web.post(c, page, "callTrigger=START_ACTION&users=max&backupSetID=&verifyChecksum=on").body();
        assertTrue(result.contains("2 of 3: ") && result.contains("/b.txt") && !result.contains("/docs/a.txt"), result);
    }

    @Test
    void aFileSetIsValidatedThroughItsTaskEngineIndex(@org.junit.jupiter.api.io.TempDir Path tmp) throws Exception
    {
        ObsManager.getDbsManager().addUser("ned", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("ned", new com.ixdaria.obx.cxp.obs.BackupSet("8", "Docs", 0L));
        Path home = ObsManager.getDbsManager().getUser("ned").getUserHome().toPath();
        Files.createDirectories(home);
        Files.createDirectories(tmp.resolve("src"));
        Files.writeString(tmp.resolve("src/a.txt"), "alpha");
        Files.writeString(tmp.resolve("src/b.txt"), "bravo");
        // Set 8 is a FILE set with one source folder and a destination whose top directory is
        // ned's home, so the backup writes its files under the home's 8 folder.
        Files.writeString(tmp.resolve("s.properties"), String.join("\n", "user.id=ned", "backupSet.8.name=Docs", "backupSet.8.type=FILE",
            "backupSet.8.workingDir=" + tmp.resolve("work"), "backupSet.8.source.1=" + tmp.resolve("src"),
            "backupSet.8.destination.9.name=Home", "backupSet.8.destination.9.topDir=" + home));
        // The run must return 0 before its output is tampered with below.
        assertTrue(unnamed.obcs.run(new String[] { tmp.resolve("s.properties").toString(), "backup", "Docs" }) == 0);
        try (java.util.stream.Stream<Path> files = Files.walk(home.resolve("8/obx")))
        {
            // "bravX" has the same 5 characters as "bravo", so the size check still passes both
            // files (OK (2)) and only the checksum run reports 1 of 2.
            Files.writeString(files.filter(f -> f.getFileName().toString().equals("b.txt")).findFirst().get(), "bravX");
        }

        HttpClient c = web.systemUser();
        String page = "/obs/access/user/validation/EditValidation.do";
        String result = web.post(c, page, "callTrigger=START_ACTION&users=ned&backupSetID=8").body();
        assertTrue(result.contains("OK (2)"), result);
        result = web.post(c, page, "callTrigger=START_ACTION&users=ned&backupSetID=8&verifyChecksum=on").body();
        assertTrue(result.contains("1 of 2: ") && result.contains("b.txt</td>"), result);
    }

    /** An index entry of the file path as the job stored text; its data (null: none) in the job's folder. */
    private static JSONObject entry(Path set, String job, String path, String text, String data) throws Exception
    {
        CRC32 crc = new CRC32();
        // The CRC is taken from text, not data, so the entry records what the job stored while the
        // file on disk may differ.
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        if (data != null)
        {
            // path starts with "/", so for example "/docs/a.txt" lands at blocks/<job>/docs/a.txt
            // under the set.
            Path f = set.resolve("blocks/" + job + path);
            Files.createDirectories(f.getParent());
            Files.writeString(f, data);
        }
        // Size and CRC are written as hex strings; Integer.toHexString reads the int as unsigned,
        // so the cast keeps all 32 CRC bits, and text.length() equals the byte count for these
        // ASCII texts.
        return new JSONObject().put("DestinationFileName", path).put("FileSize", Long.toHexString(text.length()))
            .put("LastModified", "0").put("CRC32", Integer.toHexString((int) crc.getValue())).put("SubIndexFolder", job).put("DestinationID", 1);
    }
}
