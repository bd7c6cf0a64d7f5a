/*
 * Copies the native libraries for one CPU architecture out of an APK archive into a directory. The
 * scan gathers zip entries under lib/ that end in .so and groups them by parent folder. One group
 * is chosen: the only one, or else the best match in a preference list built from the device ABIs.
 * Each chosen file is written flat into the target directory, failures are logged rather than
 * thrown, and the archive is closed whenever it was opened.
 */
package com.iflytek.aichang.tv.utils;

import android.text.TextUtils;

import com.iflytek.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtil {

    public static final void extractNativeLibsFromApk(String apkFilePath, String extractPath){
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFilePath);

            // Null means the archive has no .so under lib/, or that none of its folders matches a
            // preferred architecture name.
            List<ZipEntry> usedNativeLibZipEntry = findUsedNativeLibZipEntry(zipFile);
            if (usedNativeLibZipEntry == null) {
                Logger.log().e("extractSoLibsFromApk not find preferred arch OR apk not include so!");
                return;
            }

            File extractDir = new File(extractPath);
            // The result is ignored. If the directory is missing afterwards, opening an output
            // file fails and the outer catch logs it.
            extractDir.mkdirs();

            for (ZipEntry zipEntry : usedNativeLibZipEntry) {
                extractSingleFile(zipFile, zipEntry, extractPath);
            }
        }catch (Exception e){
            Logger.log().e("extractSoLibsFromApk failed!", e);
        }finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final void extractSingleFile(ZipFile zipFile, ZipEntry zipEntry, String extractPath) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            // Only the file name is kept, so entries land directly in extractPath without their
            // architecture folder.
            File extractFile = new File(extractPath + "/" + StringUtil.getFileName(zipEntry.getName()));
            bos = new BufferedOutputStream(new FileOutputStream(extractFile));

            byte[] data = new byte [4096];
            int count = -1;
            // Copies in 4096-byte chunks until read returns -1 at the end of the entry.
            while((count = bis.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            bos.flush();
        }finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static final List<ZipEntry> findUsedNativeLibZipEntry(ZipFile zipFile){
        List<ZipEntry> usedNativeLibZipEntry = null;
        HashMap<String, List<ZipEntry>> allNativeLibZipEntries = findAllFilesWithExt(zipFile);
        if (allNativeLibZipEntries.size() == 0) {
            return usedNativeLibZipEntry;
        }

        if (allNativeLibZipEntries.size() == 1) {
            // With a single architecture folder, that folder is used whatever the device ABI is.
            usedNativeLibZipEntry =  (List<ZipEntry>) allNativeLibZipEntries.values().toArray()[0];
            return usedNativeLibZipEntry;
        }
        List<String> preferArchNames = getPreferArchNames();

        // Later entries in the preference list win
        for (int index = preferArchNames.size() - 1; index >= 0; index--) {
            String archName = preferArchNames.get(index);
            // Example: with the list [armeabi, arm64-v8a] and folders for both, the backward loop
            // checks lib/arm64-v8a first and picks it.
            usedNativeLibZipEntry = allNativeLibZipEntries.get("lib/" + archName);
            if (usedNativeLibZipEntry != null) {
                break;
            }
        }
        return usedNativeLibZipEntry;
    }

    private static final HashMap<String, List<ZipEntry>> findAllFilesWithExt(ZipFile zipFile){
        HashMap<String, List<ZipEntry>> allNativeLibZipEntry = new HashMap<>();
        Enumeration<?> emu = zipFile.entries();
        while (emu.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) emu.nextElement();
            // Both the prefix and the suffix must match, so .so files outside lib/ are ignored.
            if(zipEntry.getName().startsWith("lib/") && zipEntry.getName().endsWith(".so")){
                String parentPath = StringUtil.getParentPath(zipEntry.getName());
                List<ZipEntry> zipEntries = allNativeLibZipEntry.get(parentPath);
                if (zipEntries == null) {
                    zipEntries = new ArrayList<>();
                }
                zipEntries.add(zipEntry);
                // Putting the list back is harmless for an existing key and stores it for a new
                // one.
                allNativeLibZipEntry.put(parentPath, zipEntries);
            }
        }
        return allNativeLibZipEntry;
    }

    private static final List<String> getPreferArchNames(){
        List<String> archLists = new ArrayList<>();
        // armeabi always comes first, so it is the lowest-priority fallback. The two device ABIs
        // follow and are skipped when empty or already listed.
        archLists.add("armeabi");
        String preferArchName = DeviceUtils.get_CPU_ABI();
        if (!TextUtils.isEmpty(preferArchName) && !archLists.contains(preferArchName)) {
            archLists.add(preferArchName);
        }
        preferArchName = DeviceUtils.get_CPU_ABI2();
        if (!TextUtils.isEmpty(preferArchName) && !archLists.contains(preferArchName)) {
            archLists.add(preferArchName);
        }
        return archLists;
    }
}
