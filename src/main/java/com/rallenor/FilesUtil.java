/*
 * Reads and writes whole text files in the app's private storage as UTF-8.
 */
package com.rallenor;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FilesUtil {
	// 读取应用私有文件，文件不存在时返回 null
	public static String readFiles(Context c, String name) {
		try (FileInputStream in = c.openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * mode goes straight to openFileOutput, for example MODE_PRIVATE to replace the file; write
	 * errors are only printed, so callers cannot tell a save failed.
	 */
	public static void writeFiles(Context c, String name, String text, int mode) {
		try (FileOutputStream out = c.openFileOutput(name, mode)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
