package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.BackupTaskFactory;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * 008's Microsoft 365 backup command run on a set of the client's settings (it is not what the
 * command factory starts for the set type: see the README): without the module it refuses the set,
 * with it the user's mailbox is stored in the destination.
 */
class BackupOffice365CmdTest
{
    private static final String ANN = "ann@contoso.test";

    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
        M365Admin admin = new M365Admin(m365.getEndpoint());
        admin.addUser("admin@contoso.test", "admin", "secret");
        admin.addUser(ANN, "ann", "secret");
        String inbox = admin.post("/v1.0/users/" + ANN + "/mailFolders", new JSONObject().put("displayName", "Inbox")).getString("id");
        String mime = "Subject: Plan\r\nContent-Type: text/plain\r\n\r\nThe plan for 2027.\r\n";
        admin.call("POST", "/v1.0/users/" + ANN + "/mailFolders/" + inbox + "/messages", Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8)));
    }

    @AfterEach
    void stop()
    {
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty("com.ixdaria.onedrive.token.endpoint");
        m365.close();
    }

    private BackupResult run(String modules) throws Exception
    {
        String p = "backupSet.X1.";
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, "user.id=u1\nuser.modules=" + modules + "\n" + p + "name=M365\n" + p + "type=Office 365 Exchange Online\n" + p + "workingDir="
            + dir.resolve("work") + "\n" + p + "app.clientId=client\n" + p + "app.refreshToken=" + m365.issueRefreshToken("admin@contoso.test") + "\n" + p
            + "app.user=admin@contoso.test\n" + p + "app.password=secret\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n" + p + "source.1=Office 365/Users/"
            + ANN + "/Outlook\n");
        UserProfile profile = UserProfile.load(file.toFile());
        BackupSet set = profile.getUser().getBackupSet("X1");
        AbstractDestination destination = (AbstractDestination) set.getDestinationSettings().getDestinationList().get(0);
        BackupTaskFactory factory = new BackupTaskFactory();
        factory.setUserProfile(profile);
        BackupSetListener listener = new BackupSetListener()
        {
            public void onInfo(String backupSetId, String message)
            {
            }

            public void onError(String backupSetId, String message)
            {
            }

            public void onCompleted(String backupSetId, boolean successful)
            {
            }
        };
        BackupOptions options = new BackupOptions("u1", "OFFSITE", "MANUAL", listener, factory);
        return new BackupOffice365Cmd(new CloudConnector(profile, Locale.ENGLISH), set, "u1", "", new BackupLogger(), dir.resolve("tmp").toString(), options,
            destination).run();
    }

    @Test
    void refusesTheSetWithoutTheModuleAndStoresTheMailboxWithIt() throws Exception
    {
        assertFalse(run("MySQL").success);
        assertFalse(Files.exists(dir.resolve("dest")));

        BackupResult result = run("Office 365 Exchange Online");
        assertTrue(result.success);
        assertEquals(TaskState.COMPLETED, result.state);
        try (Stream<Path> files = Files.walk(dir.resolve("dest/X1/blocks")))
        {
            List<String> stored = files.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toList());
            assertEquals(1, stored.size(), stored.toString());
            assertTrue(stored.get(0).contains("/Office 365/Users/" + ANN + "/Outlook/"), stored.toString());
        }
    }
}
