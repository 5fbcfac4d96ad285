package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.ixdaria.afc.io.RandomAccessInput;
import com.ixdaria.backup.DeltaConstants;
import com.ixdaria.backup.DeltaEventDispatcher;
import com.ixdaria.backup.DeltaFileGenerator;
import com.ixdaria.backup.DeltaInputReader;
import com.ixdaria.backup.DeltaOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An index file rebuilt from its full copy and its chain of incremental deltas (CloudIndex.restoreIndexFile). */
class DeltaMergerTest {

    @Test
    void appliesEachDeltaToTheVersionBeforeIt(@TempDir Path tmp) throws Exception {
        byte[] v1 = new byte[300000];
        new Random(1).nextBytes(v1);
        byte[] v2 = v1.clone();
        Arrays.fill(v2, 140000, 150000, (byte) 7);
        byte[] v3 = Arrays.copyOf(v2, 330000);
        Arrays.fill(v3, 0, 100, (byte) 1);

        File full = write(tmp, "index.db", v1);
        File d1 = delta(tmp, full, write(tmp, "v2", v2), "d1");
        File d2 = delta(tmp, new File(tmp.toFile(), "v2"), write(tmp, "v3", v3), "d2");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RandomAccessInput input = new RandomAccessInput(full, "r", 12, 33554432, 20, 0, true, 0);
        try {
            new DeltaMerger(input, out, new StreamUnit(), List.of(new DeltaFile(d1, d1.length()), new DeltaFile(d2, d2.length())), null, false).merge();
        } finally {
            input.close();
        }
        assertArrayEquals(v3, out.toByteArray());
    }

    private static File write(Path dir, String name, byte[] data) throws Exception {
        return Files.write(dir.resolve(name), data).toFile();
    }

    /** The delta of a file against its base's block checksums, as CloudIndex.createDeltaEntry makes it. */
    private static File delta(Path dir, File base, File file, String name) throws Exception {
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        DeltaInputReader reader = new DeltaInputReader(new FileInputStream(base), new DataOutputStream(sums), DeltaConstants.DEFAULT_BLOCK_SIZE);
        byte[] buf = new byte[65536];
        while (reader.read(buf) > 0) {
        }
        reader.close();
        File delta = dir.resolve(name).toFile();
        try (FileInputStream in = new FileInputStream(file)) {
            new DeltaFileGenerator(new DeltaOptions(-1, new DataOutputStream(OutputStream.nullOutputStream())), new DeltaEventDispatcher(), file.getPath(), file.length(), file.getPath(),
                delta, new ByteArrayInputStream(sums.toByteArray()), 0L, "2026-12-01-10-00-00", true, true).build(in);
        }
        return delta;
    }
}
