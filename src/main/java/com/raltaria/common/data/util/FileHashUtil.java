/*
 * Computes a file's MD5 as lowercase hex by streaming the file through MessageDigest in 8 KB
 * chunks.
 */
package com.raltaria.common.data.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件校验
 */
public final class FileHashUtil {

    /**
     * 文件的MD5，32位小写十六进制；读取失败时返回""
     */
    public static String getFileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0-255 and padding to two digits keeps every byte at two characters,
                // so byte -1 becomes "ff" and 5 becomes "05", giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, yields "".
            return "";
        }
    }
}
