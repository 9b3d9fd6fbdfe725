/*
 * Computes MD5 and SHA-1 style digests of files, byte arrays and strings and returns them as
 * lowercase hex strings. The methods are static and independent of each other. The file variants
 * stream the file through a buffer, so a large file never has to fit in memory. Failures come back
 * as return values rather than exceptions, either null or an empty string depending on the method.
 */
package com.lannerio.apk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件md5加密
 */

public class MD5 {

    //MessageDigest.getInstance("MD5")则生成一个提供信息摘要算法的对象MessageDigest
    public static String getFileMD5(File f) { // 获取一个文件的md5值(可处理大文件)
        // A directory or a missing path returns null. Any error while opening, reading or
        // digesting returns an empty string, so callers must check for both.
        if (!f.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        StringBuffer hex = new StringBuffer("");

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            return "";
        }

        byte[] b = digest.digest();

        // Turns each digest byte into two hex digits. A negative byte such as -1 becomes 255 and
        // prints "ff", and a value below 16 such as 10 gets a leading zero and prints "0a", so
        // MD5's 16 bytes give 32 characters.
        for (int i = 0; i < b.length; i++) {
            int a = b[i];
            if (a < 0)
                a += 256;
            if (a < 16)
                hex.append("0");
            hex.append(Integer.toHexString(a));
        }
        return hex.toString();
    }

    //MessageDigest.getInstance("SHA")则生成一个提供信息摘要算法的对象MessageDigest
    public static String getFileSHA(File f) { // 获取一个文件的sha值(可处理大文件)
        // Follows the same null and empty-string rules and the same hex conversion as getFileMD5;
        // only the algorithm name passed to MessageDigest differs.
        if (!f.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        StringBuffer hex = new StringBuffer("");

        try {
            digest = MessageDigest.getInstance("SHA");
            in = new FileInputStream(f);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            return "";
        }

        byte[] b = digest.digest();

        for (int i = 0; i < b.length; i++) {
            int a = b[i];
            if (a < 0)
                a += 256;
            if (a < 16)
                hex.append("0");
            hex.append(Integer.toHexString(a));
        }
        return hex.toString();
    }



    //MessageDigest.getInstance("SHA-1")生成一个提供信息摘要算法的对象MessageDigest
    public static String getFileSHA1(File f) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Reads the file in chunks of 1024 * 10240 bytes, which is 10 MiB.
            byte[] buffer = new byte[1024 * 10240];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // A signum of 1 makes BigInteger treat the digest as unsigned, but toString(16) drops
            // leading zeros. The loop below pads the result back to SHA-1's 40 hex digits; a
            // digest starting with byte 0x0a would otherwise print 39 characters.
            String sha1 = new BigInteger(1, digest.digest()).toString(16);
            int fillLength = 40 - sha1.length();
            if (fillLength > 0) {
                for (int i = 0; i < fillLength; i++) {
                    sha1 = "0" + sha1;
                }
            }
            return sha1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * A null array throws inside the try block, so this method returns null for it.
     */
    public static String getFileSHA1(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(bytes, 0, bytes.length);
            String sha1 = new BigInteger(1, digest.digest()).toString(16);
            int fillLength = 40 - sha1.length();
            if (fillLength > 0) {
                for (int i = 0; i < fillLength; i++) {
                    sha1 = "0" + sha1;
                }
            }
            return sha1;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }



    public static String getByteArrayMD5(byte[] bytes) {
        // Null or empty input returns null, while an unavailable algorithm returns an empty
        // string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        MessageDigest digest = null;
        StringBuffer hex = new StringBuffer("");

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
        } catch (Exception e) {
            return "";
        }

        byte[] b = digest.digest();
        for (int i = 0; i < b.length; i++) {
            int a = b[i];
            if (a < 0)
                a += 256;
            if (a < 16)
                hex.append("0");
            hex.append(Integer.toHexString(a));
        }
        return hex.toString();
    }

    public static String toMD5(String info) {
        StringBuffer hex = new StringBuffer("");
        try {
            //获取一个MessageDigest 但是没有提供实际的信息摘要算法，而在方法中填入
            MessageDigest md = MessageDigest.getInstance("MD5");  //产生一个关联MD5字符串的MessageDigest对象
            // getBytes() uses the platform default charset, so the same text hashes differently
            // under different default charsets.
            md.update(info.getBytes());  //使用指定的 byte数 组更新摘要
            byte[] b = md.digest();  //通过执行诸如填充之类的最终操作完成哈希计算
            for (int i = 0; i < b.length; i++) {
                int a = b[i];
                if (a < 0)
                    a += 256;
                if (a < 16)
                    hex.append("0");
                hex.append(Integer.toHexString(a));
            }

        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        return hex.toString();
    }

}
