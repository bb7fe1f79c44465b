/*
 * Keeps package sub-names in a text file on external storage, one per line. The constructor loads
 * it, MarkMe appends the running app's sub-name once per process, and FetchPrompt removes
 * installed names so the rest count as uninstalled.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.os.Environment;

import com.melverio.api.promptclient.util.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public class MelverioMarks {

	private static final String MARK_FILE = "melverio/pmdatas";
	/**
	 * Static, so MarkMe writes at most once per process.
	 */
	private static boolean _hasMarked = false;
	private ArrayList<String> _installed = new ArrayList<String>();

	public MelverioMarks() {
		File customFile = null;
		BufferedReader reader = null;
		try {
			customFile = new File(Environment.getExternalStorageDirectory(),
					MARK_FILE);
			if (customFile.exists()) {

				reader = new BufferedReader(new FileReader(
						customFile));

				String readLine = null;
				boolean isHacked = false;
				int i = 0;
				// Blank lines are skipped; a line over 100 characters or a 201st entry replaces
				// the list with "data_hacked" and deletes the file.
				while ((readLine = reader.readLine()) != null) {
					readLine = readLine.trim();
					if (readLine.length() > 100) {
						isHacked = true;
						break;
					}
					if (readLine.length() == 0) {
						continue;
					}
					_installed.add(readLine);
					i++;
					if (i > 200) {
						isHacked = true;
						break;
					}
				}
				reader.close();
				if (isHacked) {
					_installed.clear();
					_installed.add("data_hacked");
					customFile.delete();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuiet(reader);
		}
	}

	public void remove(String melverioSubPkgName) {
		if (_installed.size() > 0) {
			_installed.remove(melverioSubPkgName);
		}
	}

	/**
	 * Returns the live list, so earlier remove calls show in it.
	 */
	public ArrayList<String> getDeletedApps() {
		return _installed;
	}

	public static void MarkMe(Context context) {
		try {
			if (!_hasMarked) {
				_hasMarked = true;
				recordPkg(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void recordPkg(Context c) throws Throwable {
		String subName = FetchPrompt.getMelverioSubName(c.getPackageName());
		MelverioMarks marks = new MelverioMarks();
		// Skips the append when the name is already listed, keeping one line per app.
		if (marks.getDeletedApps().contains(subName)) {
			return;
		}
		File customFile = new File(Environment.getExternalStorageDirectory(),
				MARK_FILE);
		if (!customFile.exists()) {
			customFile.getParentFile().mkdirs();
		}
		PrintWriter pw = new PrintWriter(new FileWriter(customFile, true));
		pw.println(subName);
		pw.flush();
		pw.close();
	}

}
