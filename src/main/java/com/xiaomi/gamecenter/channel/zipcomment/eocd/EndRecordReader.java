package com.xiaomi.gamecenter.channel.zipcomment.eocd;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.gamecenter.channel.zipcomment.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class EndRecordReader {
	
	private static int findEndRecordOffset(ByteBuffer bytes) {
	    // Buffers are by default BIG_ENDIAN and we want to read little-endian data.
	    if (bytes.order() != ByteOrder.LITTLE_ENDIAN) {
	      throw new IllegalArgumentException(
	          XorStringDecoder.decode("", ""));
	    }

	    // 22 is the minimum size of the EOCD record
	    int recordStartOffset = bytes.capacity() - 22;

	    if (recordStartOffset < 0) {
	      return -1;
	    }

	    int maxCommentLength = 65535;
	    int maxNumStepsToTry = Math.min(recordStartOffset, maxCommentLength);

	    for (int i = 0; i <= maxNumStepsToTry; i++) {
	      int currentOffset = recordStartOffset - i;

	      // EOCD signature
	      if (bytes.getInt(currentOffset) == 0x06054b50) {
	        int commentLength = readUnsignedShort(bytes, currentOffset + 20);
		    if (commentLength == i) {
		    		 return currentOffset;
				}
	      }
	    }

	    return -1;
	  }

	 public static int readUnsignedShort(ByteBuffer buffers, int offset) {
	    return buffers.getShort(offset) & 0xffff;
	  }

	 static Pair readEndRecord(RandomAccessFile f) throws IOException {
	    long fileLength = f.length();
	    if (fileLength < 22) {
	      return null;
	    }

	    // First, try to read reasonable amount to cover most end headers
	    Pair info = searchEndRecord(f, 0);
	    if (info != null) {
	    		return info;
	    }

	    // Not found. Try to read all.
	    info = searchEndRecord(f, 65535);
		if (info != null) {
			return info;
		}
	    return null;
	  }
	 
	private static Pair searchEndRecord(RandomAccessFile f, int expectedCommentLength) throws IOException {
	    if (expectedCommentLength < 0 || expectedCommentLength > 65535) {
	      throw new IllegalArgumentException(XorStringDecoder.decode("", "") + expectedCommentLength);
	    }

	    long fileLength = f.length();
	    if (fileLength < 22) { // 判断文件是否小于EOCD固定长度
	      return null;
	    }

	    int readLength =
	        22 + (int) Math.min(expectedCommentLength, fileLength - 22);
	    ByteBuffer bytes = ByteBuffer.allocate(readLength);
	    bytes.order(ByteOrder.LITTLE_ENDIAN);

	    // 定位文件读取位置
	    long readOffset = fileLength - bytes.capacity(); // fileLength - readLength， 为readEndRecord的起始位置
	    f.seek(readOffset);
	    f.readFully(bytes.array(), bytes.arrayOffset(), bytes.capacity());

	    int endRecordOffset = findEndRecordOffset(bytes);
	    if (endRecordOffset == -1) {
	      return null;
	    }

	    // Position the buffers from where the end record starts up until its end. returns the results
	    ((Buffer) bytes).position(endRecordOffset);
	    ByteBuffer recordBuffer = bytes.slice();
	    recordBuffer.order(ByteOrder.LITTLE_ENDIAN);

	    // recordBuffer.capacity() == 22 + commentLength
	    return Pair.of(recordBuffer, readOffset + endRecordOffset);
	  }
	
	
	

}
