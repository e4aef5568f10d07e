package com.lorvevia.ergedd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Deletes the file at the path; a null path or a missing file does nothing.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes everything inside the folder, subfolders included, and keeps the folder.
     */
    public static void deleteFolderChildren(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFolderChildren(child);
            }
            child.delete();
        }
    }

    /**
     * Moves the file into the directory under the same name, replacing a file of that name. A
     * rename is tried first; across file systems the file is copied and the original deleted. A
     * failed copy is not thrown: the caller sees that the file is not in the directory.
     */
    public static void moveFile(String sourcePath, String directory) {
        File source = new File(sourcePath);
        File dir = new File(directory);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        if (target.exists()) {
            target.delete();
        }
        if (source.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return;
        }
        source.delete();
    }
}
