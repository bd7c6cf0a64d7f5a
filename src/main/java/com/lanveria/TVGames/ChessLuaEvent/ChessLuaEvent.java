/*
 * Connects Lua game scripts to an external chess engine process and to the endgame database. init
 * copies the engine binary, built for the device's API level, and the opening book from assets
 * into the app's files directory. It then starts the engine, sends "ucci", and runs a reader
 * thread that posts each engine output line to the Lua thread as an Engine2Gui call. Lua reaches
 * this class through NativeHandler listeners: engine command lines go to the engine's stdin, while
 * endgame queries and updates run on new threads against ChessEndgateDBHelper and answer through
 * GameHelp.onLuaJCall. init must run before anything else, because it sets the static filesDir and
 * asserts and creates dbHelper.
 */
package com.lanveria.TVGames.ChessLuaEvent;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChessLuaEvent {
	private static final String ENGINE_LOG_TAG = "ChessEngin";
	private static final boolean ENGINE_LOG = false;

	public static final String EngineFile = "/ELEEYE";
	public static final String SO_01File = "chess/eleeye"; // 5.0以下使用的引擎
	public static final String SO_50File = "chess/eleeye5.0/eleeye";// 5.0或更高引擎
	public static final String BookFile = "/BOOK.DAT";
	public static final String BookAssert = "chess/book.dat";

	public static final String EndDBFile = "/endgate.db";
	public static final String EndDBAssert = "chess/endgate.db";

	/**
	 * Created on the first getInstance call.
	 */
	static ChessLuaEvent mInstance;
	private ChessEndgateDBHelper dbHelper;
	/**
	 * Writer on the engine's stdin. It stays null until the process starts, and stays null for
	 * good if the launch fails.
	 */
	private PrintWriter outEngine;

	public static ChessLuaEvent getInstance() {
		if (mInstance == null) {
			mInstance = new ChessLuaEvent();
		}
		return mInstance;
	}

	/**
	 * Static and set by init so that the loader threads can read them.
	 */
	private static File filesDir = null;
	private static AssetManager asserts = null;

	/**
	 * Copies in 2048-byte chunks until read returns 0 or -1. When flush is true, out is flushed
	 * after every chunk. Neither stream is closed here.
	 */
	public static void copyStream(InputStream in, OutputStream out,
			boolean flush) throws IOException {
		final byte[] buffer = new byte[2048];
		while (true) {
			int bytesRead = in.read(buffer);
			if (bytesRead <= 0)
				break;
			out.write(buffer, 0, bytesRead);
			if (flush)
				out.flush();
		}
	}

	/**
	 * filesDir and asserts must be set before the loaders run. The endgame file is copied on a
	 * background thread, so the helper only stores the path here and opens the file on its first
	 * query.
	 */
	public void init(Context ctx) {
		filesDir = ctx.getFilesDir();
		asserts = ctx.getAssets();

		loadChessEngine();
		loadChessEndDB();
		dbHelper = new ChessEndgateDBHelper(ChessLuaEvent.filesDir
				+ EndDBFile);

		addNativeListener();
	}

	/**
	 * Needs init to have run, since dbHelper is created there.
	 */
	public void uninit() {
		dbHelper.closeDB();
	}

	private void loadChessEngine() {
		final String engineFile = ChessLuaEvent.filesDir + EngineFile;
		final String bookFile = ChessLuaEvent.filesDir + BookFile;
		Runtime runtime = Runtime.getRuntime();
		InputStream in;
		FileOutputStream out;
		try {
			// LOLLIPOP is API 21, the Android 5.0 boundary named in the constants above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				in = asserts.open(SO_50File);
			} else {
				in = asserts.open(SO_01File);
			}
			out = new FileOutputStream(engineFile);
			copyStream(in, out, false);
			in.close();
			out.flush();
			out.close();
			// Marks the copied engine executable so runtime.exec can launch it; the book gets the
			// same mode.
			runtime.exec("chmod 777 " + engineFile).waitFor();

			in = asserts.open(BookAssert);
			out = new FileOutputStream(bookFile);
			copyStream(in, out, false);
			in.close();
			out.flush();
			out.close();
			runtime.exec("chmod 777 " + bookFile).waitFor();
		} catch (InterruptedException e) {
			Log.w(ENGINE_LOG_TAG, e.getMessage());
		} catch (IOException e) {
			Log.w(ENGINE_LOG_TAG, e.getMessage());
		}

		Process p;
		try {
			// The working directory is filesDir, where BOOK.DAT was just copied.
			p = runtime.exec(engineFile, null, ChessLuaEvent.filesDir);
		} catch (IOException e) {
			Log.e(ENGINE_LOG_TAG, "无法加载引擎", e);
			alertExit("无法加载引擎：" + e.getMessage());
			return;
		}

		outEngine = new PrintWriter(p.getOutputStream());
		// Sent before the reader thread starts; the engine's reply waits in the pipe until it is
		// read.
		onSendEngineCode("ucci");

		final BufferedReader engineReader = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
		// Blocks on readLine until the engine closes its output. Each line is copied into a final
		// local so the Runnable can hand it to onReceiveRespones on the Lua thread.
		new Thread() {
			@Override
			public void run() {
				String line;
				try {
					while ((line = engineReader.readLine()) != null) {
						final String engineLine = line;
						Log.e(ENGINE_LOG_TAG, engineLine);
						Game.getInstance().runOnLuaThread(new Runnable() {
							public void run() {
								onReceiveRespones(engineLine);
							}
						});
					}
					Log.i(ENGINE_LOG_TAG, "Engine Closed");
				} catch (IOException e) {
					Log.w(ENGINE_LOG_TAG, e.getMessage());
				} finally {
					// Once the engine stops, both copied files are removed, so the next init
					// copies them again.
					new File(bookFile).delete();
					new File(engineFile).delete();
				}
			}
		}.start();
	}

	/**
	 * Copies the database only if the file is absent, so changes made through UpdateEndGateSQ
	 * survive later runs.
	 */
	private void loadChessEndDB() {
		new Thread(new Runnable() {
			public void run() {
				final String db = filesDir + EndDBFile;
				if (!new File(db).exists()) {
					try {
						InputStream in = asserts.open(EndDBAssert);
						FileOutputStream out = new FileOutputStream(db);
						copyStream(in, out, false);
						in.close();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Every listener returns null at once; any answer reaches Lua later through onLuaJCall.
	 */
	public void addNativeListener() {
		NativeHandler.getInstance().addEventListener(ChessCMD.Gui2Engine,
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						String line = null;
						try {
							// A missing "line" key gives an empty string. If the JSON cannot be
							// parsed, line stays null and onSendEngineCode ignores it.
							line = new JSONObject(jsonStr).optString("line");
						} catch (Exception e) {
							e.printStackTrace();
						}
						onSendEngineCode(line);
						return null;
					}
				});
		NativeHandler.getInstance().addEventListener(ChessCMD.LoadEndGate,
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						onLoadEndGate();
						return null;
					}
				});
		NativeHandler.getInstance().addEventListener(ChessCMD.LoadEndGateSort,
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						onLoadEndGateSort(jsonStr);
						return null;
					}
				});
		NativeHandler.getInstance().addEventListener(
				ChessCMD.LoadEndGateAllSorts, new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						onLoadEndGateAllSorts(jsonStr);
						return null;
					}
				});
		NativeHandler.getInstance().addEventListener(ChessCMD.UpdateEndGateSQ,
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						onUpdateEndGateSQ(jsonStr);
						return null;
					}
				});
	}

	/**
	 * Shows a long toast only; it does not end the app.
	 */
	void alertExit(String message) {
		Toast.makeText(Game.getInstance(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each line is flushed right away so the engine receives it without waiting for more output.
	 * If the engine never started, the line is logged and dropped.
	 */
	void onSendEngineCode(String line) {
		if (line != null) {
			Log.i(ENGINE_LOG_TAG, "GUI->ENG:" + line);
			if (outEngine == null) {
				Log.i(ENGINE_LOG_TAG, "GUI->ENG:outEngine == null");
				return;
			}
			outEngine.println(line);
			outEngine.flush();
		}
	}

	/**
	 * Runs on the Lua thread and sends {"Engine2Gui": line} to Lua.
	 */
	void onReceiveRespones(String line) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr.put(ChessCMD.Engine2Gui, line);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameHelp.getInstance().onLuaJCall(ChessCMD.Engine2Gui,
				jsonStr.toString());
	}

	/**
	 * The database query runs on a new thread, off the caller's thread.
	 */
	void onLoadEndGate() {
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = dbHelper.findAllGate();
				GameHelp.getInstance().onLuaJCall(ChessCMD.LoadEndGate,
						result.toString());
			}
		}).start();
	}

	/**
	 * A missing sort defaults to 0. A tid of 0 or below, including a missing tid, sends no reply.
	 * For example, {"tid":3,"sort":2} queries SubGate rows with tid=3 and sort=2.
	 */
	void onLoadEndGateSort(String jsonStr) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject param = new JSONObject(jsonStr);
					int tid = param.optInt("tid");
					int sort = param.optInt("sort");

					if (tid > 0) {
						JSONObject result = dbHelper.findSubGateByTidAndSort(
								tid, sort);
						GameHelp.getInstance().onLuaJCall(
								ChessCMD.LoadEndGateSort, result.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Like onLoadEndGateSort, but replies with every SubGate entry for the tid, and only when tid
	 * is above 0.
	 */
	void onLoadEndGateAllSorts(String jsonStr) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject param = new JSONObject(jsonStr);
					final int tid = param.optInt("tid");
					if (tid > 0) {
						JSONArray result = dbHelper.findSubGateByTid(tid);
						GameHelp.getInstance().onLuaJCall(
								ChessCMD.LoadEndGateAllSorts, result.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Expects {"lines": [...]} and returns early if the array is absent or empty. A single line
	 * runs on its own; two or more go to executeSqlLines and share one transaction.
	 */
	void onUpdateEndGateSQ(String jsonStr) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject param = new JSONObject(jsonStr);
					JSONArray lineArr = param.optJSONArray("lines");
					if (lineArr == null || lineArr.length() <= 0)
						return;

					if (lineArr.length() == 1) {
						String line = lineArr.optString(0);
						if (line != null) {
							dbHelper.executeSqlLine(line);
						}
					} else {
						List<String> lines = new ArrayList<String>();
						for (int i = 0; i < lineArr.length(); i++) {
							String line = lineArr.optString(i);
							if (line != null) {
								lines.add(line);
							}
						}
						dbHelper.executeSqlLines(lines);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
