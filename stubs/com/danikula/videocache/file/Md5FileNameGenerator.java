// Stand-in for AndroidVideoCache's Md5FileNameGenerator (com.danikula.videocache.file), which the
// registry doesn't serve. Names a URL's cache file: the MD5 of the URL in hex, plus the URL's file
// extension when it has a short one (so a player still sees the type of a cached file).
package com.danikula.videocache.file;

import android.webkit.MimeTypeMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String name = md5(url);
        if (extension == null || extension.isEmpty() || extension.length() > MAX_EXTENSION_LENGTH) {
            return name;
        }
        return name + "." + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
