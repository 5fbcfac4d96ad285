/*
 * Backs up one small file to several cloud destinations at once, then checks that list shows it
 * once per destination and that restore returns it from each of them. The endpoints are pointed at
 * an in-process M365Server through system properties, which are cleared in finally. A blob storage
 * destination is added only when azurite-blob is found on the PATH. Because restore reads the
 * set's first destination, the loop restores and then removes the destinations one by one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixdaria.exchange.AppConstant;
import com.ixdaria.exchange.OneDriveSettings;
import com.ixdaria.support.LocalNpmServer;
import com.ixdaria.support.M365Admin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.m365.M365Server;

/**
 * `obcs backup`, `list` and `restore` of a set on OneDrive and OneDrive for Business (the drives of the
 * Microsoft 365 stand-in) and, where npm's azurite is installed, Azure Blob storage (azurite), all on 127.0.0.1.
 */
class ObcsDriveDestinationTest {

    /**
     * Property names that are set from the same index of the endpoints array in the test and
     * cleared afterwards, so both arrays must keep the same order.
     */
    private static final String[] ENDPOINTS = {"com.ixdaria.office365.graph.endpoint", "com.ixdaria.onedrive.token.endpoint",
            "com.ixdaria.azure.graph.endpoint", "com.ixdaria.onedrive4biz.endpoint"};

    @TempDir
    Path tmp;

    /**
     * Asserts the exit code 0 itself, with the captured error output as the message, and hands
     * back only the standard output.
     */
    private String run(String... args) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        int result;
        try {
            result = obcs.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals(0, result, errors.toString());
        return printed.toString();
    }

    /**
     * Adds a destination's lines under set 100 with the given id; each extra setting is a
     * key=value suffix, e.g. id 301 and "clientId=c" give
     * backupSet.100.destination.301.clientId=c.
     */
    private static void destination(List<String> lines, String id, String type, String... settings) {
        lines.add("backupSet.100.destination." + id + ".topDir=/top");
        lines.add("backupSet.100.destination." + id + ".type=" + type);
        for (String s : settings) {
            lines.add("backupSet.100.destination." + id + "." + s);
        }
    }

    @Test
    void aSetOnEachDriveIsStoredListedAndRestoredFromThere() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        // start returns null when azurite-blob is not on the PATH, and the test then runs with the
        // two drive destinations only; "{port}" is replaced by the free port that was chosen.
        LocalNpmServer azure = LocalNpmServer.start("azurite-blob", tmp.resolve("azurite.log").toFile(), "--blobHost", "127.0.0.1", "--blobPort", "{port}",
                "--location", tmp.resolve("azure").toString(), "--silent", "--skipApiVersionCheck");
        try (M365Server m365 = new M365Server()) {
            // The four values line up with ENDPOINTS by index; the last one keeps its {0}
            // placeholder as written.
            String[] endpoints = {m365.getEndpoint(), m365.getEndpoint() + "/common/oauth2/v2.0/token", m365.getEndpoint(), m365.getEndpoint() + "/{0}-my"};
            for (int i = 0; i < ENDPOINTS.length; i++) {
                System.setProperty(ENDPOINTS[i], endpoints[i]);
            }
            M365Admin admin = new M365Admin(m365.getEndpoint());
            admin.addUser("ann@contoso.test", "Ann", "pw");
            admin.addUser("bob@contoso.onmicrosoft.com", "Bob", "pw");
            List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=Docs", "backupSet.100.type=FILE",
                    "backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.source.1=" + src));
            // Each refresh token is issued by the server for one of the users just added, so each
            // destination works as its own user.
            destination(lines, "301", "OneDrive", "clientId=" + OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(0),
                    "refreshToken=" + m365.issueRefreshToken("ann@contoso.test"));
            destination(lines, "302", "OneDrive4Biz", "clientId=" + AppConstant.ONEDRIVE4BIZ_IXDARIA_CLIENT_ID.getValue(0),
                    "refreshToken=" + m365.issueRefreshToken("bob@contoso.onmicrosoft.com"));
            // The third destination is configured only when the local blob server started,
            // pointing at its port.
            if (azure != null) {
                destination(lines, "303", "Azure", "account=devstoreaccount1",
                        "key=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==",
                        "endpoint=http://127.0.0.1:" + azure.port + "/devstoreaccount1", "container=sets");
            }
            Path settings = tmp.resolve("settings.properties");
            Files.write(settings, lines);
            run(settings.toString(), "backup", "Docs");
            String listed = run(settings.toString(), "list", "Docs");
            List<String> ids = azure != null ? List.of("301", "302", "303") : List.of("301", "302");
            // Each destination should list a.txt with size 5 ("alpha"), so the lines that start
            // with the path, a tab, 5 and a tab are counted: 3 with the blob server, 2 without it.
            assertEquals(ids.size(), listed.lines().filter(l -> l.trim().startsWith(src.resolve("a.txt") + "\t5\t")).count(), listed);
            // restore reads the set's first destination: each one in turn, dropping it after
            for (String id : ids) {
                Path target = tmp.resolve("target" + id);
                run(settings.toString(), "restore", "Docs", "--to=" + target);
                assertEquals("alpha", Files.readString(target.resolve(src.resolve("a.txt").toString().substring(1))), id);
                // Dropping every line of this id makes the next destination the first one for the
                // following restore.
                lines = lines.stream().filter(l -> !l.contains(".destination." + id + ".")).collect(Collectors.toList());
                Files.write(settings, lines);
            }
        } finally {
            // The properties are JVM-wide, so they are cleared even when the test fails, and the
            // blob server is stopped only if it was started.
            for (String p : ENDPOINTS) {
                System.clearProperty(p);
            }
            if (azure != null) {
                azure.close();
            }
        }
    }
}
