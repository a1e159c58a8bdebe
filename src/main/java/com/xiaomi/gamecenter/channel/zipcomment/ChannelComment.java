package com.xiaomi.gamecenter.channel.zipcomment;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.gamecenter.channel.zipcomment.eocd.CommentCrypto;
import com.xiaomi.gamecenter.channel.zipcomment.eocd.CommentException;
import com.xiaomi.gamecenter.channel.zipcomment.eocd.EndRecordReader;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ZIP包注释处理类
 */
public final class ChannelComment {

    private static char[] HEX_DIGITS =
            new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 读取ZIP渠道号的注释
     * 
     * @param f
     * @return 渠道号
     */
    public static String readComment(File f) throws Exception {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, XorStringDecoder.decode("", ""));

            long fileLength = raf.length();

            byte[] magic = ChannelMarker.MAGIC;
            byte[] magicFound = new byte[magic.length];

            raf.seek(fileLength - ChannelMarker.MAGIC.length);
            raf.readFully(magicFound);
            if (!isMagic(magicFound)) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            // comment length
            raf.seek(fileLength - ChannelMarker.MAGIC.length - 2);
            short commentLen = readLeShort(raf);
            if (commentLen <= 0) {
                // no comment
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            // read comment
            raf.seek(fileLength - ChannelMarker.MAGIC.length - 2 - commentLen);
            byte[] comment = new byte[commentLen];
            raf.readFully(comment);
            byte[] decryptData = CommentCrypto.decrypt(comment);
            String charset = XorStringDecoder.decode("", "");
            String channel = new String(decryptData, charset);
            return channel;
        } finally {
            if (raf != null) {
                raf.close();
                raf = null;
            }
        }
    }

    public static String computeDigest(String filename, String alg) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile raf = new RandomAccessFile(filename, XorStringDecoder.decode("", ""));
        try {
            long fileLength = raf.length();

            // Skip if there is no comment magic bytes.
            byte[] magic = ChannelMarker.MAGIC;
            byte[] magicFound = new byte[magic.length];

            raf.seek(fileLength - ChannelMarker.MAGIC.length);
            raf.readFully(magicFound);
            if (!isMagic(magicFound)) {
                return null;
            }

            // Skip if comment length is zero.
            raf.seek(fileLength - ChannelMarker.MAGIC.length - 2);
            short commentLen = readLeShort(raf);
            if (commentLen <= 0) {
                return null;
            }

            raf.seek(0);
            MessageDigest digest = MessageDigest.getInstance(alg);

            // Copy apk bytes.
            byte[] buffer = new byte[8192];
            long readLen = 0;
            long remain = raf.length() - (commentLen + ChannelMarker.MAGIC.length + 4);
            while (readLen < remain) {
                long canRead = remain - readLen;
                if (canRead > buffer.length) {
                    canRead = buffer.length;
                }
                int readed = raf.read(buffer, 0, (int) canRead);
                if (readed == -1) {
                    break;
                }
                readLen += readed;
                digest.update(buffer, 0, readed);
            }

            // Copy new comment length (0).
            digest.update((byte) 0);
            digest.update((byte) 0);

            return toHex(digest.digest());
        } finally {
            raf.close();
        }
    }

    private static short readLeShort(DataInput in) throws IOException {
        byte[] buffer = new byte[2];
        in.readFully(buffer);
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static void writeLeShort(int value, DataOutput out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) value);
        out.write(buffer.array());
    }

    /**
     * 写入ZIP渠道号的注释内容(没有渠道号之前写入)
     * 
     * @param file
     * @param info
     * @throws Exception
     */
    public static void writeComment(File file, String info) throws Exception {
        if (file == null || !file.exists() || !file.isFile() || info == null || info.isEmpty()) {
            throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                .append(file).append(XorStringDecoder.decode("", "")).append(info)
                .toString());
        }

        byte[] data = CommentCrypto.encrypt(info);

        Pair endInfo;
        boolean isZip64 = false;
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile endRaf = new RandomAccessFile(file,
                    XorStringDecoder.decode("", ""));
            endInfo = CommentCrypto.readCommentBlock(endRaf); // 返回eocd的起始位置
            long zip64_eocd_offset = ((Long) endInfo.getSecond()).longValue() - 20;
            if (zip64_eocd_offset >= 0) {
                endRaf.seek(zip64_eocd_offset);

                int zip64Signature = endRaf.readInt();
                if (zip64Signature == 0x504B0607) {
                    isZip64 = true; // zip64格式的apk压缩文件，暂不写入注释
                }
            }
            endRaf.close();
        } else {
            endInfo = null;
        }
        if (isZip64) {
            throw new CommentException(XorStringDecoder.decode("", ""));
        }
        ByteBuffer firstbuffer = (ByteBuffer) endInfo.getFirst();
        if (firstbuffer.remaining() == 22) { // EoCD的大小为22，其中最后的两个字节为注释长度
            RandomAccessFile raf = new RandomAccessFile(file, XorStringDecoder.decode("", ""));
            raf.seek(file.length() - 2);
            int commentLength = data.length + 2 + ChannelMarker.MAGIC.length;
            writeLeShort(commentLength, raf);
            raf.write(data);
            writeLeShort(data.length, raf);
            raf.write(ChannelMarker.MAGIC);
            raf.close();

        } else {
            if (endsWithMagic(file))
                return;

            // comment length field lies at offset 20 of the EOCD record
            int zipCommentLength =
                    EndRecordReader.readUnsignedShort((ByteBuffer) endInfo.getFirst(), 20);

            int zipCommentNewLength = data.length + zipCommentLength + 2 + ChannelMarker.MAGIC.length;

            byte[] jarData = data;
            RandomAccessFile raf = new RandomAccessFile(file, XorStringDecoder.decode("", ""));

            raf.seek(((Long) endInfo.getSecond()).longValue() + 22 - 2);

            writeLeShort(zipCommentNewLength, raf);
            raf.seek(((Long) endInfo.getSecond()).longValue() + 22 + zipCommentLength);
            raf.write(jarData);
            writeLeShort(data.length, raf);
            raf.write(ChannelMarker.MAGIC);
            raf.close();
        }
    }

    private static boolean isMagic(byte[] magic) {
        if (magic.length != ChannelMarker.MAGIC.length) {
            return false;
        }

        for (int i = 0; i < ChannelMarker.MAGIC.length; i++) {
            if (magic[i] != ChannelMarker.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            hex.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            hex.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return hex.toString();
    }

    /**
     * 移除ZIP的注释信息
     * 
     * @param file
     * @throws Exception
     */
    public static boolean removeComment(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(new StringBuilder(XorStringDecoder.decode("", "")).append(file).toString());
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, XorStringDecoder.decode("", ""));
            long fileLength = raf.length();
            // Skip if there is no comment magic bytes.
            byte[] magic = ChannelMarker.MAGIC;
            byte[] magicFound = new byte[magic.length];
            raf.seek(fileLength - ChannelMarker.MAGIC.length);
            raf.readFully(magicFound);
            if (!isMagic(magicFound)) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }

            // comment length
            raf.seek(fileLength - ChannelMarker.MAGIC.length - 2);
            short commentLen = readLeShort(raf);
            if (commentLen <= 0) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            // reset the EOCD comment length and cut off the comment
            Pair endInfo = CommentCrypto.readCommentBlock(raf);
            raf.seek(((Long) endInfo.getSecond()).longValue() + 22 - 2);
            int zipCommentLength = readLeShort(raf) & 0xFFFF;
            raf.seek(((Long) endInfo.getSecond()).longValue() + 22 - 2);
            writeLeShort(zipCommentLength - (commentLen + ChannelMarker.MAGIC.length + 2), raf);
            raf.setLength(file.length() - (commentLen + ChannelMarker.MAGIC.length + 2));
            raf.close();
            return true;
        } finally {
            if (raf != null) {
                raf.close();
                raf = null;
            }
        }
    }

    /**
     * 验证apk(jar)中是否存在所需条目
     * 
     * @param file 文件
     * @return
     */
    public static boolean hasSignatureEntries(File file) {
        try {
            JarFile jarFile = new JarFile(file);
            boolean isSign = false;
            JarEntry jarEntry = jarFile.getJarEntry(XorStringDecoder.decode("", ""));
            JarEntry signJarEntry = null;
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry currEntry = entries.nextElement();
                if (currEntry.getName().matches(XorStringDecoder.decode("", ""))) {
                    signJarEntry = jarFile.getJarEntry(currEntry.getName());
                    break;
                }
            }
            if (jarEntry != null && signJarEntry != null) {
                isSign = true;
            } else {
                isSign = false;
            }
            jarFile.close();
            return isSign;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean endsWithMagic(File input) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(input, XorStringDecoder.decode("", ""));
            long fileLength = raf.length();

            byte[] magic = ChannelMarker.MAGIC;
            byte[] magicFound = new byte[magic.length];

            raf.seek(fileLength - ChannelMarker.MAGIC.length);
            raf.readFully(magicFound);
            return isMagic(magicFound);
        } finally {
            if (raf != null) {
                raf.close();
                raf = null;
            }
        }
    }
}
