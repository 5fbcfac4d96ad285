/*
 * Starts a local web app as the backup server and a stub mail service, then gives a server user
 * quotas for four modules and checks that the server's GetUser reply still lists none. It writes
 * settings that name the same modules in user.modules and add three sets of those types, all with
 * a working folder and destination in the temporary folder. A backup of each set through obcs must
 * exit with 1 and print that set's refusal, and no set's data may reach the destinations.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;
import com.ixdaria.support.M365Admin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.m365.M365Server;

/**
 * The user's add-on modules are the backup server's: obcs asks the profile's server for its user (GetUser). The
 * server grants a module that the user's settings grant only while its licence allows it; its licence server refuses
 * here, so a Microsoft 365, an Exchange mail (MAPI) and a VMware set are refused by their gates, nothing stored.
 */
class ObcsModuleGrantTest {

    @TempDir
    Path tmp;

    @Test
    void aSetWhoseModuleTheServerDidNotGrantIsRefused() throws Exception {
        Path vm = Files.createDirectories(tmp.resolve("vms/web1"));
        Files.writeString(vm.resolve("web1.vmx"), "displayName = \"web1\"\n");
        // try-with-resources closes both servers even when an assertion fails.
        try (LocalWebApp web = new LocalWebApp(tmp.resolve("server")); M365Server m365 = new M365Server()) {
            // The mailbox exists on the stub, so the mail sets name a source that is really there.
            new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "ann", "secret");
            ObsManager.getDbsManager().addUser("max", "pw", "PAID");
            for (String module : new String[] {"Office 365 Exchange Online", "Microsoft Exchange Mail (MAPI)", "MSExchangeMailbox", "VMware Virtualization"}) {
                // Each module gets a quota of 10; the empty argument is passed as it stands.
                ObsManager.getDbsManager().updateQuota("max", "", module, 10);
            }
            // The reply's Data object is the user as the server reports it.
            JSONObject user = new JSONObject(web.postJson("/obc/json/GetUser.do", "{\"LoginName\":\"max\",\"Password\":\"pw\"}").body()).getJSONObject("Data");
            assertEquals("PAID", user.getString("Type"));
            // Despite the quotas, the server grants no module, since its licence refuses.
            assertEquals(0, user.getJSONArray("Modules").length(), user.toString());

            Path settings = tmp.resolve("settings.properties");
            Files.writeString(settings, String.join("\n",
                    "user.id=u1",
                    "user.modules=Office 365 Exchange Online,Microsoft Exchange Mail (MAPI),MSExchangeMailbox,VMware Virtualization", // a setting grants nothing
                    "server.address=" + web.base,
                    "server.user=max",
                    "server.password=pw",
                    "backupSet.1.name=M365",
                    "backupSet.1.type=Office 365 Exchange Online",
                    "backupSet.1.app.clientId=client",
                    "backupSet.1.app.refreshToken=token",
                    "backupSet.1.source.1=Office 365/Users/ann@contoso.test",
                    "backupSet.2.name=Mail",
                    "backupSet.2.type=Microsoft Exchange Mail (MAPI)",
                    "backupSet.2.app.url=" + m365.getEndpoint() + "/ews/Exchange.asmx",
                    "backupSet.2.app.user=ann@contoso.test",
                    "backupSet.2.app.password=secret",
                    "backupSet.2.source.1=ann@contoso.test",
                    "backupSet.3.name=VMs",
                    "backupSet.3.type=VMware Virtualization",
                    "backupSet.3.applicationVersion=APPVERSION_WORKSTATION",
                    "backupSet.3.source.1=" + vm, ""));
            StringBuilder sets = new StringBuilder(Files.readString(settings));
            // Each set gets the same working folder and a destination named D plus its ID, giving
            // D1 to D3, all under one dest folder.
            for (int id = 1; id <= 3; id++) {
                sets.append("backupSet." + id + ".workingDir=" + tmp.resolve("work") + "\nbackupSet." + id + ".destination.D" + id + ".topDir=" + tmp.resolve("dest") + "\n");
            }
            Files.writeString(settings, sets);

            // Each pair is a set's name and the text its refusal must contain.
            String[][] refusals = {{"M365", "The Microsoft 365 backup module is not enabled"}, {"Mail", "The Exchange mail backup module is not enabled"},
                {"VMs", "The VMware backup module is not enabled"}};
            for (String[] refusal : refusals) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                PrintStream out = System.out, err = System.err;
                // Output and error go to one buffer, so the refusal is found whichever stream
                // carries it; both are restored in finally.
                System.setOut(new PrintStream(output, true));
                System.setErr(new PrintStream(output, true));
                int status;
                try {
                    status = obcs.run(new String[] {settings.toString(), "backup", refusal[0]});
                } finally {
                    System.setOut(out);
                    System.setErr(err);
                }
                assertEquals(1, status, output.toString());
                assertTrue(output.toString().contains(refusal[1]), output.toString());
            }
            // For the third set only its blocks folder has to be absent.
            assertFalse(Files.exists(tmp.resolve("dest/1")) || Files.exists(tmp.resolve("dest/2")) || Files.exists(tmp.resolve("dest/3/blocks")));
        }
    }
}
