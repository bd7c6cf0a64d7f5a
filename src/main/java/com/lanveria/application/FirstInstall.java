/*
 * Installs a packed game from the app's assets into internal storage and tracks its progress
 * across runs. checkInstall reads the saved status for a name. When the asset cyTVGames/<name>
 * exists, it copies that asset to a temp zip in the files directory (doCopy) and unpacks it there
 * (doUnZip), skipping steps already done and starting again from the copy when checkFiles finds
 * the unpacked folders missing or too small. Each step saves its status in SharedPreferences under
 * the app version code plus the name, so a new version starts over. installFinish removes the temp
 * zip.
 */
package com.lanveria.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanveria.engine.Game;
import com.lanveria.engine.made.Dict;
import com.lanveria.util.TVFileUtil;
import com.lanveria.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FirstInstall {
	private static String TAG = "FirstInstall";
	private static String SAVE_NAME = "cy_tvgames";
	private static String COPY_FILE = "temp_copy.zip";
	private final int minScriptNums = 30; //目录中lua脚本数量不大于这个值时 重新拷贝解压
	/**
	 * Install steps in order; save and load store these numbers, and checkInstall resumes from
	 * whichever one is stored.
	 */
	private static final int kNone = 0;
	private static final int kStartCopy = 1;
	private static final int kCopyEnd = 2;
	private static final int kStartUnZip = 3;
	private static final int kUnZipEnd = 4;
	/**
	 * Set while checkInstall runs; a call that finds it set returns at once.
	 */
	private boolean isWorking = false;
	static FirstInstall mInstall = null;

	/**
	 * Saves kStartCopy first, so if the copy is cut off, a later run still sees kStartCopy and
	 * copies again. Returns kCopyEnd, or kStartCopy after an IOException.
	 */
	protected int doCopy(String name) {
		int status = kCopyEnd;
		save(name, kStartCopy);
		String files_path = Game.getInstance().getApplication().getFilesDir()
				.toString();
		String path = files_path + "/" + COPY_FILE;
		try {
			String srcFile = "cyTVGames/" + name;
			copyBigDataBase(Game.getInstance(), path, srcFile);
		} catch (IOException e) {
			e.printStackTrace();
			save(name, kStartCopy);
			return kStartCopy;
		}
		save(name, kCopyEnd);
		return status;
	}

	/**
	 * Unpacks temp_copy.zip into the files directory and saves kUnZipEnd on success or kStartUnZip
	 * on failure. It returns kUnZipEnd either way, so the outcome shows only in the saved status
	 * on a later load.
	 */
	protected int doUnZip(String name) {
		save(name, kStartUnZip);
		String files_path = Game.getInstance().getApplication().getFilesDir()
				.toString();
		String path = files_path + "/" + COPY_FILE;
		if (ZipUtil.Unzip(path, files_path + "/")) {
			save(name, kUnZipEnd);
		} else {
			save(name, kStartUnZip);
		}

		return kUnZipEnd;
	}

	/**
	 * Strips the extension, then requires scripts/games/<base>, images/games/<base> and
	 * audio/ogg/games/<base> under the files directory, stopping at the first that is missing. For
	 * example, foo.zip checks .../scripts/games/foo, and the scripts folder must also give a
	 * TVFileUtil.getlist count above minScriptNums, so a count of 30 or fewer counts as not
	 * installed.
	 */
	protected boolean checkFiles(String name) {
		String files_path = Game.getInstance().getApplication().getFilesDir()
				.toString();

		ArrayList<String> list = new ArrayList<String>();
		list.add("/scripts/games/");
		list.add("/images/games/");
		list.add("/audio/ogg/games/");
		name = getFileNameNoEx(name);

		boolean ret = true;
		for (int i = 0; i < list.size(); i++) {

			String path = files_path + list.get(i) + name;
			if (!TVFileUtil.isDirExists(path)) {
				ret = false;
				break;
			} else if (list.get(i).contains("scripts")) {
				long num = TVFileUtil.getlist(new File(path));
				if (num <= minScriptNums) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the text after the last dot, so game.zip gives zip; with no dot, or a dot at the
	 * very end as in "game.", the whole name is returned unchanged.
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * Cuts at the last dot, so a.b.zip gives a.b and "game." gives game; a name with no dot, a
	 * null or an empty string is returned as is.
	 */
	public static String getFileNameNoEx(String filename) {

		if ((filename != null) && (filename.length() > 0)) {

			int dot = filename.lastIndexOf('.');

			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);

			}
		}
		return filename;
	}

	/**
	 * Copies an asset to dest in 1 KB chunks, creating or overwriting the file; an IOException
	 * from opening or reading is passed to the caller.
	 */
	public static void copyBigDataBase(Context ctx, String dest, String asset)
			throws IOException {
		String DB_PATH = dest;
		String original = asset;
		OutputStream myOutput = new FileOutputStream(DB_PATH);
		InputStream myInput = ctx.getAssets().open(original);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	/**
	 * Returns the saved status, or kStartCopy when the unpacked folders fail checkFiles; unlike
	 * init, it saves nothing.
	 */
	public int checkOverInstall(String name) {
		int status = load(name);
		if (!checkFiles(name)) {
			status = kStartCopy;
		}
		return status;
	}

	/**
	 * A saved kNone or kStartCopy runs the copy and, if that succeeds, the unzip in the same call.
	 * kCopyEnd or kStartUnZip runs only the unzip, and kUnZipEnd with folders that pass checkFiles
	 * does nothing. When the asset is absent, the name is simply marked kUnZipEnd.
	 */
	public void checkInstall(String name) {
		if (isWorking) {
			return;
		}
		isWorking = true;
		int status = load(name);

		if (!GameHelp.getInstance().assetIsExist(
				"cyTVGames/" + name)) {
			save(name, kUnZipEnd);
		} else {
			if (!checkFiles(name)) {
				Log.i(TAG, "status1:no dir " + name + status);
				status = kStartCopy;
			}
			Log.i(TAG, "status1: " + name + status);
			// A failed copy returns kStartCopy, which matches neither value below, so the unzip
			// waits for a later call.
			if (status == kNone || status == kStartCopy) {
				status = doCopy(name);
				Log.i(TAG, "status2: " + status);
			}
			if (status == kCopyEnd || status == kStartUnZip) {
				status = doUnZip(name);
				Log.i(TAG, "status3: " + status);
			}
			Log.i(TAG, name + "status3: " + status);
		}
		isWorking = false;
	}

	/**
	 * Deletes the temp zip left by doCopy, if there is one.
	 */
	public void installFinish() {
		String files_path = Game.getInstance().getApplication().getFilesDir()
				.toString();
		String path = files_path + "/" + COPY_FILE;
		File file = new File(path);
		if (file.exists()) {
			TVFileUtil.deleteFolder(path);
		}
	}

	public void disableFirstStatus() {
		SharedPreferences sharedPreferences = Game.getInstance()
				.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("first", false);
		editor.commit();
	}

	/**
	 * Saves kStartCopy when the folders fail checkFiles, so the next checkInstall copies again;
	 * otherwise the saved status is left alone.
	 */
	public void init(String name) {
		int status = load(name);
		if (!checkFiles(name)) {
			Log.i(TAG, "status1:no dir " + name + status);
			status = kStartCopy;
			save(name, status);
		}
	}

	// --------------------------------------------------------------------------------------
	// 安装相关分割线
	public void initContext(Context context) {
		// Must run before CopyAssets, which reads this context.
		this.context = context;
	}

	/**
	 * Recursively copies the asset folder assetDir into dir, which should end with a slash because
	 * subfolder paths are built as dir + name + "/". An entry whose name has a dot is copied as a
	 * file, overwriting any existing one; a name without a dot is treated as a folder and copied
	 * recursively. An empty assetDir means the assets root, so asset a/b.txt is copied to dir +
	 * a/b.txt.
	 */
	public void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = context.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			// If the asset folder cannot be listed, nothing is copied and no error is reported.
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					if (assetDir.length() != 0)
						in = context.getAssets().open(assetDir + "/" + fileName);
					else
						in = context.getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {
					if (assetDir.length() == 0)
						CopyAssets(fileName, dir + fileName + "/");
					else
						CopyAssets(assetDir + "/" + fileName, dir + fileName
								+ "/");
				}
			} catch (FileNotFoundException fe) {
				// An error on one entry is printed and the loop moves on to the next one.
				fe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	Context context;

	public void saveStatusToLua(final String name, final int status) {
		// Runs on the Lua thread, where it stores the status in the TVGamesSatus dictionary under
		// the name.
		Game.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setInt("TVGamesSatus", name, status);
			}

		});
	}

	/**
	 * Returns the app's versionCode as text, which save and load use as the key prefix.
	 */
	public String getVersionCodeStr() {
		String strPackageName = Game.getInstance().getPackageName();
		PackageInfo packInfo = null;
		PackageManager packageManager = Game.getInstance().getApplication()
				.getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(strPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		int versionCode = packInfo.versionCode;
		return String.valueOf(versionCode);
	}

	public void save(String name, int status) {
		// The key is the version code followed by the name; for example, version 12 and game.zip
		// give 12game.zip. Statuses saved by another version code are therefore not read, and a
		// new version starts from kNone.
		String key = getVersionCodeStr() + name;
		SharedPreferences sharedPreferences = Game.getInstance()
				.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, status);
		editor.commit();
	}

	/**
	 * Without the asset, the name counts as fully installed; otherwise the stored status is
	 * returned, or kNone if none was saved.
	 */
	public int load(String name) {
		if (!GameHelp.getInstance().assetIsExist(
				"cyTVGames/" + name)) {
			return kUnZipEnd;
		} else {
			String key = getVersionCodeStr() + name;
			SharedPreferences sharedPreferences = Game.getInstance()
					.getSharedPreferences(SAVE_NAME, Context.MODE_WORLD_READABLE);
			return sharedPreferences.getInt(key, kNone);
		}
	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static FirstInstall getInstall() {
		if (mInstall == null) {
			mInstall = new FirstInstall();
		}
		return mInstall;
	}

	/**
	 * Defaults to true when nothing is stored, so it stays true until disableFirstStatus saves
	 * false.
	 */
	public boolean isFirst() {
		return Game.getInstance().getSharedPreferences(
				SAVE_NAME, Context.MODE_WORLD_READABLE)
				.getBoolean("first", true);
	}
}
