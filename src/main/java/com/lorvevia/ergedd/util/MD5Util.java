/*
 * Computes MD5 digests of strings, byte arrays and streams, and a lowercase hex form for strings;
 * the byte array and stream variants share getDigest, and updateDigest feeds a stream through a
 * 1024-byte buffer until end of stream.
 */
package com.lorvevia.ergedd.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final String TAG = "MD5Util";
    private static final int STREAM_BUFFER_LENGTH = 1024;

    public static MessageDigest getDigest(final String algorithm)
            throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }

    public static byte[] md5(final String data) {
        // getBytes uses the platform default charset, so the same text can hash differently on
        // devices where that charset differs.
        return md5(data.getBytes());
    }

    public static byte[] md5(final byte[] data) {
        try {
            final MessageDigest messageDigest = getDigest("MD5");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null instead of an exception when MD5 is not available.
            return null;
        }
    }

    public static byte[] md5(final InputStream data)
            throws NoSuchAlgorithmException, IOException {
        return updateDigest(getDigest("MD5"), data).digest();
    }

    public static MessageDigest updateDigest(final MessageDigest digest,
                                             final InputStream data) throws IOException {
        final byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        // The stream is read to its end but never closed here; closing it stays with the caller.
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }

        return digest;
    }

    /**
     * 获取字符串MD5值
     */
    public static String getMd5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so -1 becomes 255 and prints as ff, while 10 gets a leading 0
                // to print as 0a; the 16 digest bytes thus give 32 characters.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();// 32位十六进制字符串
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Fallback result when MD5 is not available.
        return "";
    }
}
