package com.lanveria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	/**
	 * 解压 zip 到目标目录，保留目录结构。
	 */
	public static boolean Unzip(String zipFile, String destDir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File f = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						f.mkdirs();
					} else {
						f.getParentFile().mkdirs();
						TVFileUtil.writeStream(in, f);
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
