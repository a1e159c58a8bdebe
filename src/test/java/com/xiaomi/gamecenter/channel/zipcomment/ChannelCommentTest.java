/*
 * Exercises ChannelComment on a small zip built with one entry. Write, read and remove must each
 * throw, and the file's bytes must be unchanged afterwards. A missing file or an empty channel
 * must be refused with a plain Exception.
 */
package com.xiaomi.gamecenter.channel.zipcomment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The channel id in the zip comment. The AES key and the RandomAccessFile modes are hidden (""), so writing
 * stops at the encryption and reading/removing at opening the file; the zip is left as it was.
 */
public class ChannelCommentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A real zip written by ZipOutputStream, so it has a valid end record. Its only entry is
     * classes.dex, so it has no signature entries.
     */
    private File makeZip() throws Exception {
        File zip = tmp.newFile("app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void writeReadAndRemoveStopAtTheHiddenKeyAndFileMode() throws Exception {
        File zip = makeZip();
        byte[] before = Files.readAllBytes(zip.toPath());

        assertThrows(Exception.class, () -> ChannelComment.writeComment(zip, "channel-7"));
        assertThrows(IllegalArgumentException.class, () -> ChannelComment.readComment(zip));
        assertThrows(IllegalArgumentException.class, () -> ChannelComment.removeComment(zip));
        // For the same file, CommentCrypto.readComment returns null instead of throwing.
        assertNull(com.xiaomi.gamecenter.channel.zipcomment.eocd.CommentCrypto.readComment(zip));

        // The byte-for-byte comparison shows that none of the failed calls left a partial write
        // behind.
        assertArrayEquals(before, Files.readAllBytes(zip.toPath()));
    }

    @Test
    public void refusesAMissingFileOrAnEmptyChannel() throws Exception {
        File zip = makeZip();
        Exception missing = assertThrows(Exception.class,
                () -> ChannelComment.writeComment(new File(tmp.getRoot(), "none.apk"), "c"));
        // Comparing getClass() checks that the exception is exactly Exception, whereas
        // assertThrows alone would also pass for any subclass.
        assertEquals(Exception.class, missing.getClass());
        Exception empty = assertThrows(Exception.class, () -> ChannelComment.writeComment(zip, ""));
        assertEquals(Exception.class, empty.getClass());
        assertFalse(ChannelComment.hasSignatureEntries(zip));
    }
}
