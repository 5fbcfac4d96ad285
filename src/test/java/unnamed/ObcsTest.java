package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's start, run on a settings file for one backup set over a temp folder. */
class ObcsTest {

    @TempDir
    Path tmp;

    private Path settings() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Path dest = Files.createDirectories(tmp.resolve("dest"));
        Path file = tmp.resolve("settings.properties");
        Files.writeString(file, String.join("\n",
                "user.id=u1",
                "backupSet.100.name=Docs",
                "backupSet.100.type=FILE",
                "backupSet.100.workingDir=" + tmp.resolve("work"),
                "backupSet.100.source.1=" + tmp.resolve("src"),
                "backupSet.100.destination.200.name=Local",
                "backupSet.100.destination.200.topDir=" + dest, ""));
        return file;
    }

    @Test
    void anUnknownBackupSetNameGivesTheNotFoundError() throws Exception {
        Path file = settings();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        int rc;
        try {
            rc = obcs.run(new String[] { file.toString(), "backup", "NoSuchSet" });
        } finally {
            System.setErr(old);
        }
        assertEquals(1, rc);
        assertTrue(err.toString("UTF-8").contains("Backup set \"NoSuchSet\" not found"), err.toString("UTF-8"));
    }

    private String run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            assertEquals(0, obcs.run(args));
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    private List<String> jobs() throws Exception {
        try (Stream<Path> s = Files.list(tmp.resolve("dest/100/index"))) {
            return s.map(p -> p.getFileName().toString().replace(".json", "")).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void backupStoresTheFilesUnderTheJobWithItsIndexAndASecondRunKeepsOnlyTheChangesThatListShows() throws Exception {
        Path file = settings();
        Path src = tmp.resolve("src");
        Files.writeString(src.resolve("b.txt"), "bravo");
        run(file.toString(), "backup", "Docs");
        String job1 = jobs().get(0);
        String data = src.toString().substring(1) + "/sub/a.txt";
        assertEquals("alpha", Files.readString(tmp.resolve("dest/100/blocks/" + job1 + "/" + data)));

        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("sub/a.txt"), "alpha two");
        Files.delete(src.resolve("b.txt"));
        run(file.toString(), "backup", "Docs");
        String job2 = jobs().get(1);
        assertEquals("alpha two", Files.readString(tmp.resolve("dest/100/blocks/" + job2 + "/" + data)));
        assertFalse(Files.exists(tmp.resolve("dest/100/blocks/" + job2 + "/" + src.toString().substring(1) + "/b.txt")));

        String list = run(file.toString(), "list", "Docs");
        String[] jobsListed = list.split("\n  (?=\\d)");
        assertEquals(3, jobsListed.length, list);
        assertTrue(jobsListed[1].contains(src.resolve("b.txt") + "\t5\t"), list);
        assertTrue(jobsListed[1].contains(src.resolve("sub/a.txt") + "\t5\t"), list);
        assertFalse(jobsListed[2].contains("b.txt"), list);
        assertTrue(jobsListed[2].contains(src.resolve("sub/a.txt") + "\t9\t"), list);
        assertTrue(jobsListed[2].trim().endsWith(job2), list);
    }

    @Test
    void aCdpJobStoresTheChangesQueuedForTheSetAndDropsTheRemovedFile() throws Exception {
        Path file = settings();
        Path src = tmp.resolve("src");
        Files.writeString(src.resolve("b.txt"), "bravo");
        Files.writeString(src.resolve("d.txt"), "delta");
        run(file.toString(), "backup", "Docs");

        Thread.sleep(1100); // a job is named by its start second
        Files.writeString(src.resolve("c.txt"), "charlie");
        Files.writeString(src.resolve("d.txt"), "delta two"); // changed, but not queued
        Files.delete(src.resolve("b.txt"));
        Path queue = Files.createDirectories(tmp.resolve("work/100/cdp"));
        Files.writeString(queue.resolve("0001.queue"), "1\t" + src.resolve("c.txt") + "\n2\t" + src.resolve("b.txt") + "\n");
        run(file.toString(), "backup", "Docs", "CDP");

        String job2 = jobs().get(1);
        try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/blocks/" + job2))) {
            assertEquals(List.of("c.txt"), s.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).collect(Collectors.toList()));
        }
        String[] jobsListed = run(file.toString(), "list", "Docs").split("\n  (?=\\d)");
        assertFalse(jobsListed[2].contains("b.txt"), jobsListed[2]);
        assertTrue(jobsListed[2].contains(src.resolve("d.txt") + "\t5\t"), jobsListed[2]);
        assertFalse(Files.exists(queue.resolve("0001.queue")));
    }
}
