package com.xiaomi.gamecenter.channel.zipcomment.eocd;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.gamecenter.channel.zipcomment.ChannelComment;
import com.xiaomi.gamecenter.channel.zipcomment.Pair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommentCrypto {
	

	public static Pair readCommentBlock(RandomAccessFile apkf) throws CommentException, IOException {

		Pair endRecordInfo = EndRecordReader.readEndRecord(apkf);
		if (endRecordInfo==null){
			throw new CommentException(XorStringDecoder.decode("", ""));
		}
	
		return endRecordInfo;
	}

	public static String readComment(File apkFile){
		try {
			return ChannelComment.readComment(apkFile);
		} catch (Exception e) {
			System.out.println(new StringBuilder(XorStringDecoder.decode("", "")).append(apkFile.getAbsolutePath()).append(XorStringDecoder.decode("", "")).toString());
		}
		return null;
	}

	public static byte[] encrypt(String info) throws Exception  {
		byte[] keyBytes;

		SecretKeySpec keyspec1;
		Cipher cipher1;
		try {
			keyBytes = hexToBytes(XorStringDecoder.decode("", ""));
			if(keyBytes==null) {
				System.out.print(XorStringDecoder.decode("", ""));
				throw new Exception(XorStringDecoder.decode("", ""));
			}
			if (keyBytes.length!=16){
				throw new Exception(XorStringDecoder.decode("", ""));
			}
			keyspec1 = new SecretKeySpec(keyBytes, XorStringDecoder.decode("", ""));
			cipher1 = Cipher.getInstance(XorStringDecoder.decode("", ""));
			cipher1.init(1, keyspec1);
			return cipher1.doFinal(info.getBytes(XorStringDecoder.decode("", "")));
		} catch (Exception e) {
			System.out.println(XorStringDecoder.decode("", ""));
			throw new Exception(XorStringDecoder.decode("", ""), e);
		}
		
	}

	public static byte[] decrypt(byte[] encryText) throws Exception {
		byte[] keyBytes;

		SecretKeySpec keyspec1;
		Cipher cipher1;


		try {
			keyBytes = hexToBytes(XorStringDecoder.decode("", ""));
			if(keyBytes==null) {
				System.out.print(XorStringDecoder.decode("", ""));
				throw new Exception(XorStringDecoder.decode("", ""));
			}
			if (keyBytes.length!=16){
				throw new Exception(XorStringDecoder.decode("", ""));
			}
			keyspec1 = new SecretKeySpec(keyBytes, XorStringDecoder.decode("", ""));
			cipher1 = Cipher.getInstance(XorStringDecoder.decode("", ""));
			cipher1.init(Cipher.DECRYPT_MODE, keyspec1);
			return cipher1.doFinal(encryText);
		} catch (Exception e) {
			System.out.println(XorStringDecoder.decode("", ""));
			throw new Exception(XorStringDecoder.decode("", ""), e);
		}

	}

	public static byte[] hexToBytes(String hex) {
		int len = hex.length();
		if (len%2==1)
			return null;
		byte[] bys =new byte[len/2];
		for(int i=0;i!=bys.length;i++)
			bys[i]=(byte)Integer.parseInt(hex.substring(i<<1, (i<<1)+2), 16);
		return bys;
	}


}
