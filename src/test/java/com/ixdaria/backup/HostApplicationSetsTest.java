/*
 * Runs the client's command-line entry point, LicensedUser.obcs, in this process for backup sets
 * of several host-application types, each pointed at local data or at a local copy of the host's
 * tool. settings writes one properties file for set 100 named "S" with a local destination, and
 * records the modules that obcs is later given. backupListAndRestore runs backup, list and restore
 * in that order, asserting that each exits with 0. Restored items are compared as text with the
 * originals, after unpacking with tar where the tool wrote an archive.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.exchange.CreateItemRequest;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.StreamWrapper;
import com.ixdaria.support.LicensedUser;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * The sets of host applications whose commands the task factory makes (Lotus Domino, Lotus
 * Notes, the MAPI mail of the older Exchange mail sets, System State, Windows System Backup,
 * ShadowProtect), each through the client's start (obcs backup, list, restore) against its
 * host's stand-in: two items made here are stored, listed and restored to equal bytes.
 */
class HostApplicationSetsTest
{
	@TempDir
	Path tmp;

	@AfterEach
	void tearDown()
	{
		// Tests set these properties for the client running in this same process. Clearing them
		// keeps one test's folders and search path from reaching the next test.
		System.clearProperty("com.ixdaria.lotus.domino");
		System.clearProperty("com.ixdaria.lotus.notes");
		System.clearProperty("com.ixdaria.backup.searchPath");
	}

	/** The modules the test's user has (the backup server would grant them). */
	private String modules = "";

	/** The settings of set "S" of the type (the user having the modules), with the extra lines of the set. */
	private String settings(String type, String modules, String... set) throws Exception
	{
		this.modules = modules;
		// Each extra set line is prefixed with "backupSet.100.", so callers pass only the key
		// part. For example, "source.1=X" becomes "backupSet.100.source.1=X".
		List<String> lines = new ArrayList<>(List.of("user.id=u1", "backupSet.100.name=S", "backupSet.100.type=" + type,
				"backupSet.100.workingDir=" + tmp.resolve("work"), "backupSet.100.destination.200.name=Local", "backupSet.100.destination.200.topDir=" + tmp.resolve("dest")));
		for (String s : set)
		{
			lines.add("backupSet.100." + s);
		}
		// Every call rewrites the same file, so only the latest settings exist.
		Path file = tmp.resolve("settings.properties");
		Files.writeString(file, String.join("\n", lines) + "\n");
		return file.toString();
	}

	/** Runs obcs with the arguments; asserts its exit code is 0 and returns what it printed. */
	private String obcs(String... args) throws Exception
	{
		// Standard output and error are swapped for buffers so that what obcs prints can be
		// returned. They are restored in finally even if obcs throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(errors, true));
		int result;
		try
		{
			result = LicensedUser.obcs(modules, args);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		// A nonzero exit code fails the test with both captured streams as the message. Only the
		// standard output is returned.
		assertEquals(0, result, printed + "\n" + errors);
		return printed.toString();
	}

	/** Backs the set up, lists it and restores it into "back"; each path is listed and each item comes back with its bytes. */
	private Path backupListAndRestore(String settings, String... paths) throws Exception
	{
		obcs(settings, "backup", "S");
		String listed = obcs(settings, "list", "S");
		for (String p : paths)
		{
			// The listing is searched by substring, so an expected path only has to appear
			// somewhere in the printed text.
			assertTrue(listed.contains(p), listed);
		}
		Path back = tmp.resolve("back");
		// restore writes beneath "back", and callers resolve each item's path under the folder
		// returned here.
		obcs(settings, "restore", "S", "--to=" + back);
		return back;
	}

	private static void assertSameFile(Path expected, Path actual) throws Exception
	{
		assertEquals(Files.readString(expected), Files.readString(actual), actual.toString());
	}

	/** Copies the host's tool stand-in (stubs/&lt;path&gt;) into the folder of the search path, tools. */
	private Path tool(String path) throws Exception
	{
		// Walks up from the working directory until a folder holding "stubs/" plus the path is
		// found. The test can therefore run from any subfolder of that tree.
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/" + path)))
		{
			stub = stub.getParent();
		}
		Path tools = Files.createDirectories(tmp.resolve("tools"));
		// COPY_ATTRIBUTES keeps the file's attributes, such as its permissions. Only the bare file
		// name is used, so the tool sits directly in tools.
		Files.copy(stub.resolve("stubs/" + path), tools.resolve(Path.of(path).getFileName()), StandardCopyOption.COPY_ATTRIBUTES);
		// The client finds the tool through this property. The returned folder lets a test place
		// the tool's input next to it, as the backup-file test does with "systemstate".
		System.setProperty("com.ixdaria.backup.searchPath", tools.toString());
		return tools;
	}

	/** Two volumes (folders) of one file each. */
	private Path[] volumes() throws Exception
	{
		// Volume C nests its file under Windows, so C's image is checked at "Windows/a.txt" and
		// D's at "b.txt".
		Path a = Files.writeString(Files.createDirectories(tmp.resolve("C/Windows")).resolve("a.txt"), "volume C");
		Path b = Files.writeString(Files.createDirectories(tmp.resolve("D")).resolve("b.txt"), "volume D");
		return new Path[] {a, b};
	}

	/** Unpacks an image or backup file that a tool's stand-in wrote (a tar archive). */
	private Path unpack(Path archive) throws Exception
	{
		// Each archive unpacks into its own folder named after the archive, so the images of two
		// volumes do not overwrite each other.
		Path dir = Files.createDirectories(tmp.resolve("unpacked").resolve(archive.getFileName().toString()));
		// Runs the tar program found on the PATH, with its output shown in the test's console. A
		// nonzero exit fails the test.
		assertEquals(0, new ProcessBuilder("tar", "-xf", archive.toString(), "-C", dir.toString()).inheritIO().start().waitFor());
		return dir;
	}

	private static String readString(Path file)
	{
		try
		{
			return Files.readString(file);
		}
		catch (java.io.IOException e)
		{
			// Streams' anyMatch lambdas cannot throw IOException, so it is wrapped in the
			// unchecked form.
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static List<Path> files(Path dir) throws Exception
	{
		try (Stream<Path> s = Files.walk(dir))
		{
			// Folders from the walk are dropped, and the try closes the walk's stream.
			return s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
	}

	@Test
	void aLotusDominoSetStoresTheSelectedDatabasesAndTheTransactionLogs() throws Exception
	{
		Path data = Files.createDirectories(tmp.resolve("domino"));
		Path mail = Files.writeString(Files.createDirectories(data.resolve("mail")).resolve("ann.nsf"), "ann's mail");
		Path names = Files.writeString(data.resolve("names.nsf"), "directory");
		// No source selects this database, and the test later checks that it is not restored.
		Files.writeString(data.resolve("log.nsf"), "not selected");
		// The transaction log is also not among the sources, yet it must appear in the listing and
		// come back on restore.
		Path log = Files.writeString(Files.createDirectories(data.resolve("logdir")).resolve("S0000001.TXN"), "transactions");
		System.setProperty("com.ixdaria.lotus.domino", data.toString());
		// Each doubled backslash in the Java literal is written as an escaped backslash in the
		// properties file, which loads back as a single backslash separating the source's path
		// parts.
		Path back = backupListAndRestore(settings("Lotus Domino", "Lotus Domino", "source.1=Lotus Domino\\\\Data\\\\mail", "source.2=Lotus Domino\\\\Data\\\\names.nsf"),
				"Lotus Domino/Data/mail/ann.nsf", "Lotus Domino/Data/names.nsf", "Lotus Domino/Data/logdir/S0000001.TXN");
		assertSameFile(mail, back.resolve("Lotus Domino/Data/mail/ann.nsf"));
		assertSameFile(names, back.resolve("Lotus Domino/Data/names.nsf"));
		assertSameFile(log, back.resolve("Lotus Domino/Data/logdir/S0000001.TXN"));
		assertFalse(Files.exists(back.resolve("Lotus Domino/Data/log.nsf")));
	}

	@Test
	void aLotusNotesSetStoresTheClientsDatabases() throws Exception
	{
		Path data = Files.createDirectories(tmp.resolve("notes"));
		Path names = Files.writeString(data.resolve("names.nsf"), "personal address book");
		Path archive = Files.writeString(Files.createDirectories(data.resolve("archive")).resolve("a_ann.nsf"), "archived mail");
		System.setProperty("com.ixdaria.lotus.notes", data.toString());
		Path back = backupListAndRestore(settings("Lotus Notes", "Lotus Notes", "source.1=Lotus Notes\\\\Data"), "Lotus Notes/Data/names.nsf", "Lotus Notes/Data/archive/a_ann.nsf");
		assertSameFile(names, back.resolve("Lotus Notes/Data/names.nsf"));
		assertSameFile(archive, back.resolve("Lotus Notes/Data/archive/a_ann.nsf"));
	}

	@Test
	void anOlderExchangeMailSetStoresTheMailboxesThroughTheMapiSession() throws Exception
	{
		M365Server m365 = new M365Server();
		try
		{
			String ews = m365.getEndpoint() + "/ews/Exchange.asmx";
			// Adds an administrator and three mailbox users, all with one password. The set logs
			// in as the administrator and selects only two of the mailboxes.
			for (String name : new String[] {"admin", "ann", "bob", "carl"})
			{
				new M365Admin(m365.getEndpoint()).addUser(name + "@contoso.test", name, "secret");
			}
			for (String to : new String[] {"ann@contoso.test", "bob@contoso.test", "carl@contoso.test"})
			{
				ExchangeService service = new ExchangeService(ews, to, "secret", "test", 10000);
				FolderId projects = service.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
				// Each mailbox gets one message whose body names its recipient. Restored messages
				// can then be matched to their mailbox, and the third mailbox's absence can be
				// checked.
				String mime = "Subject: Plan\r\nTo: " + to + "\r\n\r\nThe plan of " + to + "\r\n";
				service.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));
			}
			String type = "Microsoft Exchange Mail (MAPI)";
			// The modules passed to obcs are the set type plus one more, joined by a comma. The
			// expected listing paths end in "/Inbox/Projects/", the folder created above.
			Path back = backupListAndRestore(settings(type, type + ",MSExchangeMailbox", "applicationVersion=6.29", "source.1=ann@contoso.test", "source.2=bob@contoso.test",
					"app.url=" + ews, "app.user=admin@contoso.test", "app.password=secret"), "ann@contoso.test/Inbox/Projects/", "bob@contoso.test/Inbox/Projects/");
			// the restore of MAPI mail writes the messages into a folder of the set's name
			List<Path> mails = files(back.resolve("S"));
			assertEquals(2, mails.size(), mails.toString());
			for (String mailbox : new String[] {"ann", "bob"})
			{
				assertTrue(mails.stream().anyMatch(m -> readString(m).contains("The plan of " + mailbox + "@contoso.test")), mails.toString());
			}
			assertFalse(mails.stream().anyMatch(m -> readString(m).contains("carl")), mails.toString());
			// Each restored message must equal, as text, the file with the same name found under
			// the destination's "100/blocks" folder.
			List<Path> stored = files(tmp.resolve("dest/100/blocks"));
			for (Path m : mails)
			{
				assertSameFile(stored.stream().filter(p -> p.getFileName().equals(m.getFileName())).findFirst().orElseThrow(), m);
			}
		}
		finally
		{
			m365.close();
		}
	}

	@Test
	void aSystemStateSetStoresTheBackupFileOfTheHostsTool() throws Exception
	{
		// The tool's input folder "systemstate" is made next to the copied tool. Both of its files
		// must come back inside the single restored "SystemState.bkf".
		Path state = Files.createDirectories(tool("windows/ntbackup.exe").resolve("systemstate"));
		Path hive = Files.writeString(Files.createDirectories(state.resolve("config")).resolve("SYSTEM"), "registry hive");
		Path boot = Files.writeString(state.resolve("BCD"), "boot configuration");
		Path back = backupListAndRestore(settings("System State", "System State", "source.1=System State"), "SystemState.bkf");
		Path unpacked = unpack(back.resolve("SystemState.bkf"));
		assertSameFile(hive, unpacked.resolve("config/SYSTEM"));
		assertSameFile(boot, unpacked.resolve("BCD"));
	}

	@Test
	void aWindowsSystemBackupSetStoresTheVolumeImagesOfTheHostsTool() throws Exception
	{
		tool("windows/wbadmin.exe");
		Path[] volumes = volumes();
		// The sources are the two volume folders. The listing must show one image per volume plus
		// the catalog.
		Path back = backupListAndRestore(settings("Microsoft Windows System Backup", "Microsoft Windows System Backup", "source.1=" + tmp.resolve("C"), "source.2=" + tmp.resolve("D")),
				"/C.vhdx", "/D.vhdx", "/Catalog/BackupGlobalCatalog");
		// The restore places the images under "WindowsImageBackup", and each image is found by its
		// file-name ending rather than by a fixed path.
		List<Path> images = files(back.resolve("WindowsImageBackup"));
		assertSameFile(volumes[0], unpack(images.stream().filter(p -> p.endsWith("C.vhdx")).findFirst().orElseThrow()).resolve("Windows/a.txt"));
		assertSameFile(volumes[1], unpack(images.stream().filter(p -> p.endsWith("D.vhdx")).findFirst().orElseThrow()).resolve("b.txt"));
	}

	@Test
	void aShadowProtectSetStoresAnImageOfEachVolume() throws Exception
	{
		tool("shadowprotect/sbrun.exe");
		Path[] volumes = volumes();
		// One image per volume is expected, each named after its volume, and each unpacks to that
		// volume's file.
		Path back = backupListAndRestore(settings("ShadowProtect Bare Metal", "ShadowProtect Bare Metal", "source.1=" + tmp.resolve("C"), "source.2=" + tmp.resolve("D")),
				"C_VOL-b001.spf", "D_VOL-b001.spf");
		assertSameFile(volumes[0], unpack(back.resolve("C_VOL-b001.spf")).resolve("Windows/a.txt"));
		assertSameFile(volumes[1], unpack(back.resolve("D_VOL-b001.spf")).resolve("b.txt"));
	}
}
