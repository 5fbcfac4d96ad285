package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The output file a restore writes its chunks into, at their file offsets and in any order. */
class RestoreFileHandleTest {

    @TempDir
    Path tmp;

    /**
     * Fills n bytes with i + seed, wrapping past 255, so two parts tell apart: part(300, 1) starts
     * 1, 2, 3 and part(200, 7) starts 7, 8, 9.
     */
    private static byte[] part(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i + seed);
        }
        return b;
    }

    @Test
    void writesChunksAtTheirOffsetsIntoANewFolder() throws Exception {
        // The out folder does not exist yet, so the handle has to create it before writing.
        File f = new File(tmp.toFile(), "out/a.bin");
        byte[] a = part(300, 1), b = part(200, 7);
        RestoreFileHandle h = new RestoreFileHandle(f, 500);   // as the restore's file writers open it
        // The later chunk is written first, so the file shows chunks land at their offsets
        // whatever the order.
        h.seek(300);
        h.write(b, 0, b.length);
        h.seek(0);
        h.write(a, 0, a.length);
        // After 300 bytes from offset 0 the position is 300, not the file's end at 500.
        assertEquals(300, h.getPosition());
        h.finish();

        byte[] all = Files.readAllBytes(f.toPath());
        assertEquals(500, all.length);
        assertArrayEquals(a, Arrays.copyOfRange(all, 0, 300));
        assertArrayEquals(b, Arrays.copyOfRange(all, 300, 500));
    }

    @Test
    void encodesValuesLikeDataOutputAndRefusesReads() throws Exception {
        File f = new File(tmp.toFile(), "v.bin");
        RestoreFileHandle h = new RestoreFileHandle(f, 0);
        h.writeShort(0x1234);
        h.writeInt(-2);
        h.writeLong(1L << 40);
        h.writeBoolean(true);
        h.writeUTF("abc");
        // Reads throw IOException; the handle only writes.
        assertThrows(IOException.class, () -> h.readInt());
        h.finish();

        // Reading back with DataInputStream, in write order, checks that the encoding matches
        // DataOutput.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
        assertEquals(0x1234, in.readShort());
        assertEquals(-2, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertEquals(true, in.readBoolean());
        assertEquals("abc", in.readUTF());
    }

    @Test
    void writeBytesWritesOneLowBytePerChar() throws Exception {
        File f = new File(tmp.toFile(), "s.bin");
        RestoreFileHandle h = new RestoreFileHandle(f, 0);
        h.writeBytes("abc");
        h.finish();

        assertArrayEquals(new byte[] {'a', 'b', 'c'}, Files.readAllBytes(f.toPath()));
    }
}
