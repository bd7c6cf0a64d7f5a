/*
 * Provides a recursive delete and the reading or replacing of a one-line text file, each
 * swallowing I/O errors.
 */
package com.iflytek.utils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /**
     * 删除文件或目录（含子目录）
     */
    public static void Delete(File file) {
        // listFiles is null for plain files, which ends the recursion; children go first because a
        // directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                Delete(child);
            }
        }
        // A failed delete is ignored, and nothing is returned.
        file.delete();
    }

    /**
     * 读第一行，读不到时为null
     */
    public static String readline(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // An empty file also gives null.
            return reader.readLine();
        } catch (IOException e) {
            // A missing file lands here too, because FileReader throws FileNotFoundException.
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * 覆盖写入一行，需要时建父目录
     */
    public static void writeline(File file, String line) {
        FileWriter writer = null;
        try {
            file.getParentFile().mkdirs();
            writer = new FileWriter(file);
            // The writer opens in overwrite mode, so old content is replaced and the file ends
            // with a single newline.
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }
}
