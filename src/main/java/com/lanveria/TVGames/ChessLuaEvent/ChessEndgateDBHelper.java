/*
 * Wraps an SQLite endgame database whose file path is given up front but only opened on first use.
 * Queries read the Gate and SubGate tables and turn each row into JSON, parsing the str column as
 * a nested JSON object. Raw SQL lines can also be run, with several lines grouped into one
 * transaction. Errors are printed rather than thrown, so callers get empty, partial or null
 * results instead of exceptions.
 */
package com.lanveria.TVGames.ChessLuaEvent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChessEndgateDBHelper {
	private SQLiteDatabase db;
	private String dbPath;

	/**
	 * Opens the database only while db is null and returns true only on the call that opened it.
	 * After a failed open, db stays null and dbPath is kept, so the next call tries again. Callers
	 * ignore the return value and use db directly.
	 */
	private boolean checkDBNull() {
		if (db == null) {
			try {
				db = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
				dbPath = null;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public ChessEndgateDBHelper(String dbFilePath) {
		this.dbPath = dbFilePath;
	}

	/**
	 * Any exception is printed and swallowed, including the one thrown when db is still null, so a
	 * bad statement never reaches the caller.
	 */
	public void executeSqlLine(String line) {
		try {
			checkDBNull();
			this.db.execSQL(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All lines run in one transaction. Because executeSqlLine catches each statement's own
	 * exception, a failing line does not end the loop: the rest still run and the transaction is
	 * marked successful.
	 */
	public void executeSqlLines(List<String> lines) {
		checkDBNull();
		if (db != null) {
			db.beginTransaction();
			try {
				for (String line : lines) {
					executeSqlLine(line);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns {"gates": [...], "version": 0}. If a row throws, for example because its str is not
	 * valid JSON, the loop stops and the rows already collected are still returned.
	 */
	public JSONObject findAllGate() {
		JSONArray retJson = new JSONArray();
		Cursor c = null;
		try {
			checkDBNull();
			c = db.rawQuery("SELECT * FROM Gate", null);

			while (c.moveToNext()) {
				JSONObject temp = new JSONObject();

				temp.put("id", c.getInt(c.getColumnIndex("id")));
				temp.put("tid", c.getInt(c.getColumnIndex("tid")));
				temp.put("isNeedPay", c.getInt(c.getColumnIndex("isNeedPay")));
				temp.put("progress", c.getInt(c.getColumnIndex("progress")));
				temp.put("subCount", c.getInt(c.getColumnIndex("subCount")));
				JSONObject strObject = new JSONObject(c.getString(c
						.getColumnIndex("str")));
				if (strObject != null) {
					temp.put("str", strObject);
				}
				retJson.put(temp);
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			e.printStackTrace();
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("gates", retJson);
			resultJson.put("version", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJson;
	}

	/**
	 * Returns only the first matching row's str parsed as JSON. It returns null when nothing
	 * matches or an error occurs.
	 */
	public JSONObject findSubGateByTidAndSort(int tid, int sort) {
		JSONObject resultJson = null;
		Cursor c = null;
		try {
			checkDBNull();
			c = db.rawQuery("SELECT * FROM SubGate where tid=? and sort=?",
					new String[] { String.valueOf(tid), String.valueOf(sort) });

			if (c.moveToNext()) {
				resultJson = new JSONObject(c.getString(c.getColumnIndex("str")));
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			e.printStackTrace();
		}
		return resultJson;
	}

	/**
	 * Collects the parsed str of every SubGate row with this tid. The array is empty when nothing
	 * matches and may be partial if a row fails to parse.
	 */
	public JSONArray findSubGateByTid(int tid) {
		JSONArray resultJson = new JSONArray();
		Cursor c = null;
		try {
			checkDBNull();
			c = db.rawQuery("SELECT * FROM SubGate where tid=?",
					new String[] { String.valueOf(tid) });

			while (c.moveToNext()) {
				JSONObject tmp = new JSONObject(c.getString(c.getColumnIndex("str")));
				if (tmp != null) {
					resultJson.put(tmp);
				}
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			e.printStackTrace();
		}
		return resultJson;
	}

	/**
	 * db is not reset here, so checkDBNull will not reopen it afterwards.
	 */
	public void closeDB() {
		if (this.db != null) {
			this.db.close();
		}
	}

}
