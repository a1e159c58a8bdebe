/*
 * Tests EndRecordReader.readEndRecord on files written by ZipOutputStream and on files that are
 * not zips. The returned Pair holds a ByteBuffer as its first value and the end record's offset in
 * the file as its second. A null result means that no record was found.
 */
package com.xiaomi.gamecenter.channel.zipcomment.eocd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.xiaomi.gamecenter.channel.zipcomment.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The search for the zip's end record, on which reading and writing the channel comment rest. */
public class EndRecordReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Pair read(File f) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            return EndRecordReader.readEndRecord(raf);
        }
    }

    @Test
    public void findsTheRecordThatStartsTheBuffer() throws Exception {
        // an empty zip is its 22-byte end record alone: the record is at the very start of what is read
        File empty = tmp.newFile("empty.zip");
        new ZipOutputStream(new FileOutputStream(empty)).close();
        assertEquals(22, empty.length());

        Pair info = read(empty);
        assertNotNull(info);
        assertEquals(0L, info.getSecond());
    }

    @Test
    public void findsTheRecordBeforeAComment() throws Exception {
        File zip = tmp.newFile("commented.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a"));
            out.write(7);
            out.closeEntry();
            out.setComment("hello");
        }
        Pair info = read(zip);
        // The 22-byte end record is followed by the 5-byte comment "hello", so the record starts
        // 27 bytes before the end of the file.
        assertEquals(zip.length() - 22 - 5, info.getSecond());
        // Offset 20 of the end record is the ZIP comment-length field, which must read 5 for
        // "hello".
        assertEquals(5, EndRecordReader.readUnsignedShort((ByteBuffer) info.getFirst(), 20));
    }

    @Test
    public void noRecordInATooShortOrForeignFile() throws Exception {
        File shortFile = tmp.newFile("short.bin");
        // Ten bytes are fewer than the 22 bytes of the smallest end record, so no record can be
        // found.
        java.nio.file.Files.write(shortFile.toPath(), new byte[10]);
        assertNull(read(shortFile));
        File foreign = tmp.newFile("foreign.bin");
        // A hundred zero bytes are long enough to hold a record but contain no end-record
        // signature.
        java.nio.file.Files.write(foreign.toPath(), new byte[100]);
        assertNull(read(foreign));
    }
}
