/*
 * Runs CloudFileBackupEngine against a LocalDestination in a temporary folder over successive
 * committed jobs, each named by a BackupRunInfo. A non-incremental engine lists only the files
 * handed in during a job. A changed file gets new data under that job, while an unchanged one
 * keeps pointing, through its sub-index folder, at the job that stored its data, and nothing new
 * is written for it. An incremental engine carries forward the files it is not told about, and
 * removeFile and renameFile act on whole folders, moving the data so that it is readable under the
 * new name.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixdaria.backup.BackupFile;
import com.ixdaria.backup.BackupRunInfo;
import com.ixdaria.obx.cxp.cloud.LocalDestination;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file backup engine's rules between two jobs: what is copied, carried, removed and renamed. */
class CloudFileBackupEngineTest {

    @TempDir
    Path tmp;

    /**
     * Every call builds a new engine on the same destination and work folders, so a later engine
     * sees the jobs committed by an earlier one.
     */
    private CloudFileBackupEngine engine(boolean incremental) {
        LocalDestination d = new LocalDestination();
        d.setID("7");
        d.setName("Local");
        d.setTopDir(tmp.resolve("dest").toString());
        // The last argument chooses incremental mode, and "set" is the set id under which data
        // paths begin.
        return new CloudFileBackupEngine(d, tmp.resolve("work").toString(), "set", incremental);
    }

    private Path file(String name, String text) throws Exception {
        Path p = tmp.resolve("src").resolve(name);
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
        return p;
    }

    private static void backup(CloudFileBackupEngine e, BackupRunInfo run, Path p) throws Exception {
        e.backupFile(run, new BackupFile(p.toFile(), p.toString()));
    }

    @Test
    void anUnchangedFileKeepsTheDataOfTheJobThatStoredItAndAFileNotHandedInIsDeleted() throws Exception {
        Path a = file("a.txt", "alpha"), b = file("b.txt", "bravo");
        CloudFileBackupEngine first = engine(false);
        BackupRunInfo job1 = new BackupRunInfo("2026-01-01-00-00-00", 0);
        backup(first, job1, a);
        backup(first, job1, b);
        first.commit(job1);

        // The new content is 13 characters long, which is the size expected for job 2.
        Files.writeString(a, "alpha, longer");
        CloudFileBackupEngine second = engine(false);
        BackupRunInfo job2 = new BackupRunInfo("2026-01-02-00-00-00", 0);
        // b.txt is not handed in during job 2, so the non-incremental job lists only a.txt.
        backup(second, job2, a);
        second.commit(job2);

        // The second engine lists job 1 as well, which it learns from the destination and not from
        // its own memory.
        assertEquals(List.of("2026-01-01-00-00-00", "2026-01-02-00-00-00"), second.listJobs());
        Map<String, IndexEntry> files = second.listFiles("2026-01-02-00-00-00");
        assertEquals(List.of(a.toString()), List.copyOf(files.keySet()));
        assertEquals("2026-01-02-00-00-00", files.get(a.toString()).getSubIndexFolder());
        assertEquals(13, files.get(a.toString()).getFileInfo().getFileSize());

        // a.txt is unchanged since job 2, so job 3's entry points to job 2 and no data file is
        // written under job 3.
        BackupRunInfo job3 = new BackupRunInfo("2026-01-03-00-00-00", 0);
        backup(second, job3, a);
        second.commit(job3);
        assertEquals("2026-01-02-00-00-00", second.listFiles("2026-01-03-00-00-00").get(a.toString()).getSubIndexFolder());
        assertFalse(Files.exists(tmp.resolve("dest").resolve(second.getDataPath("2026-01-03-00-00-00", a.toString()))));
        // A Windows-style path keeps its drive letter without the colon, and its backslashes
        // become slashes: "C:\data\a.txt" in job j becomes set/blocks/j/C/data/a.txt.
        assertEquals("set/blocks/j/C/data/a.txt", second.getDataPath("j", "C:\\data\\a.txt"));
    }

    @Test
    void anIncrementalRunCarriesWhatItIsNotToldOfAndRemovesOrRenamesWholeFolders() throws Exception {
        Path a = file("d/a.txt", "alpha"), b = file("d/e/b.txt", "bravo"), c = file("c.txt", "charlie");
        // Incremental mode, in which files not named in a job carry over from earlier jobs.
        CloudFileBackupEngine e = engine(true);
        BackupRunInfo job1 = new BackupRunInfo("j1", 0);
        for (Path p : new Path[] { a, b, c }) {
            backup(e, job1, p);
        }
        e.commit(job1);

        Path moved = tmp.resolve("src/m");
        Files.move(tmp.resolve("src/d/e"), moved);
        BackupFile renamed = new BackupFile(moved.toFile(), moved.toString());
        // The rename is described by the new path plus the old path set through setRenamedFrom.
        renamed.setRenamedFrom(tmp.resolve("src/d/e").toString());
        BackupRunInfo job2 = new BackupRunInfo("j2", 0);
        e.renameFile(job2, renamed);
        // Removing folder d also drops d/a.txt below it. The renamed folder m is no longer under
        // d, so it survives.
        e.removeFile(job2, new BackupFile(tmp.resolve("src/d").toFile(), tmp.resolve("src/d").toString()));
        e.commit(job2);

        Map<String, IndexEntry> files = e.listFiles("j2");
        String movedB = moved + File.separator + "b.txt";
        // Only c.txt and the moved b.txt remain, and c.txt still points at j1 because job 2
        // carried it without touching it.
        assertEquals(List.of(c.toString(), movedB), List.copyOf(files.keySet()));
        assertEquals("j1", files.get(c.toString()).getSubIndexFolder());
        // The moved file's data is readable at its new name's data path in j2.
        assertEquals("bravo", Files.readString(tmp.resolve("dest").resolve(e.getDataPath("j2", movedB))));
    }
}
