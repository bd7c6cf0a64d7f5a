/*
 * Keeps a flat file cache in one directory: images named from their URL by MD5Util.createUrl plus
 * ".png", and JSON files for push records and activity id lists. Image reads and writes run on
 * their own new threads and report through DrawableCallBack or logs, while the JSON helpers work
 * synchronously and return a String, File or boolean. clear wipes the directory and then starts
 * network loads that rebuild the button view and the activity-center layout. All paths resolve
 * against cacheDir, chosen once in the constructor, and the shared instance comes from
 * getInstance.
 */
package com.lanveria.cache;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.lanveria.constant.StaticParams;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FileCache {
	private static FileCache instance = null;
	private static final String TAG = "FileCache";
	private File cacheDir;// 缓存目录

	/**
	 * The cache directory depends on the API level. From API 23 the app's internal cache directory
	 * is used. Below that, a "lanveria_sdk" folder on mounted external storage is used, or the
	 * internal cache directory when none is mounted.
	 */
	public FileCache(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// 6.0 及以上使用内置存储的缓存目录
			cacheDir = context.getCacheDir();
		} else {
			// Find the dir to save cached images
			// 如果有SD卡则在SD卡中建一个boyaa_sdk的目录存放缓存文件
			// 没有SD卡就放在系统的缓存目录中
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
				cacheDir = new File(
						android.os.Environment.getExternalStorageDirectory(),
						"lanveria_sdk");
			else
				cacheDir = context.getCacheDir();
			// Only the pre-23 branch creates the directory. The external "lanveria_sdk" folder may
			// not exist yet.
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			LogUtil.d(TAG, "缓存的路径:" + cacheDir.getAbsolutePath());
		}
	}

	/**
	 * Lazily builds the shared instance from StaticParams._context, so that context must be set
	 * before the first call. Otherwise the constructor has no Context to take a directory from.
	 */
	public static FileCache getInstance() {
		if (instance == null) {
			synchronized (FileCache.class) {
				if (instance == null) {
					instance = new FileCache(StaticParams._context);
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * 说明：根据URL获取文件
	 * 
	 * @param url
	 * @return
	 */
	public File getFile(String url) {
		// 将url的MD5作为缓存的文件名
		String filename = MD5Util.createUrl(url);
		File file = new File(cacheDir.getAbsolutePath().toString(), filename
				+ ".png");

		// A missing entry returns null rather than a File, so callers such as prepareButtonView
		// test for null to decide whether to fill the cache.
		if(file.exists()){
			LogUtil.d(TAG, "本地文件存在");
		}else{
			file = null;
		}
		return file;
	}

	/**
	 * 读取缓存文件
	 * 
	 * @param file
	 * @param callBack
	 */
	public synchronized void readFile(final File file,
			final DrawableCallBack callBack) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LogUtil.d(TAG, "要读取的本地文件名字:" + file.getName());
		// The method returns at once. The result reaches the callback from this new thread, not
		// the caller's thread, so UI work in loadedSuccess must be posted by the callback.
		new Thread() {
			public void run() {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					//option是为了处理大图片调用BitmapFactory.decodeStream方法报java.lang.OutOfMemoryError的
					BitmapFactory.Options options=new BitmapFactory.Options();
					// Sample size 2 halves each dimension, so an 800x600 file decodes to 400x300,
					// a quarter of the pixels.
					options.inSampleSize = 2; 
					Bitmap bitmap=BitmapFactory.decodeStream(in, null, options);
					// BitmapDrawable is built even when decodeStream returns null for an
					// unreadable file, so the decoded bitmap itself is checked below.
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					if (bitmap == null) {
						LogUtil.d(TAG, "读取本地文件出错:decode failed");
						callBack.loadedFailed("decode failed");
					} else if (drawable != null) {
						LogUtil.d(TAG, "读取本地文件完成");
						callBack.loadedSuccess(drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(TAG, "读取本地文件出错:" + e.toString());
					callBack.loadedFailed(e.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
							LogUtil.d(TAG, "关闭访问本地文件流输入流出错:"
									+ e.toString());
						}
					}
				}
			};
		}.start();
	}

	/**
	 * 写入缓存文件
	 * 
	 * @param url
	 * @param imageBytes
	 */
	public void putFile(String url, final byte[] imageBytes) {
		// A null byte array only logs and returns, so nothing is written.
		if (imageBytes != null && !"".equals(imageBytes)) {
			String filename = MD5Util.createUrl(url);
			final File file = new File(cacheDir.getAbsolutePath().toString(),
					filename + ".png");
			// Existing entries are never overwritten. A second putFile for the same URL keeps the
			// first bytes, even if the new ones differ.
			if (!file.exists()) {
				LogUtil.d(TAG, "要存储的文件名字:" + file.getName());
				new Thread() {
					public void run() {
						FileOutputStream out = null;
						try {
							// 将数据写入本地
							LogUtil.d(TAG, "imageBytes大小为:" + imageBytes.length);
							out = new FileOutputStream(file);
							out.write(imageBytes);
							out.flush();
							LogUtil.d(TAG, "存入完成");
						} catch (Exception e) {
							// Removing the partly written file on failure keeps getFile from later
							// handing out a truncated image as a cache hit.
							LogUtil.d(TAG, "写入本地缓存文件出错:" + e.toString());
							// 写入出错，则先删除缓存文件
							if (file.exists()) {
								LogUtil.d(TAG, "写入缓存出错,清除错误缓存");
								file.delete();
							}
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
									LogUtil.d(TAG, "写入本地缓存文件后关闭输出流出错:"
											+ e.toString());
								}
							}
						}
					};
				}.start();
			} else {
				// 已经有缓存文件就不存了
				LogUtil.d(TAG, "已经有此文件");
			}
		} else {
			LogUtil.d(TAG, "putFile写入本地数据为空");
		}

	}

	/**
	 * 获得推送json文件
	 */
	public String getStringFile(String fileName) {
		File pushFile = new File(cacheDir.getAbsoluteFile().toString(), fileName+".json");
		// Returns null when the file is missing, zero-length or unreadable. Callers cannot tell
		// these cases apart.
		if (pushFile.exists() && pushFile.length() > 0) {
			InputStream in = null;
			try {
				in = new FileInputStream(pushFile);

				byte[] cacheByte = IOUtil.convertIsToByteArray(in);
				// Decodes with the platform default charset.
				String localJson = new String(cacheByte);
				return localJson;
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "getStringFile error:" + e.toString());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.d(TAG, "getStringFile close input error:"
								+ e.toString());
					}
				}
			}
		}
		return null;
	}

	/**
	 * 写推送到存储文件
	 * 
	 * @param countPush
	 * @param yearPush
	 * @param monPush
	 * @param dayPush
	 * @param ratePush
	 */
	public boolean writeToPushFile(String countPush, String yearPush,
			String monPush, String dayPush, String ratePush) {

		// 文件名拼上appid
		File pushFile = new File(cacheDir.getAbsoluteFile().toString(),
				StaticParams.appid + "_" +StaticParams.act_push_id+".json");

		FileOutputStream out = null;
		try {
			// Builds a single object {"count","year","month","day","record"}. The ratePush
			// argument is stored under "record". The file is named appid + "_" + act_push_id +
			// ".json", e.g. "1001_7.json".
			JSONStringer pushStringer = new JSONStringer();
			pushStringer.object().key("count").value(countPush).key("year")
					.value(yearPush).key("month").value(monPush).key("day")
					.value(dayPush).key("record").value(ratePush)
					.endObject();

			// Opens the file without append, so each call replaces the previous record rather than
			// adding to it.
			out = new FileOutputStream(pushFile);
			out.write(pushStringer.toString().getBytes());
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "appen push data error:" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "write to push file error:" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:"
							+ e.toString());
				}
			}
		}
		return false;
	}

	/**
	 * Returns true even when listFiles gives null. In that case nothing is deleted and nothing is
	 * rebuilt.
	 */
	public boolean clear(Context con) {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
			// Both prepare calls only queue network tasks. The rebuilt views arrive later, after
			// clear has returned.
			prepareCenterData(con);
			prepareButtonView(con);
		}
		return true;
	}

	/**
	 * 准备按钮的View
	 */
	private void prepareButtonView(final Context _context) {
		// 获取json文件得到View,如果按钮的View已有值就不做操作
		if (StaticParams.back_button == null) {
			// Work is done only when no button view exists yet and a non-empty Button_Address is
			// set. The JSON is fetched from that address plus "page_button.json".
			if (StaticParams.Button_Address != null
					&& !"".equals(StaticParams.Button_Address)) {
				String buttonJsonUrl = StaticParams.Button_Address
						+ "page_button.json";
				NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(
						buttonJsonUrl, new JsonObjectLoaderCallBack() {
							@Override
							public void loadedSuccess(final JSONObject object) {
								LogUtil.d(TAG, "清缓存 - 获取buttonJson文件成功");
								if (object != null) {
									LogUtil.d(TAG, "清缓存 - 获取到buttonJson赋值");
									((Activity) _context)
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														Map<Integer, View> viewIdMap = new HashMap<Integer, View>();
														// Clears the flag before building the button view,
														// and the view is built on the UI thread. The cast
														// to Activity means the Context passed to clear must
														// be an Activity.
														StaticParams.ID_VIEW_OPEN_FLAG = false;
														StaticParams.back_button = new JsonToView()
																.createViewInternal(
																		_context,
																		object,
																		viewIdMap,
																		0, true);
													} catch (Exception e) {
														e.printStackTrace();
														LogUtil.d(TAG,
																"清缓存 - JsonToView().createViewInternal() buttonJson erroe");
													}
												}
											});
								}

								// 先检查背景图片缓存,如果没有就从本地assets文件夹读取并写入缓存
								String BK_File = "activitycenter_bg.png";
								// Runs whether or not the button JSON was null. The asset name
								// "activitycenter_bg.png" is used as the cache key, so the cached
								// image sits under createUrl of that name.
								File file = getFile(BK_File);
								if (file == null) {
									LogUtil.e("bg没有缓存");
									InputStream input = null;
									AssetManager am = _context.getResources().getAssets();
									try {
										input = am.open(BK_File);
										byte[] imageByte = null;
										imageByte = IOUtil.convertIsToByteArray(input);
										// putFile writes on its own thread, so the background
										// image may not be in the cache yet when this callback
										// ends.
										putFile(BK_File, imageByte);
									} catch (Exception e) {
										e.printStackTrace();
										LogUtil.d(TAG, "获取asset文件出现异常:"
												+ e.toString());
									} finally {
										if (input != null) {
											try {
												input.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}

							@Override
							public void loadedFailed(String error) {
								LogUtil.d(TAG, "清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
							}
						});
				ThreadPoolFactory.getThreadPool().execute(task);
			}
		}

	}

	/**
	 * 准备中心页的资源
	 */
	private void prepareCenterData(final Context _context) {
		/**************** 获取中心页面布局地址 ******************/
		String preUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(preUrl,
				new JsonObjectLoaderCallBack() {

					@Override
					public void loadedSuccess(final JSONObject object) {
						// optString returns "" for a missing key, so an absent "index" takes the
						// empty branch and nothing is built.
						String url = object.optString("index");
						if (url == null || "".equals(url)) {

						} else {
							LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 正式地址:" + url);
							JSONObject newFastMarry = IOUtil.getAssetJsonFile(
									_context,url);
							if (newFastMarry != null) {
								try {
									Map<Integer, View> viewIdMap = new HashMap<Integer, View>();
									// The flag is true only around this build and is reset to
									// false after it. The view returned here is not stored.
									StaticParams.ID_VIEW_OPEN_FLAG = true;
									new JsonToView().createViewInternal(
											_context, newFastMarry, viewIdMap,
											0, true);
									StaticParams.ID_VIEW_OPEN_FLAG = false;
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.d(TAG,
											"清缓存 -  JsonToView().createViewInternal() erroe");
								}
							}
						}
					}

					@Override
					public void loadedFailed(String error) {

					}
				});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	/**
	 * 获取活动的json
	 * 
	 * @param url
	 * @return
	 */
	public File getActFile(String url) {
		// The name is used as given, without hashing, so getActFile("abc") looks for "abc.json".
		File file = new File(cacheDir.getAbsolutePath().toString(), url + ".json");
		if (file.exists()) {
			Log.d(TAG, "本地文件存在");
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * 写活动号文件
	 * 
	 * @param huodongIds
	 * @param fileName
	 */
	public boolean writeToHuodongIdFile(JSONArray huodongIds, String fileName) {

		File huodongIdFile = new File(cacheDir.getAbsoluteFile().toString(),
				fileName+".json");

		FileOutputStream out = null;
		try {
			// Replaces any earlier file of the same name with the array's JSON text.
			out = new FileOutputStream(huodongIdFile);
			out.write(huodongIds.toString().getBytes());
			out.flush();
			LogUtil.d(TAG, "JSONArray数据写入本地完成");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "push huodongIdFile data error:" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "write to push file error:" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:"
							+ e.toString());
				}
			}
		}
		return false;
	}

	/**
	 * 清除appid_actId的强推文件
	 * @return
	 */
	public boolean clearRelatedCache() {
		if(StaticParams.appid == null && StaticParams.act_push_id == null){
			LogUtil.d(TAG, "appid or act_push_id is null");
			return false;
		}
		
		File dir = new File(cacheDir.getAbsolutePath().toString());
		// listFiles returns null if the directory is missing or unreadable, so that case returns
		// before the loop below.
		File[] cacheFiles = dir.listFiles();
		if (cacheFiles == null) {
			return false;
		}
		for (File file : cacheFiles) {
			// The match is a substring test, not a prefix test. With appid "1001" it removes every
			// file with "1001_" in its name, such as "1001_7.json" and "1001_8.json", so push
			// files for all activity ids of that app are cleared.
			if(file.getName().contains(StaticParams.appid+"_")){
				LogUtil.d(TAG, "清除强推文件:"+file.getName());
				file.delete();
			}
		}
		return true;
	}
	
	/**
	 * 
	 * 说明：清除活动号文件
	 * @return
	 */
	public boolean clearHuodongIdCache() {
		LogUtil.d(TAG, "清除活动号的缓存");
		File huodongIdFile = new File(cacheDir.getAbsoluteFile().toString(),"huodongArray.json");
		// A missing file counts as success. Otherwise the result is whether the delete succeeded.
		if(huodongIdFile.exists()){
			return huodongIdFile.delete();
		}
		return true;
	}
}
