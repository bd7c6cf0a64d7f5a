/*
 * Computes SHA-1 digests of streams and files, reading in 4 KB blocks.
 */
package com.iflytek.utils.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * 流的SHA-1摘要（读完关闭）
     */
    public static byte[] createSha1(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes actually read are hashed, so a short final read adds no stale
                // buffer bytes.
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is required on Java platforms; the checked exception is wrapped to fit the
            // IOException signature.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public static byte[] createSha1(File file) throws IOException {
        // The stream opened here is closed by the stream overload.
        return createSha1(new FileInputStream(file));
    }
}
