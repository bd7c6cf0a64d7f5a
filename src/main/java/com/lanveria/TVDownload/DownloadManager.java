package com.lanveria.TVDownload;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件下载：每个下载在自己的线程上进行，同一 url 正在下载时不重复添加；
 * isResume 为 true 时从已下载的部分续传。
 */
public class DownloadManager {
	private static final long PROGRESS_PERIOD = 1000;
	private final Set<String> mDownloading = new HashSet<String>();

	public DownloadManager(Context context) {

	}

	public boolean checkAddNewDownload(final String url, final String fileName, final String savePath,
			final boolean isResume, final AjaxCallBack<File> callBack) {
		synchronized (mDownloading) {
			if (!mDownloading.add(url)) {
				return false;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, new File(savePath), isResume, callBack);
				} finally {
					synchronized (mDownloading) {
						mDownloading.remove(url);
					}
				}
			}
		}, "Download " + fileName).start();
		return true;
	}

	private void download(String url, File file, boolean isResume, AjaxCallBack<File> callBack) {
		callBack.onStart();
		try {
			long start = isResume && file.exists() ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) {
				// 已经下载完整
				callBack.onSuccess(file);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				callBack.onFailure(new Exception("HTTP " + code), code, conn.getResponseMessage());
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			long total = start + conn.getContentLength();
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buf = new byte[8192];
				long current = start;
				long reported = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					// 进度按定时周期报告（每秒最多一次），下载完时再报一次
					long now = System.currentTimeMillis();
					if (now - reported >= PROGRESS_PERIOD || current == total) {
						reported = now;
						callBack.onLoading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callBack.onSuccess(file);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.toString());
		}
	}
}
