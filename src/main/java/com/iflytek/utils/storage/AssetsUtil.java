/*
 * Copies bundled assets to the file system: one asset is streamed to a local path, and an asset
 * directory is walked recursively, building the same tree under a target directory. Exceptions are
 * printed and not rethrown, so callers get no signal that a copy failed.
 */
package com.iflytek.utils.storage;

import android.content.Context;

import com.iflytek.utils.common.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AssetsUtil {

    public static final void copyFileFromAssets(Context context, String assetfile, String localfile) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            File file = new File(localfile);
            // An existing target is deleted before writing, and the parent directories are created
            // next so the output stream can open.
            if (file.exists()) {
                file.delete();
            }

            file.getParentFile().mkdirs();
            in = new BufferedInputStream(context.getAssets().open(assetfile));
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[4096];
            int read = 0;
            // Copies in 4096-byte chunks; read returns -1 at the end of the asset, and only the
            // bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }

    }

    public static void copyFilesFromAssets(Context context, String assetDir, String dir) {
        try {
            String[] files = context.getAssets().list(assetDir);
            // An asset with no listed children is copied as a file; for example, assetDir "db"
            // holding "a.dat" copies to dir/a.dat.
            if (files.length > 0) {
                File file = new File(dir);
                file.mkdirs();
                for (String fileName : files) {
                    copyFilesFromAssets(context, assetDir + "/" + fileName, dir + "/" + fileName);
                }
            } else {
                copyFileFromAssets(context, assetDir, dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
