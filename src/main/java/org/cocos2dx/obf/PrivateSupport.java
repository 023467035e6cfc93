/*
 * Keeps one string value, used here for the device id, in four stores: private preferences, a
 * private file, a file on external storage and a SQLite table. Each copy is DES-encrypted with a
 * key built from the MD5 of the given name, and its plain text starts with an MD5 of the value, so
 * altered copies fail to decode. getData loads once and picks a value two stores agree on,
 * otherwise the first readable one, otherwise a default or random value. It then writes that value
 * back to all four stores.
 */
package org.cocos2dx.obf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PrivateSupport {

	/**
	 * Filled by loadConfig in a fixed order; saveConfig writes the same encoded string to each
	 * entry.
	 */
	private static ArrayList<DataInterface> channels = new ArrayList<DataInterface>();
	private static SecretKey privateKey;
	/**
	 * Cached value. While it is empty, getData still has to load it.
	 */
	private static String data = "";
	/**
	 * Also serves as the SQLite database, table and column name in MySQLiteHelper, so loadConfig
	 * must set it before that helper is built.
	 */
	private static String name;

	private static void loadConfig(String name) {
		PrivateSupport.name = name;
		// baseKey is the DES key material and also the preferences file name, the preference key,
		// and the private and external file names. DESKeySpec uses only its first 8 bytes.
		final String baseKey = "."
				+ MD5Hash.hashString(name);

		try {
			DESKeySpec keySpec = new DESKeySpec(baseKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			privateKey = keyFactory.generateSecret(keySpec);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		channels.add(new DataInterface() {

			@Override
			public void save(String data) {
				SharedPreferences settings = SigmaActivity.getInstance()
						.getSharedPreferences(baseKey, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(baseKey, data);
				editor.commit();
			}

			@Override
			public String load() {
				SharedPreferences settings = SigmaActivity.getInstance()
						.getSharedPreferences(baseKey, Context.MODE_PRIVATE);
				return settings.getString(baseKey, "");
			}
		});

		channels.add(new DataInterface() {

			@Override
			public void save(String data) {
				FileOutputStream fos;
				try {
					fos = SigmaActivity.getInstance().openFileOutput(baseKey,
							Context.MODE_PRIVATE);
					fos.write(data.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public String load() {
				FileInputStream in;
				BufferedReader bufferedReader;
				String data = "";
				try {
					in = SigmaActivity.getInstance().openFileInput(baseKey);
					InputStreamReader inputStreamReader = new InputStreamReader(
							in);
					bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder sb = new StringBuilder();
					String s = null;
					// Lines are joined without their breaks. The Base64 text still decodes because
					// the breaks only wrap it.
					while ((s = bufferedReader.readLine()) != null) {
						sb.append(s);
					}
					in.close();
					bufferedReader.close();
					data = sb.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return data;
			}
		});

		channels.add(new DataInterface() {

			@Override
			public void save(String data) {
				try {
					File root = Environment.getExternalStorageDirectory();
					// The external copy is written only when the storage root reports it can be
					// written. The read tries the same path and returns "" if the file can't be
					// opened.
					if (root.canWrite()) {
						root.mkdirs();
						File file = new File(root, baseKey);
						FileWriter filewriter = new FileWriter(file);
						BufferedWriter out = new BufferedWriter(filewriter);
						out.write(data);
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public String load() {
				File sdcard = Environment.getExternalStorageDirectory();
				File file = new File(sdcard, baseKey);

				// Read text from file
				StringBuilder text = new StringBuilder();

				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
					}
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return text.toString();
			}
		});

		channels.add(new DataInterface() {
			// Created on first use and kept for later calls.
			MySQLiteHelper sqlite;

			@Override
			public void save(String data) {
				try {
					if (sqlite == null)
						sqlite = new MySQLiteHelper(SigmaActivity.getInstance());
					// Each save inserts another row instead of replacing one, and load reads
					// whichever row the query returns first.
					sqlite.add(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public String load() {
				String data = "";
				try {
					if (sqlite == null)
						sqlite = new MySQLiteHelper(SigmaActivity.getInstance());
					data = sqlite.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}
		});

		// prefer a value that at least two stores agree on, else the first valid one
		ArrayList<String> datas = new ArrayList<String>();
		// Copies that are missing or fail to decode come back empty and are skipped. Channel order
		// is preferences, private file, external file, SQLite. For example, if preferences hold Y
		// and the file and SQLite hold X, datas is [Y, X, X], and only the pair at indexes 1 and 2
		// matches, so X wins.
		for (int i = 0; i < channels.size(); i++) {
			String str = decodeData(channels.get(i).load());
			if (str.length() > 0)
				datas.add(str);
		}
		if (datas.size() == 0)
			return;
		if (datas.size() > 0) {
			for (int i = 0; i < datas.size() - 1; i++)
				for (int j = i + 1; j < datas.size(); j++) {
					if (datas.get(i).equals(datas.get(j))) {
						data = datas.get(i);
						return;
					}
				}
		}
		// No two copies agree, so the first readable store in channel order wins.
		data = datas.get(0);
	}

	private static void saveConfig() {
		String str = encodeData(data);
		for (int i = 0; i < channels.size(); i++) {
			channels.get(i).save(str);
		}
	}


	/**
	 * key matters only on the first load; later calls return the cached value whatever key is
	 * passed. If nothing is stored, a non-empty defaultValue is kept. Otherwise a random int is
	 * padded to nine characters, so 42 becomes "000000042" and -42 becomes "-00000042". The chosen
	 * value is then written back to every store, which also rewrites stores that were missing or
	 * edited.
	 */
	public static String getData(String key, String defaultValue) {
		if (data.length() == 0) {
			loadConfig(key);
			if (data.length() == 0)
				data = !TextUtils.isEmpty(defaultValue) ? defaultValue : String.format("%09d", 
						(new Random())
						.nextInt());
			saveConfig();
		}
		return data;
	}

	private static String encodeData(String data) {
		try {
			// The plain text is the value's MD5 followed by the value. The DES output is
			// Base64-encoded. On any failure the value is returned unencrypted.
			byte[] cleartext = (MD5Hash
					.hashString(data) + data).getBytes();

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] encrypted = cipher.doFinal(cleartext);
			return new String(Base64.encode(encrypted, Base64.DEFAULT));

		} catch (Exception e) {
		}
		return data;
	}

	private static String decodeData(String data) {
		try {
			byte[] encryptedBytes = Base64.decode(data, Base64.DEFAULT);
			// cipher is not thread safe
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			String temp = new String(cipher.doFinal(encryptedBytes));
			// The first 32 decrypted characters are the stored hash and the rest is the value. A
			// hash mismatch, bad Base64, a wrong or null key, or fewer than 32 characters makes
			// the method return "".
			data = temp.substring(32);
			if (!temp.substring(0, 32)
					.equals(MD5Hash
									.hashString(data))) {
				throw new Exception("Data edited");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			data = "";
		}
		return data;
	}

	/**
	 * The database, its single table and its one TEXT column are all named after name, at version
	 * 1. onUpgrade drops the table and recreates it.
	 */
	private static class MySQLiteHelper extends SQLiteOpenHelper {

		public MySQLiteHelper(Context context) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			String createTable = "CREATE TABLE " + name + " ("
					+ name + " TEXT)";

			// create table
			db.execSQL(createTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS " + name);

			// create fresh table
			this.onCreate(db);
		}

		public void add(String value) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(name, value);

			// insert
			db.insert(name, null, values);
			db.close();
		}

		public String get() {

			SQLiteDatabase db = this.getReadableDatabase();

			Cursor cursor = db.query(name, // a. table
					new String[] { name }, // b. column names
					null, // c. selections
					null, // d. selections args
					null, // e. group by
					null, // f. having
					null); // g. order by

			if (cursor != null)
				cursor.moveToFirst();

			try {
				// With no rows, moveToFirst leaves no current row and getString throws. The
				// finally block still closes both objects, and the channel's load returns "".
				return cursor.getString(0);
			} finally {
				cursor.close();
				db.close();
			}
		}
	}

}
