/*
 * Stores one username:password pair in a private file of the app and reads it back. saveToRom
 * writes the two values joined by a colon, replacing earlier content, and readFile splits the text
 * on colons into a map with keys name and pass.
 */
package com.quavotro.temperature.tool;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileService {
	public Context context;
	public FileService(Context context) {
		this.context = context;
	}

	public boolean saveToRom(String username, String password, String fileName) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			String text = username + ":" + password;
			out.write(text.getBytes());
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Map<String, String> readFile(String fileName) {
		Map<String, String> userMap = null;
		try {
			FileInputStream in = context.openFileInput(fileName);
			String text = TextTools.getValue(in);
			String[] userStr = text.split(":");
			// Returns null when opening or reading fails or the text has no colon; a colon inside
			// a value splits it, and only the first two pieces are kept.
			if (userStr.length > 1) {
				userMap = new HashMap<String, String>();
				userMap.put("name", userStr[0]);
				userMap.put("pass", userStr[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userMap;
	}
}
